/*
 * Lays a subclass-supplied controls layout over the video, adds a hidden centred text view on top
 * of it, and turns touches into player actions through a GestureDetector. A single tap toggles the
 * controls. A double tap pauses or resumes unless locked. A mostly horizontal drag computes a seek
 * target and shows it in the centre, but the seek is sent to the player only when the finger
 * lifts. mShowProgress reposts itself while the player plays, refreshing progress through
 * setProgress and accumulating current_times and play_duration. setMediaPlayer must run before
 * touches or seeks, because these paths use mMediaPlayer without a null check.
 */
package com.zalnotra.weplayer.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnotra.weplayer.listener.VideoNextSetListener;
import com.zalnotra.weplayer.weplayer.BaseWeVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The base of the player's controllers: the controls layout over the video, show/hide on a tap,
 * pause/resume on a double tap, a horizontal slide seeks (its target shown in the centre), the
 * progress loop, and the watched time it counts for the report.
 */
public abstract class GestureVideoController extends FrameLayout {
    /** One video of the list the controller steps through. */
    public static class VideoItem {
        private final String videoId;

        public VideoItem(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoId() {
            return videoId;
        }
    }

    protected View mControllerView;
    protected TextView mCenterView;
    protected BaseWeVideoView mMediaPlayer;
    protected VideoNextSetListener videoNextSetListener;
    protected List<VideoItem> mSpeedList = new ArrayList<>();
    protected int center;
    protected boolean mShowing;
    protected boolean mIsLocked;
    protected boolean mIsGestureEnabled = true;
    protected boolean mNeedSeek;
    protected int mDefaultTimeout = 4000;
    /** Where playback is (ms) and how long it has played (ms), for onReportVideo. */
    protected long current_times;
    protected long play_duration;
    private long mSeekPosition;
    private long mLastTick;
    private GestureDetector mGestureDetector;

    /**
     * Kept as a field so one instance can be posted with a delay and later cancelled with
     * removeCallbacks.
     */
    protected final Runnable mFadeOut = this::hide;

    protected final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                long now = SystemClock.elapsedRealtime();
                // A mLastTick of 0 means there is no earlier tick, so the first run after playback
                // starts only stamps the time; play_duration then grows by the real time between
                // ticks while playing.
                if (mLastTick > 0) play_duration += now - mLastTick;
                mLastTick = now;
                current_times = mMediaPlayer.getCurrentPosition();
                // Aligns the next tick to the next whole second of position: at 12350 ms the delay
                // is 650 ms, so the tick lands near 13000 ms.
                postDelayed(this, 1000 - (position % 1000));
            } else {
                // The loop stops here because nothing is reposted, and clearing the stamp keeps
                // paused time out of play_duration when the loop restarts.
                mLastTick = 0;
            }
        }
    };

    public GestureVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs during the superclass constructor, so a subclass's getLayoutId must not rely on its
        // own instance fields, which are not yet initialised.
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        // Inflated with attachToRoot false so the layout's own root parameters are kept, then
        // added explicitly.
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(mControllerView);
        mCenterView = new TextView(getContext());
        mCenterView.setTextColor(Color.WHITE);
        mCenterView.setTextSize(18);
        mCenterView.setVisibility(GONE);
        // Added after the controls so it draws above them.
        addView(mCenterView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so this view keeps
                // receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout has passed, so a double tap never also
                // toggles the controls.
                if (mShowing) hide();
                else show();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mIsLocked) doPauseResume();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
                // Compares total displacement from the down point, so drags that are mostly
                // vertical fall through unhandled.
                if (!mIsGestureEnabled || down == null || Math.abs(e.getX() - down.getX()) < Math.abs(e.getY() - down.getY())) {
                    return false;
                }
                // Passes the total offset since the down event, and each call recomputes the
                // target from the current position rather than adding to the last target.
                slideToChangePosition(e.getX() - down.getX());
                return true;
            }
        });
    }

    public void setMediaPlayer(BaseWeVideoView player) {
        mMediaPlayer = player;
    }

    public void setVideoNextSetListener(VideoNextSetListener listener) {
        videoNextSetListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mCenterView.setVisibility(GONE);
            if (mNeedSeek) {
                // A cancel applies the pending seek too, just like a lift.
                mMediaPlayer.seekTo(mSeekPosition);
                mNeedSeek = false;
                // Restarts the progress loop so the views show the new position at once.
                post(mShowProgress);
            }
        }
        return handled || super.onTouchEvent(event);
    }

    /** A slide of the whole width moves by the whole duration, at most, kept inside the video. */
    protected void slideToChangePosition(float deltaX) {
        long duration = mMediaPlayer.getDuration();
        if (duration <= 0 || getWidth() == 0) return;
        // For example, with a width of 1000 px and a duration of 600000 ms, a drag of +250 px adds
        // 150000 ms, so 100000 becomes 250000; the result is clamped to 0..duration.
        long target = mMediaPlayer.getCurrentPosition() + (long) (deltaX / getWidth() * duration);
        mSeekPosition = Math.max(0, Math.min(duration, target));
        mNeedSeek = true;
        mCenterView.setText(stringForTime((int) mSeekPosition) + " / " + stringForTime((int) duration));
        mCenterView.setVisibility(VISIBLE);
    }

    /** Player state 10 normal, 11 full screen. */
    public abstract void setPlayerState(int playerState);

    /** Play state, as BaseWeVideoView numbers them. */
    public void setPlayState(int playState) {
        if (playState == BaseWeVideoView.STATE_PLAYING) {
            // Resets the stamp so the time before playback resumed is not counted.
            mLastTick = 0;
        } else if (playState == BaseWeVideoView.STATE_IDLE) {
            // Idle ends the progress loop, since the player behind it is gone.
            removeCallbacks(mShowProgress);
        }
    }

    /** Updates the progress views; returns the position (ms). */
    protected abstract int setProgress();

    public abstract void show();

    public abstract void hide();

    public abstract void setWatermark(int res, int position);

    public abstract void stopAnim();

    protected void doPauseResume() {
        if (mMediaPlayer.isPlaying()) mMediaPlayer.pause();
        else mMediaPlayer.start();
    }

    protected void doStartStopFullScreen() {
        if (mMediaPlayer.isFullScreen()) mMediaPlayer.stopFullScreen();
        else mMediaPlayer.startFullScreen();
    }

    /** True when the controller used the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String stringForTime(int timeMs) {
        // Negative input is treated as 0. For example, 65000 gives "01:05" and 3725000 gives
        // "1:02:05".
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60, minutes = totalSeconds / 60 % 60, hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
