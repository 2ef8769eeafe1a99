/*
 * Lazily created singleton that adds a playback speed label to a MediaController and shows a popup
 * list of three speeds when the label is tapped. onSetSpeed stores the context, controller and
 * player, builds the popup, then adds and positions the label. Choosing a row changes the
 * MediaPlayer speed, updates the label text and closes the popup. onDestroy drops every stored
 * reference, so onSetSpeed must be called again before the label can reopen the popup.
 */
package com.zalnotra.viewutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.adapter.RateAdapterList;
import com.zalnotra.tools.ScreenScale;

import java.util.ArrayList;

public class VideoSpeedUtil {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VideoSpeedUtil mInstance;
    /**
     * Index of the selected row in mSpeeds; 0 matches 1.0x, the speed assumed after each
     * onSetSpeed.
     */
    private int centerSpeed;
    
    private ArrayList<String> mSpeeds;
    private PopupWindow mSpeedPop;
    private RecyclerView rvSpeed;
    private RateAdapterList speedAdapterList;
    private MediaPlayer mediaPlayer;
    private TextView textView;
    private Context mContext;
    private MediaController mMediaController;

    private VideoSpeedUtil() {
        // Rejects a second construction, for example through reflection, once the instance exists.
        if (mInstance != null) throw new RuntimeException("instance is exist!");
    }


    public static VideoSpeedUtil getInstance() {
        if (mInstance == null) {
            synchronized (VideoSpeedUtil.class) {
                if (mInstance == null) mInstance = new VideoSpeedUtil();
            }
        }
        return mInstance;
    }

    /**
     * Each call builds a new label and popup and replaces the stored ones, so the previous label
     * stays in its controller but opens the new popup.
     */
    public void onSetSpeed(Context context, View achorView, MediaController mMediaController, MediaPlayer mp) {
        mContext = context;
        this.mMediaController = mMediaController;
        mediaPlayer = mp;
        centerSpeed = 0;
        
        textView = new TextView(context);
        // Must run after mContext is set above, because initSpeedPop inflates with it.
        initSpeedPop(textView);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.tk_video_speed);
        textView.setGravity(Gravity.CENTER);
        textView.setText("倍速");
        textView.setTextSize(14);
        mMediaController.addView(textView);
        // Params exist only after addView, and the cast holds because MediaController is a
        // FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = ScreenScale.getScaleValueByWidth(60);
        layoutParams.rightMargin = 20;
        layoutParams.topMargin = 10;
        layoutParams.height = ScreenScale.getScaleValueByWidth(28);
        layoutParams.gravity = Gravity.RIGHT;
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the popup is open, or after onDestroy has cleared it, does nothing.
                if (mSpeedPop != null && !mSpeedPop.isShowing()) {
                    mSpeedPop.showAsDropDown(achorView.getRootView(), ScreenScale.getScreenWidth() - mSpeedPop.getWidth(),
                            ScreenScale.getScreenHeight() - mMediaController.getHeight());
                }
            }
        });
    }

    private void initSpeedPop(TextView mSpeed) {
        // Fixed 200 pixel width, and height for four rows of 25 scaled units.
        mSpeedPop = new PopupWindow(200, ScreenScale.getScaleValueByWidth(25) * 4);
        View view = View.inflate(mContext, R.layout.layout_rate_pop, null);
        mSpeedPop.setContentView(view);
        Drawable drawable1 = mContext.getResources().getDrawable(R.color.black_70);
        mSpeedPop.setBackgroundDrawable(drawable1);
        mSpeedPop.setOutsideTouchable(true);
        rvSpeed = view.findViewById(R.id.rv_rate);
        mSpeeds = new ArrayList<>();
        mSpeeds.add("1.0x");
        mSpeeds.add("1.5x");
        mSpeeds.add("2.0x");
        
        speedAdapterList = new RateAdapterList(mContext, mSpeeds, R.layout.item_rate);
        rvSpeed.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvSpeed.addItemDecoration(new RateItemDecoration());
        rvSpeed.setAdapter(speedAdapterList);
        speedAdapterList.setOnItemClickListener((adapter, view1, center) -> {
            // Picking the row already selected returns early, leaving the popup open.
            if (centerSpeed == center) {
                return;
            } else {
                centerSpeed = center;
            }

            // setPlaybackParams exists only from API 23; on older devices just the selection and
            // label change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                float speed;
                // Row 0 is 1.0x, row 1 is 1.5x, and any other index is 2.0x, matching the order of
                // mSpeeds.
                if (center == 0) {
                    speed = 1.0f;
                } else if (center == 1) {
                    speed = 1.5f;
                } else {
                    speed = 2.0f;
                }

                // A failure here, such as a player in an invalid state, is only printed, and the
                // label still shows the new speed.
                try {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            speedAdapterList.setSelectPosition(center);
            mSpeed.setText(mSpeeds.get(center));
            mSpeedPop.dismiss();
        });
    }


    /**
     * Clears references to release the context and player; the singleton itself stays alive.
     */
    public void onDestroy() {
        mSpeedPop = null;
        rvSpeed = null;
        speedAdapterList = null;
        mSpeeds = null;
        mediaPlayer = null;
        textView = null;
        mContext = null;
        mMediaController = null;
    }
}
