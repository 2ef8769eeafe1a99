/*
 * Drives a video player's on-screen controls in two layouts: a portrait set with a bottom bar,
 * title and play button, and a landscape set with its own seek bar, times, lock, play and
 * previous/next buttons. setPlayerState switches between the layouts and setPlayState reacts to
 * playback states. show and hide toggle the visible set, and a delayed fade-out hides it again.
 * Two seek bars are kept in step by setProgress, and a seek the user starts by dragging is held in
 * the shared newPosition field until playback reaches it. Clicks and playback completion can also
 * move through mSpeedList, handing the chosen video id to videoNextSetListener.
 */
package com.zalnotra.weplayer.videocontroller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnotra.R;
import com.zalnotra.weplayer.util.LogUtils;
import com.zalnotra.weplayer.util.PlayerUtils;
import com.zalnotra.weplayer.util.PreviewSpriteUtil;
import com.zalnotra.weplayer.widget.SpriteImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for every control button and the change listener for both seek bars,
 * so onClick and the SeekBar callbacks must tell the sources apart by view id or by the
 * isFullScreen flag.
 */
public class StandardVideoController extends GestureVideoController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected ConstraintLayout mBottomContainerLand;
    protected ImageView mBackButton;
    protected ImageView mLockButton;

    protected ConstraintLayout mBottomContainer;
    protected SeekBar mVideoProgressLand;
    protected TextView mTotalTimeLand;
    protected TextView mCurrentTimeLand;
    protected TextView mTotalTime;
    protected TextView mCurrentTime;

    protected FloatBackground fbg_layout;
    protected SeekBar mVideoProgress;
    private ImageView watermark;

    protected ImageView mFullScreenButton;
    protected ImageView mTopButton;
    protected ImageView mLowerButton;
    private ImageView mPlayButton;
    private ImageView mPlayButtonland;

    protected TextView mTitle;
    protected ConstraintLayout mTopContainer;
    private ProgressBar mLoadingProgress;

    private ImageView fullscreen_land;
    private ImageView ivSendMessage;
    private boolean isSendMessage;
    private ConstraintLayout clPortrait;
    private TextView tvPortraitTitle;

    /**
     * The two flags below are set as an exclusive pair by isDownloadCacheVideo and updatePlayUI.
     */
    private boolean isPlayInterfaceVideo;
    private boolean isDownloadCacheVideo;
    /**
     * Tracks the layout this controller last applied in setPlayerState, which can differ from
     * mMediaPlayer.isFullScreen(); hide and show consult both.
     */
    private boolean isFullScreen = false;

    protected ConstraintLayout clSeekPreview;
    protected SpriteImageView spriteImageView;
    protected TextView tvCurrentTime;
    protected TextView tvDurationTime;
    private String ApiUrl = "https://console.example/webapi/";

    /**
     * Both animations are loaded once when the field is initialised and reused by every show and
     * hide call.
     */
    private Animation mShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.weplayer_anim_alpha_in);
    private Animation mHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.weplayer_anim_alpha_out);
    private boolean mIsDragging;
    private boolean mIsLive;
    private boolean isClickSubtitle;
    private boolean isClickBarrage;
    private boolean isLiveRecord;
    private boolean isRecording;
    private boolean isPlayError;
    private boolean isWatermark;
    private boolean isFloatImage;
    /**
     * Height of the floating layer recorded just before entering full screen; 0 means nothing was
     * recorded, and the normal layout then falls back to the layer's measured height.
     */
    private int fbgLayoutHeight;
    private boolean isLiveRoom;
    private boolean isBack;
    private String[] previewPictures = new String[]{"http://ip:port/aaa/bbb/ccc/preview_272_204_12_25_12_1000.jpg",
            "http://ip:port/aaa/bbb/ccc/preview_272_204_12_25_1100_2000.jpg",
            "http://ip:port/aaa/bbb/ccc/preview_272_204_12_25_2100_3000.jpg",
            "http://ip:port/aaa/bbb/ccc/preview_272_204_12_25_3100_4000.jpg"};
    private List<String> allPreviewPictures;
    private PreviewSpriteUtil previewSpriteUtil;
    /**
     * Target of a pending user seek in milliseconds, or -1 when none is pending; setProgress
     * reports this value instead of the real position until playback passes it.
     */
    private long newPosition = -1;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weplayer_layout_standard_controller;
    }

    /**
     * Binds every child view before initListener runs, because the listeners are attached to these
     * fields and any missing view would fail there.
     */
    @Override
    protected void initView() {
        super.initView();
        mFullScreenButton = mControllerView.findViewById(R.id.fullscreen);
        mBottomContainer = mControllerView.findViewById(R.id.bottom_container);
        mBottomContainerLand = mControllerView.findViewById(R.id.bottom_container_land);
        mVideoProgress = mControllerView.findViewById(R.id.seekBar);
        mVideoProgressLand = mControllerView.findViewById(R.id.seekBar_land);
        mTotalTime = mControllerView.findViewById(R.id.total_time);
        mTotalTimeLand = mControllerView.findViewById(R.id.total_time_land);
        mCurrentTime = mControllerView.findViewById(R.id.curr_time);
        mCurrentTimeLand = mControllerView.findViewById(R.id.curr_time_land);
        mBackButton = mControllerView.findViewById(R.id.back);
        fullscreen_land = mControllerView.findViewById(R.id.fullscreen_land);
        watermark = mControllerView.findViewById(R.id.watermark);
        fbg_layout = mControllerView.findViewById(R.id.fbg_layout);
        mPlayButton = mControllerView.findViewById(R.id.iv_play);
        mPlayButtonland = mControllerView.findViewById(R.id.iv_play_land);
        mTopButton = mControllerView.findViewById(R.id.iv_top_land);
        mLowerButton = mControllerView.findViewById(R.id.iv_lower_land);
        mTitle = mControllerView.findViewById(R.id.title);
        mTopContainer = mControllerView.findViewById(R.id.top_container);
        mLockButton = mControllerView.findViewById(R.id.lock);
        mLoadingProgress = mControllerView.findViewById(R.id.loading);
        ivSendMessage = mControllerView.findViewById(R.id.iv_message);
        clPortrait = mControllerView.findViewById(R.id.cl_portrait);
        tvPortraitTitle = mControllerView.findViewById(R.id.portrait_title);

        clSeekPreview = mControllerView.findViewById(R.id.cl_seek_preview);
        spriteImageView = mControllerView.findViewById(R.id.spriteImageView_speed_slide);
        tvCurrentTime = mControllerView.findViewById(R.id.tv_current_time);
        tvDurationTime = mControllerView.findViewById(R.id.tv_duration_time);
        initListener();
    }

    protected void initListener() {
        mFullScreenButton.setOnClickListener(this);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mVideoProgressLand.setOnSeekBarChangeListener(this);
        mBackButton.setOnClickListener(this);
        mLockButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mLowerButton.setOnClickListener(this);
        mTopButton.setOnClickListener(this);
        mPlayButtonland.setOnClickListener(this);
        ivSendMessage.setOnClickListener(this);
        fullscreen_land.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The previous and next buttons step through mSpeedList cyclically: with 3 entries, previous
     * from center 0 wraps to 2, and next from center 2 wraps to 0.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            if (videoNextSetListener != null) {
                videoNextSetListener.onDissmissVideo();
            }
        } else if (i == R.id.lock) {
            doLockUnlock();

        } else if (i == R.id.iv_play|| i == R.id.iv_play_land) {
            doPauseResume();
        } else if (i == R.id.iv_top_land) {
            // The size check keeps an empty list from reaching get; with no listener the index is
            // left unchanged.
            if (videoNextSetListener != null && mSpeedList.size()>0) {
                center--;
                if (center < 0){
                    center = mSpeedList.size()-1;
                }
                videoNextSetListener.onPlayVideo(mSpeedList.get(center).getVideoId());
            }

        } else if (i == R.id.iv_lower_land) {
            if (videoNextSetListener != null && mSpeedList.size()>0) {
                center++;
                if (center>=mSpeedList.size()){
                    center = 0;
                }
                videoNextSetListener.onPlayVideo(mSpeedList.get(center).getVideoId());
            }

        } else if (i == R.id.fullscreen_land) {
           doStartStopFullScreen();

        } else if (i == R.id.iv_message) {
            if (videoNextSetListener != null) {
                videoNextSetListener.onIntentClick();
            }

        }
    }


    @Override
    protected void doPauseResume() {
        super.doPauseResume();
    }

    /**
     * The display size is read on every call so the floating layer can be resized to the current
     * orientation's long and short sides.
     */
    @Override
    public void setPlayerState(int playerState) {
        Resources resources = getContext().getResources();
        int w = resources.getDisplayMetrics().widthPixels;
        int h = resources.getDisplayMetrics().heightPixels;

        switch (playerState) {
            case 10://普通模式
                LogUtils.v("PLAYER_NORMAL");
                // While locked the call returns early, so the current layout and flags stay as
                // they are until unlocked.
                if (mIsLocked) return;
                isFullScreen = false;
                setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mIsGestureEnabled = false;

                mFullScreenButton.setVisibility(VISIBLE);
                mBottomContainer.setVisibility(VISIBLE);
                mBottomContainerLand.setVisibility(INVISIBLE);
                clPortrait.setVisibility(VISIBLE);
                mTopContainer.setVisibility(GONE);

                // On a 1080 by 2340 display the layer gets width 1080 (the shorter side) and the
                // height saved on entering full screen, or its measured height if none was saved.
                if (isFloatImage) {
                    //处理全屏切竖屏浮动背景消失情况
                    fbg_layout.onSizeChanged(w > h ? h : w, fbgLayoutHeight == 0 ? fbg_layout.getMeasuredHeight() : fbgLayoutHeight, 0, 0);
                    fbg_layout.startFloat();
                }
                ivSendMessage.setVisibility(GONE);
                mLockButton.setVisibility(GONE);
                break;
            case 11://全屏模式
                LogUtils.v("PLAYER_FULL_SCREEN");
                if (mIsLocked) return;
                isFullScreen = true;

                mBottomContainer.setVisibility(INVISIBLE);
                mBottomContainerLand.setVisibility(VISIBLE);
                clPortrait.setVisibility(GONE);
                mPlayButtonland.setSelected(mMediaPlayer.isPlaying());
                mIsGestureEnabled = true;
                mFullScreenButton.setVisibility(GONE);

                ivSendMessage.setVisibility(GONE);

                if (isFloatImage) {
                    // The portrait height must be saved before onSizeChanged below resizes the
                    // layer, otherwise returning to the normal layout would restore the landscape
                    // height.
                    this.fbgLayoutHeight = fbg_layout.getMeasuredHeight();
                    //处理竖屏切全屏浮动背景消失情况
                    fbg_layout.onSizeChanged(w > h ? w : h, w > h ? h : w, 0, 0);
                    fbg_layout.startFloat();
                }
                // The lock button and top bar follow whether the controls are currently shown, so
                // entering full screen with hidden controls keeps them hidden.
                if (mShowing) {
                    mLockButton.setVisibility(View.VISIBLE);
                    mTopContainer.setVisibility(View.VISIBLE);
                } else {
                    mLockButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Each case first lets the superclass handle the state, then adjusts only the views this
        // controller owns.
        switch (playState) {
            case 0:
                LogUtils.v("STATE_IDLE");
                hide();
                // Idle clears the lock here and on the player, so a new video never starts locked.
                mIsLocked = false;
                mLockButton.setSelected(false);
                mMediaPlayer.setLock(false);
                mVideoProgress.setSecondaryProgress(0);
                mVideoProgressLand.setSecondaryProgress(0);
                mLoadingProgress.setVisibility(View.GONE);
                ivSendMessage.setVisibility(GONE);
                watermark.setVisibility(GONE);
                fbg_layout.onRelease();
                // Viewing counters are passed to the listener before they are zeroed, so the
                // report carries the finished session's values.
                if (videoNextSetListener != null) {
                    videoNextSetListener.onReportVideo(current_times, play_duration, "");
                }
                current_times = 0;
                play_duration = 0;
                break;
            case 3:
                LogUtils.v("STATE_PLAYING");
                // Starts the progress updates; the play button of whichever layout is active is
                // marked selected.
                post(mShowProgress);
                if (isFullScreen) {
                    mPlayButtonland.setSelected(true);
                } else {
                    mPlayButton.setSelected(true);
                }
                mLoadingProgress.setVisibility(View.GONE);
                break;
            case 4:
                LogUtils.v("STATE_PAUSED");
                if (isFullScreen) {
                    mPlayButtonland.setSelected(false);
                } else {
                    mPlayButton.setSelected(false);
                }
                break;
            case 1:
                LogUtils.v("STATE_PREPARING");
                mLoadingProgress.setVisibility(View.VISIBLE);
                ivSendMessage.setVisibility(GONE);
                break;
            case 2:
                LogUtils.v("STATE_PREPARED");
                ivSendMessage.setVisibility(GONE);
                mLoadingProgress.setVisibility(View.GONE);
                break;
            case -1:
                LogUtils.v("STATE_ERROR");
                mLoadingProgress.setVisibility(View.GONE);
                clPortrait.setVisibility(GONE);
                mTopContainer.setVisibility(GONE);
                ivSendMessage.setVisibility(GONE);
                // Recorded for callers through isPlayError.
                isPlayError = true;
                break;
            case 6:
                LogUtils.v("STATE_BUFFERING");
                mLoadingProgress.setVisibility(View.VISIBLE);
                break;
            case 7:
                mLoadingProgress.setVisibility(View.GONE);
                LogUtils.v("STATE_BUFFERED");
                break;
            case 5:
                LogUtils.v("STATE_PLAYBACK_COMPLETED");
                hide();
                removeCallbacks(mShowProgress);
                ivSendMessage.setVisibility(GONE);
                mIsLocked = false;
                mMediaPlayer.setLock(false);
                // On completion the list advances like the next button, wrapping from the last
                // entry to the first, so playback keeps going through mSpeedList.
                if (videoNextSetListener != null && mSpeedList.size()>0) {

                    center++;
                    if (center>=mSpeedList.size()){
                        center = 0;
                    }
                    videoNextSetListener.onPlayVideo(mSpeedList.get(center).getVideoId());
                }
                break;
        }
    }

    public boolean isPlayError() {
        return isPlayError;
    }

    /**
     * Unlocking clears mShowing first so the guard in show passes and the controls are redrawn;
     * locking calls hide while mIsLocked is still false so hide's full-screen branch can still
     * hide the top and bottom bars.
     */
    protected void doLockUnlock() {
        if (mIsLocked) {
            mIsLocked = false;
            mShowing = false;
            mIsGestureEnabled = true;
            show();
            mLockButton.setSelected(false);
            Toast.makeText(getContext(), R.string.weplayer_unlocked, Toast.LENGTH_SHORT).show();
        } else {
            hide();
            mIsLocked = true;
            mIsGestureEnabled = false;
            mLockButton.setSelected(true);
            Toast.makeText(getContext(), R.string.weplayer_locked, Toast.LENGTH_SHORT).show();
        }
        // The lock state is pushed to the player after either branch so both sides agree.
        mMediaPlayer.setLock(mIsLocked);
    }


    /**
     * 开始触控SeekBar
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Progress updates and the pending fade-out are cancelled so the bar is not overwritten
        // and the controls do not vanish during the drag.
        mIsDragging = true;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    /**
     * SeekBar拖动中改变时长TextView的值
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set in code, such as by setProgress, also hides the seek preview panel.
        if (!fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            clSeekPreview.setVisibility(View.GONE);
            return;
        }
        long duration = mMediaPlayer.getDuration();
        // Maps the bar position to milliseconds: a duration of 120000 with progress 250 out of a
        // maximum of 1000 gives 30000.
        newPosition = (duration * progress) / (isFullScreen ? mVideoProgressLand : mVideoProgress).getMax();
        // The direction decides how setProgress tests whether playback has reached the target.
        isBack = newPosition < mMediaPlayer.getCurrentPosition();
        mCurrentTimeLand.setText(stringForTime((int) newPosition));
        tvCurrentTime.setText(String.format("%s",stringForTime((int) newPosition)));
    }

    private void seekSlide(int progress) {
        long duration = mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
        long newPosition = progress;

        if (newPosition >= duration) {
            newPosition = duration;
        } else if (newPosition <= 0) {
            newPosition = 0;
        }

        tvDurationTime.setText(String.format("/ %s",stringForTime((int) duration)));

        if (allPreviewPictures == null) {
            allPreviewPictures = new ArrayList<>();
        }
        Collections.addAll(allPreviewPictures, previewPictures);
        if (previewSpriteUtil == null) {
            previewSpriteUtil = new PreviewSpriteUtil(allPreviewPictures);
        }
        if (!previewSpriteUtil.hasPreviewPicUrl()) {
            return;
        }
        clSeekPreview.setVisibility(View.VISIBLE);
        previewSpriteUtil.showPreViewPic(getContext(), spriteImageView, (int) newPosition, R.drawable.player_slide_default);
    }

    @Override
    public void hide() {
        // The guard makes repeated calls harmless; in player full screen a locked controller hides
        // only the lock button and keeps the bars as they are.
        if (mShowing) {
            if (mMediaPlayer.isFullScreen()) {
                mLockButton.setVisibility(GONE);
                if (!mIsLocked) {
                    hideAllViews();
                }
                clPortrait.setVisibility(GONE);
                mPlayButtonland.setSelected(mMediaPlayer.isPlaying());
                ivSendMessage.setVisibility(GONE);
            } else {
                mPlayButton.setSelected(mMediaPlayer.isPlaying());
                mLockButton.setVisibility(GONE);
                ivSendMessage.setVisibility(GONE);
                // Outside player full screen the bottom bar hidden is chosen by this controller's
                // own layout flag.
                if (isFullScreen) {
                    mBottomContainerLand.setVisibility(GONE);
                    mBottomContainerLand.startAnimation(mHideAnim);
                } else {
                    mBottomContainer.setVisibility(GONE);
                    mBottomContainer.startAnimation(mHideAnim);
                }
            }
            mShowing = false;
        }
    }

    private void hideAllViews() {
        mTopContainer.setVisibility(GONE);
        mTopContainer.startAnimation(mHideAnim);
        if (isFullScreen) {
            mBottomContainerLand.setVisibility(GONE);
            mBottomContainerLand.startAnimation(mHideAnim);
        } else {
            mBottomContainer.setVisibility(GONE);
            mBottomContainer.startAnimation(mHideAnim);
        }
    }

    public void isDownloadCacheVideo() {
        isDownloadCacheVideo = true;
        isPlayInterfaceVideo = false;
    }

    public void updatePlayUI() {
        isPlayInterfaceVideo = true;
        isDownloadCacheVideo = false;
    }

    public void hidePortrait() {
        clPortrait.setVisibility(GONE);
    }

    /**
     * Every call restarts the fade-out countdown, even when the controls are already shown; a
     * timeout of 0 leaves them shown with no countdown.
     */
    private void show(int timeout) {
        if (!mShowing) {
            if (mMediaPlayer.isFullScreen()) {
                mLockButton.setVisibility(View.VISIBLE);
                // When locked, only the lock button appears, so the user can unlock without
                // getting the other controls.
                if (!mIsLocked) {
                    showAllViews();
                }
                clPortrait.setVisibility(GONE);
                mPlayButtonland.setSelected(mMediaPlayer.isPlaying());
                ivSendMessage.setVisibility(GONE);
            } else {
                mPlayButton.setSelected(mMediaPlayer.isPlaying());

                // In a live room the portrait full-screen and play buttons are kept hidden
                // whenever the controls are shown.
                if (isLiveRoom) {
                    mFullScreenButton.setVisibility(GONE);
                    mPlayButton.setVisibility(GONE);
                }
                ivSendMessage.setVisibility(GONE);
                mLockButton.setVisibility(GONE);

                if (isFullScreen) {
                    mBottomContainerLand.setVisibility(VISIBLE);
                    mBottomContainerLand.startAnimation(mShowAnim);
                } else {
                    mBottomContainer.setVisibility(VISIBLE);
                    mBottomContainer.startAnimation(mShowAnim);
                }
            }
            mShowing = true;
        }
        removeCallbacks(mFadeOut);
        if (timeout != 0) {
            postDelayed(mFadeOut, timeout);
        }
    }

    private void showAllViews() {
       if (isFullScreen) {
            mBottomContainerLand.setVisibility(VISIBLE);
            mBottomContainerLand.startAnimation(mShowAnim);
        } else {
            mBottomContainer.setVisibility(VISIBLE);
            mBottomContainer.startAnimation(mShowAnim);
        }
        mTopContainer.setVisibility(VISIBLE);
        mTopContainer.startAnimation(mShowAnim);

    }

    @Override
    public void show() {
        show(mDefaultTimeout);
    }

    /**
     * Both the landscape and the portrait title views get the same text; getTitle reads the
     * landscape one.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
        tvPortraitTitle.setText(title);
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    /**
     * Returns the position reported to the caller in milliseconds, or 0 while dragging, before the
     * player exists, or for live content.
     */
    @Override
    protected int setProgress() {

        if (mMediaPlayer == null || mIsDragging) {
            return 0;
        }
        LogUtils.v("---xb--- mMediaPlayer=" + mMediaPlayer);
        // An empty title is filled from the player once one is available.
        if (mTitle != null && TextUtils.isEmpty(mTitle.getText())) {
            mTitle.setText(mMediaPlayer.getTitle());
        }

        if (mIsLive) {
            return 0;
        }

        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        // while a seek is still pending, keep reporting the target position
        if (newPosition >= 0 && (isBack ? position > newPosition : position < newPosition)) {
            return (int) newPosition;
        }

        // Once playback reaches the target, the pending seek is cleared and normal updates resume.
        newPosition = -1;
        if (mVideoProgress != null) {
            if (duration > 0) {
                // Both bars use the same ratio scaled to their own maximum: position 45000 of
                // 180000 gives 0.25, which is 250 on a bar with maximum 1000.
                double d = (position * 1.0) / (duration);
                int pos = (int) (mVideoProgress.getMax() * d);
                int posLand = (int) (d * (mVideoProgressLand.getMax()));
                mVideoProgress.setProgress(pos);
                mVideoProgressLand.setProgress(posLand);
            } else {
                mVideoProgress.setProgress(0);
                mVideoProgressLand.setProgress(0);
            }
            int percent = mMediaPlayer.getBufferedPercentage();
            // A buffered percentage of 95 or more fills the secondary progress to the bar's
            // maximum; below that the percentage is passed through as is.
            if (percent >= 95) { //解决缓冲进度不能100%问题
                mVideoProgress.setSecondaryProgress(mVideoProgress.getMax());
                mVideoProgressLand.setSecondaryProgress(mVideoProgressLand.getMax());
            } else {
                mVideoProgress.setSecondaryProgress(percent);
                mVideoProgressLand.setSecondaryProgress(percent);
            }
        }
        mCurrentTime.setText(stringForTime(position));
        mCurrentTimeLand.setText(stringForTime(position));
        mTotalTime.setText(String.format(" / %s",stringForTime(duration)));
        mTotalTimeLand.setText(String.format(" / %s",stringForTime(duration)));
        LogUtils.v("---xb--- setProgress duration=" + duration + "position=" + position);
        return position;

    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = mMediaPlayer.getDuration();
        // This local shadows the field, which keeps the target that onProgressChanged computed
        // with the same formula, so setProgress can still wait for the seek to land.
        long newPosition = (duration * seekBar.getProgress()) / (isFullScreen ? mVideoProgressLand : mVideoProgress).getMax();
        mMediaPlayer.seekTo((int) newPosition);
        // Dragging is cleared only after the seek is issued; the progress updates are then
        // restarted and show() starts a new fade-out countdown.
        mIsDragging = false;
        post(mShowProgress);
        show();

    }

    @Override
    protected void slideToChangePosition(float deltaX) {
        // For live content a horizontal slide seeks nowhere; mNeedSeek is cleared instead of
        // moving the position.
        if (mIsLive) {
            mNeedSeek = false;
        } else {
            super.slideToChangePosition(deltaX);
        }
    }

    @Override
    public boolean onBackPressed() {
        // While locked, back is consumed and only shows the controls with a hint.
        if (mIsLocked) {
            show();
            Toast.makeText(getContext(), R.string.weplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) {
            return super.onBackPressed();
        }
        // In player full screen, back turns the activity to portrait and leaves full screen
        // instead of passing the press on.
        if (mMediaPlayer.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mMediaPlayer.stopFullScreen();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * The first argument is a resource id: a drawable for positions 1 to 5 and a string for
     * position 6. Any floating content is released before the new mark is placed.
     */
    @Override
    public void setWatermark(int str, int position) {
        isWatermark = true;
        fbg_layout.onRelease();
        watermark.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Positions 1 to 4 pin the still watermark to the top left, top right, bottom left and
        // bottom right corners of its RelativeLayout parent.
        switch (position) {
            case 1:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//设置水印位置，是否靠左。
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);//设置水印位置，是否靠上。
                break;
            case 2:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);//设置水印位置，是否靠上。
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//设置水印位置，是否靠右。
                break;
            case 3:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//设置水印位置，是否靠左。
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//设置水印位置，是否靠下。
                break;
            case 4:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//设置水印位置，是否靠下。
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//设置水印位置，是否靠右。
                break;
            case 5://图片浮动
                isFloatImage = true;
                watermark.setVisibility(GONE);
                fbg_layout.onRelease();
                FloatImage floatImage = new FloatImage(0, 0, str, mCenterView.getContext());
                fbg_layout.addFloatView(floatImage);
                // The stored old size is zeroed before the measured size is passed in, then
                // floating starts. isFloatImage makes later layout switches resize the layer.
                fbg_layout.oldw = 0;
                fbg_layout.oldh = 0;
                fbg_layout.onSizeChanged(fbg_layout.getMeasuredWidth(), fbg_layout.getMeasuredHeight(), 0, 0);
                fbg_layout.startFloat();
                break;
            case 6://文字浮动
                isFloatImage = true;
                watermark.setVisibility(GONE);
                fbg_layout.onRelease();
                FloatText floatText = new FloatText(0, 0, getResources().getString(str));
                fbg_layout.addFloatView(floatText);
                fbg_layout.oldw = 0;
                fbg_layout.oldh = 0;
                fbg_layout.onSizeChanged(fbg_layout.getMeasuredWidth(), fbg_layout.getMeasuredHeight(), 0, 0);
                fbg_layout.startFloat();
                break;
            default:
                watermark.setVisibility(GONE);
                break;
        }
        // Only positions 1 to 4 leave the watermark visible, so only they apply the layout params
        // and the drawable.
        if (watermark.getVisibility() == VISIBLE) {
            watermark.setLayoutParams(params);
            watermark.setImageResource(str);
        }
    }

    @Override
    public void stopAnim() {
        fbg_layout.endFloat();
        fbg_layout.onRelease();
    }

    private void showSettingDialog( boolean b) {
    }
}
