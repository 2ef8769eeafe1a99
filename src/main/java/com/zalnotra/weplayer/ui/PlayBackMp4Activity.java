/*
 * Plays a recorded video full screen from the URL and titles passed in the launching intent, using
 * the layout's DefinitionWeVideoView with a DefinitionController. onCreate reads the extras, sets
 * the view's M3U8 flags, turns on caching with a SurfaceView, registers the single URL under one
 * definition label and starts playback. The back button and the controller's dismiss callback both
 * go through onDissmissVideo, which releases the player and finishes the activity. A player reset
 * resets the controller's playback speed.
 */
package com.zalnotra.weplayer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalnotra.R;
import com.zalnotra.weplayer.listener.VideoNextSetListener;
import com.zalnotra.weplayer.util.UtilBase;
import com.zalnotra.weplayer.videocontroller.DefinitionController;
import com.zalnotra.weplayer.weplayer.BaseWeVideoView;
import com.zalnotra.weplayer.weplayer.DefinitionWeVideoView;
import com.zalnotra.weplayer.weplayer.PlayerConfig;

import java.util.LinkedHashMap;

public class PlayBackMp4Activity extends Activity implements VideoNextSetListener {

    private com.zalnotra.weplayer.weplayer.DefinitionWeVideoView weVideoView;
    private com.zalnotra.weplayer.videocontroller.DefinitionController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilBase.init(this);
        setContentView(R.layout.tk_play_back_activity);

        String url = getIntent().getStringExtra("mp4Url");
        String title = getIntent().getStringExtra("mp4Title");
        String recordtitle = getIntent().getStringExtra("recordtitle");
        String serial = getIntent().getStringExtra("serial");
        String company_id = getIntent().getStringExtra("company_id");
        String user_id = getIntent().getStringExtra("user_id");
        weVideoView = findViewById(R.id.dwv_1);
        controller = new DefinitionController(this);
        weVideoView.setInitId(company_id, user_id);
        weVideoView.setVideoController(controller);
        // These are static calls, made on the class rather than on this view, and they come before
        // playback starts.
        DefinitionWeVideoView.setIsM3u8(true);
        DefinitionWeVideoView.setIsM3u8Downed(false);
        weVideoView.setPlayerConfig(new PlayerConfig.Builder()
                .enableCache()
                .usingSurfaceView()
                .build());
        controller.setVideoNextSetListener(this);
        controller.setSpeed();
        controller.setTitle(title);

        // LinkedHashMap keeps insertion order; here it holds one entry, the intent URL under the
        // standard-definition label.
        LinkedHashMap<String, String> definitionVideos = new LinkedHashMap<>();
        definitionVideos.put("标清", url);
        weVideoView.setTitle(title);
        weVideoView.startFullScreen();
        weVideoView.setDefinitionVideos(definitionVideos);
        weVideoView.setRecordtitleAndSerial(recordtitle, serial);
        weVideoView.setVideoController(controller);
        // Playback starts last, once the URL map, titles and controller are in place.
        weVideoView.start(false);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDissmissVideo();
            }
        });

        weVideoView.setOnResetListener(new BaseWeVideoView.OnResetListener() {
            @Override
            public void onReset() {
                controller.resetSpeed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDissmissVideo() {
        /**************关闭或者跳转视频********************/
        if (weVideoView != null) {
            weVideoView.release();
            weVideoView = null;
        }
        finish();
    }

    @Override
    public void onReportVideo(long current_times, long play_duration, String videoId) {

    }

    @Override
    public void onPlayVideo(String videoId) {

    }

    @Override
    public void onIntentClick() {
    }

}
