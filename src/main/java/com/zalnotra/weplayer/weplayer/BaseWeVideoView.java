/*
 * Wraps one framework MediaPlayer, which is created anew on every prepare, with a render view kept
 * at child index 0 and the controller above it. start from idle or error goes through
 * startPrepare: it frees the old player, builds a new one with listeners, adds a fresh render view
 * and prepares asynchronously, and the prepared listener then applies the speed, seeks to any
 * pending start position and plays. Every state change passes through setPlayState, which mirrors
 * it to the controller. Queries are guarded by hasPlayer, so they return 0 before preparation
 * ends. release tears everything down back to idle and notifies the reset listener.
 */
package com.zalnotra.weplayer.weplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalnotra.weplayer.download.VideoCacheManager;
import com.zalnotra.weplayer.util.LogUtils;
import com.zalnotra.weplayer.util.PlayerUtils;
import com.zalnotra.weplayer.videocontroller.GestureVideoController;

/**
 * A video view on the framework's MediaPlayer: a render view (SurfaceView or TextureView, as the
 * config says) under its controller. Play states: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed, 6 buffering, 7 buffered; player states 10 normal, 11 full screen.
 */
public class BaseWeVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_PLAYBACK_COMPLETED = 5, STATE_BUFFERING = 6,
            STATE_BUFFERED = 7, PLAYER_NORMAL = 10, PLAYER_FULL_SCREEN = 11;

    protected MediaPlayer mMediaPlayer;
    protected GestureVideoController mVideoController;
    /**
     * Read at prepare time (render view type, caching) and again in release, so it should be set
     * before start.
     */
    protected PlayerConfig mPlayerConfig = new PlayerConfig.Builder().build();
    protected String mUrl;
    protected String mTitle;
    protected int mCurrentPlayState = STATE_IDLE;
    private boolean mIsFullScreen;
    private boolean mIsLocked;
    private int mBufferedPercentage;
    private float mSpeed = 1f;
    /**
     * A one-shot position in ms, applied in the prepared listener and then cleared.
     */
    private long mStartPosition;
    private View mRenderView;
    /**
     * Used only on the TextureView path; the SurfaceView path hands its holder to the player
     * instead.
     */
    private Surface mSurface;
    private OnResetListener mOnResetListener;

    public interface OnResetListener {
        void onReset();
    }

    public BaseWeVideoView(Context context) {
        this(context, null);
    }

    public BaseWeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoController(GestureVideoController controller) {
        if (mVideoController != null) removeView(mVideoController);
        mVideoController = controller;
        if (controller == null) return;
        // A view may have only one parent, and addView throws if the controller is still attached
        // elsewhere.
        if (controller.getParent() != null) ((ViewGroup) controller.getParent()).removeView(controller);
        controller.setMediaPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Brings a newly attached controller in line with the current screen and play state.
        controller.setPlayerState(mIsFullScreen ? PLAYER_FULL_SCREEN : PLAYER_NORMAL);
        controller.setPlayState(mCurrentPlayState);
    }

    public void setPlayerConfig(PlayerConfig config) {
        mPlayerConfig = config;
    }

    public void setOnResetListener(OnResetListener listener) {
        mOnResetListener = listener;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Starts playing from idle, or goes on after a pause or the end. */
    public void start() {
        // Idle and error always rebuild the player; calls made while preparing, playing or
        // buffering do nothing.
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_ERROR) {
            startPrepare();
        } else if (mMediaPlayer != null && (mCurrentPlayState == STATE_PAUSED || mCurrentPlayState == STATE_PREPARED
                || mCurrentPlayState == STATE_PLAYBACK_COMPLETED || mCurrentPlayState == STATE_BUFFERED)) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** The address played: the cache server's copy when caching is on. */
    protected String playUrl() {
        if (!mPlayerConfig.enableCache) return mUrl;
        VideoCacheManager cache = VideoCacheManager.getInstance(getContext());
        // The listener is registered for the address before its proxy address is fetched; release
        // unregisters it when caching is on.
        cache.registerCacheListener(mUrl);
        return cache.getProxyUrl(mUrl);
    }

    /** Prepares the current address again and plays it from position (ms). */
    protected void startFrom(long position) {
        mStartPosition = position;
        startPrepare();
    }

    private void startPrepare() {
        // With no address, nothing happens and the state stays as it was.
        if (mUrl == null) return;
        // Frees the previous player first, so only one MediaPlayer is ever held.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mp -> {
            setPlayState(STATE_PREPARED);
            // Applies a speed that was set before a player existed; applySpeed re-pauses a player
            // that was not playing, which leaves it for mp.start below.
            if (mSpeed != 1f) applySpeed();
            if (mStartPosition > 0) mp.seekTo((int) mStartPosition);
            // Cleared so a later prepare starts from 0 unless startFrom sets a position again.
            mStartPosition = 0;
            mp.start();
            setPlayState(STATE_PLAYING);
        });
        mMediaPlayer.setOnCompletionListener(mp -> setPlayState(STATE_PLAYBACK_COMPLETED));
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            LogUtils.e("player error " + what + "/" + extra);
            setPlayState(STATE_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> mBufferedPercentage = percent);
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setPlayState(STATE_BUFFERING);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlayState(STATE_BUFFERED);
                // Reports BUFFERED first and then PLAYING, so the controller sees both states and
                // can restart its progress loop.
                if (mp.isPlaying()) setPlayState(STATE_PLAYING);
            }
            return true;
        });
        // The surface arrives through a callback, possibly after prepareAsync, and each callback
        // attaches it to whichever player is current at that moment.
        addRenderView();
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(playUrl()));
            mMediaPlayer.prepareAsync();
            // Set after prepareAsync returns; the prepared listener fires later on the main looper
            // and moves the state on.
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            LogUtils.e("cannot play " + mUrl + ": " + e);
            // The failed player is kept until the next start, which begins again from the error
            // state through startPrepare.
            setPlayState(STATE_ERROR);
        }
    }

    private void addRenderView() {
        // Each prepare builds a fresh render view; removing the old one fires its
        // surface-destroyed callback.
        if (mRenderView != null) removeView(mRenderView);
        if (mPlayerConfig.usingSurfaceView) {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (mMediaPlayer != null) mMediaPlayer.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (mMediaPlayer != null) mMediaPlayer.setDisplay(null);
                }
            });
            mRenderView = surfaceView;
        } else {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    mSurface = new Surface(texture);
                    if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    if (mSurface != null) mSurface.release();
                    mSurface = null;
                    // Returning true tells TextureView to release the SurfaceTexture itself, after
                    // the Surface wrapping it was released above.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            mRenderView = textureView;
        }
        // Index 0 keeps the video beneath the controller and any other children.
        addView(mRenderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void setPlayState(int state) {
        mCurrentPlayState = state;
        // This is the only path by which the controller learns of playback changes, such as
        // PLAYING and IDLE.
        if (mVideoController != null) mVideoController.setPlayState(state);
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        // Requires both the tracked state and the player's own flag, so during BUFFERING this is
        // false and the controller's progress loop stops.
        return mMediaPlayer != null && mCurrentPlayState == STATE_PLAYING && mMediaPlayer.isPlaying();
    }

    private boolean hasPlayer() {
        // Covers the states in which the player has finished preparing: prepared, playing, paused,
        // completed, buffering and buffered.
        return mMediaPlayer != null && mCurrentPlayState != STATE_IDLE && mCurrentPlayState != STATE_PREPARING
                && mCurrentPlayState != STATE_ERROR;
    }

    public long getDuration() {
        return hasPlayer() ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return hasPlayer() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferedPercentage() {
        return mBufferedPercentage;
    }

    public void seekTo(long position) {
        if (hasPlayer()) mMediaPlayer.seekTo((int) position);
    }

    /** Playback speed, 1 = normal; kept for the next prepare when nothing plays yet. */
    public void setSpeed(float speed) {
        mSpeed = speed;
        // Without a prepared player the value is only stored, and the prepared listener applies
        // it.
        if (hasPlayer()) applySpeed();
    }

    public float getSpeed() {
        return mSpeed;
    }

    private void applySpeed() {
        // Captures the playing flag before the new speed is set, so a paused player can be paused
        // again after the speed change.
        boolean playing = mMediaPlayer.isPlaying();
        mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        if (!playing) mMediaPlayer.pause();
    }

    public void setLock(boolean locked) {
        mIsLocked = locked;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /** Landscape, without the status bar. */
    public void startFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Does nothing when no activity is found or full screen is already on.
        if (activity == null || mIsFullScreen) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIsFullScreen = true;
        if (mVideoController != null) mVideoController.setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null || !mIsFullScreen) return;
        // Always returns to portrait, whatever the orientation was before entering full screen.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIsFullScreen = false;
        if (mVideoController != null) mVideoController.setPlayerState(PLAYER_NORMAL);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Cleared so a new player starts at 0% instead of showing the old buffer level.
        mBufferedPercentage = 0;
    }

    /** Stops and frees the player and goes back to idle; the reset listener hears of it. */
    public void release() {
        releasePlayer();
        // The player is already null at this point, so the surface-destroyed callback skips its
        // setDisplay call.
        if (mRenderView != null) removeView(mRenderView);
        mRenderView = null;
        if (mPlayerConfig.enableCache) VideoCacheManager.getInstance(getContext()).unregisterCacheListener();
        // Idle makes the controller remove its pending progress callbacks before the reset
        // listener runs.
        setPlayState(STATE_IDLE);
        if (mOnResetListener != null) mOnResetListener.onReset();
    }
}
