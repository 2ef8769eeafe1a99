// Stand-in for the live/VOD player SDK's video view (the served SDK works in native Android libraries that do not
// load here): a FrameLayout holding a SurfaceView that the players' android.media.MediaPlayer draws into. The video
// is scaled to fit inside the view, or to fill it (cropped), keeping its aspect ratio.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private boolean surfaceReady;
    private MediaPlayer player;
    private boolean fit = true;
    private int videoWidth, videoHeight;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Stand-in link for the players: the player whose picture this view shows (null: none). */
    public void bindPlayer(MediaPlayer mp) {
        if (player != null && player != mp && surfaceReady) player.setDisplay(null);
        player = mp;
        if (mp != null) {
            surfaceView.setVisibility(VISIBLE);
            if (surfaceReady) mp.setDisplay(surfaceView.getHolder());
        }
    }

    /** Drops the last frame shown: hiding the SurfaceView destroys its surface until the next bindPlayer. */
    public void clearLastFrame() {
        surfaceView.setVisibility(INVISIBLE);
    }

    public void setFitMode(boolean fit) {
        this.fit = fit;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void onDestroy() {
        bindPlayer(null);
        surfaceView.getHolder().removeCallback(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = r - l, h = b - t;
        int cw = w, ch = h;
        if (videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            float scale = fit ? Math.min(w / (float) videoWidth, h / (float) videoHeight)
                    : Math.max(w / (float) videoWidth, h / (float) videoHeight);
            cw = Math.round(videoWidth * scale);
            ch = Math.round(videoHeight * scale);
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        int left = (w - cw) / 2, top = (h - ch) / 2;
        surfaceView.layout(left, top, left + cw, top + ch);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (player != null) player.setDisplay(null);
    }
}
