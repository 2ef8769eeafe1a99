/*
 * Provides a bottom-anchored control bar for a live class. The viewer can pause, drag a seek bar
 * back into time-shifted playback, and return to the live point. setActivity must run first: it
 * attaches the view, inflates the layout through init and creates the shared time-shift player
 * through TimeShiftVideoUtils. Two flags encode three states: live (isLivelay), time-shift playing
 * (isShiftPlay) and paused (both false). Clicks and seek-bar drops move between these states,
 * drive the player and report each change to OnTimeShiftStateListener. updateTime refreshes the
 * totals and the seek bar when called from outside.
 */
package com.zalnotra.weplayer.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.zalnotra.R;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomOperation;
import com.zalnotra.tools.TKToast;
import com.zalnotra.ui.activity.LargeClassRoomActivity;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.weplayer.util.TimeShiftVideoUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.text.DecimalFormat;

public class MediaControlView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    private TextView tvTotalTime, tvBack, tvCurrentTime;
    private SeekBar seekBar;
    private ImageView ivPlay;
    private Context context;
    /**
     * Measured in seconds, as getTimeByTimeShift formats it; also used as the seek bar maximum.
     */
    private long totalTime;//总时长
    /**
     * Playback position in seconds. totalTime minus currentTime is the offset behind live that
     * startTimeShift sends.
     */
    private long currentTime;//当前进度
    private boolean userTouching;//是否手指接触到seekbar
    private HideRunnable mHideRunnable;//用于隐藏seekbar的runnable
    private int duration = 3000;//延迟隐藏的毫秒数
    private Group groupTime;
    /**
     * Starts true, so the play button and the tap-to-toggle are inert until setClassOver(false) is
     * called. While true, a seek-bar drop always starts time-shift playback.
     */
    private boolean classOver = true;
    /**
     * Together with isShiftPlay this encodes the state. Both false means paused, and the next play
     * click decides between live and time-shift.
     */
    private boolean isLivelay = true;
    private boolean isShiftPlay;
    private LargeClassRoomActivity largeClassRoomActivity;
    public OnTimeShiftStateListener listener;

    public MediaControlView(Context context) {
        this(context, null);
    }

    public MediaControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Does not inflate anything. The child views stay null until setActivity calls init, so no
     * other method may run before that.
     */
    public MediaControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_media_controll, this);
        seekBar = findViewById(R.id.sb_media);
        tvBack = findViewById(R.id.tv_back);
        tvTotalTime = findViewById(R.id.tv_time);
        groupTime = findViewById(R.id.group_time_shift);
        tvCurrentTime = findViewById(R.id.tv_shift_time);
        ivPlay = findViewById(R.id.iv_control);
        ivPlay.setOnClickListener(onClickListener);
        seekBar.setOnSeekBarChangeListener(this);
        tvBack.setOnClickListener(onClickListener);
        // Starts hidden; show() and tap-toggling reveal it.
        setVisibility(GONE);
        mHideRunnable = new HideRunnable();
    }

    /**
     * Order matters: the view is added to vg_replay and given bottom-aligned, full-width params
     * before init inflates its children. The player is then created with sv_live, whose clicks
     * toggle this bar.
     */
    public void setActivity(LargeClassRoomActivity largeClassRoomActivity, ViewGroup vg_replay, TXCloudVideoView sv_live
            , OnTimeShiftStateListener listener) {
        this.largeClassRoomActivity = largeClassRoomActivity;
        this.listener = listener;
        vg_replay.addView(this);
        sv_live.setOnClickListener(onClickListener);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        setLayoutParams(layoutParams);
        init(context);
        TimeShiftVideoUtils.getInstance().onCreatePlayer(context, sv_live, mITXVodPlayListener);
    }

    public boolean isTimeShift() {
        return isShiftPlay;
    }

    public void setClassOver(boolean classOver) {
        this.classOver = classOver;
    }

    public void setPlayState(boolean isPlay) {
        ivPlay.setSelected(isPlay);
    }

    public void setBackVisibale(boolean isVisibale) {
        tvBack.setVisibility(isVisibale ? VISIBLE : INVISIBLE);
    }

    /**
     * Receives player events and network status, but both callbacks do nothing, so the player's
     * events do not change this view's state.
     */
    private ITXVodPlayListener mITXVodPlayListener = new ITXVodPlayListener() {
        @Override
        public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        }

        @Override
        public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
        }
    };

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_control) {
                // Before the class is live the button does nothing.
                if (classOver) {
                    return;
                }
                // Pausing from live: the back button is shown so the viewer can jump straight to
                // live again, and the listener pauses all playback.
                if (isLivelay) {
                    isLivelay = false;
                    isShiftPlay = false;
                    setPlayState(false);
                    tvBack.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onPauseAll();
                    }
                } else if (isShiftPlay) {
                    isShiftPlay = false;
                    setPlayState(false);
                    pauseTimeShift();
                } else {
                    // If the recorded length is 90 seconds or less there is nothing worth
                    // rewinding into, so play resumes at live.
                    if (totalTime <= 90) {
                        isLivelay = true;
                        setPlayState(true);
                        pauseTimeShift();
                        if (listener != null) {
                            listener.onStartLive();
                        }
                    } else {
                        // Time-shift playback needs a lag of at least 90 seconds. With total 600
                        // and current 450 the lag is 150, so playback starts 150 seconds behind.
                        // With current 550 the lag is 50, so it goes live and shows a toast.
                        if (totalTime - currentTime >= 90) {
                            isShiftPlay = true;
                            setPlayState(true);
                            startTimeShift();
                            if (listener != null) {
                                listener.onStartTimeShift();
                            }
                        } else {
                            isLivelay = true;
                            setPlayState(true);
                            pauseTimeShift();
                            if (listener != null) {
                                listener.onStartLive();
                            }
                            TKToast.showToast(largeClassRoomActivity, R.string.tk_time_shift_message_1);
                        }
                    }
                }
            } else if (id == R.id.tv_back) {
                isLivelay = true;
                isShiftPlay = false;
                pauseTimeShift();
                if (listener != null) {
                    listener.onStartLive();
                }
            } else if (id == R.id.sv_live || id == R.id.sv_shift || id == R.id.iv_snapshot) {
                // Tapping the video toggles the bar only while the class runs and the user's
                // publish state is not 1, 2 or 3. While a finger is on the seek bar it always
                // shows instead of hiding.
                if (!classOver && TKUserUtil.mySelf().getPublishState() != 3
                        && TKUserUtil.mySelf().getPublishState() != 1 && TKUserUtil.mySelf().getPublishState() != 2) {
                    if (getVisibility() == VISIBLE && !userTouching) {
                        hide();
                    } else {
                        show();
                    }
                }
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags matter here. show() restarts the auto-hide timer, and updateTime, seeing
        // userTouching, just relabels the current time from the thumb position.
        if (fromUser) {
            show();
            updateTime();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userTouching = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userTouching = false;
        // After class, any drop point is playable, so time-shift starts from exactly there.
        if (classOver) {
            isLivelay = false;
            isShiftPlay = true;
            currentTime = seekBar.getProgress();
            startTimeShift();
            if (listener != null) {
                listener.onStartTimeShift();
            }
        } else {
            if (seekBar.getMax() > 90) {
                // A drop within one second of the end counts as returning to live.
                if (seekBar.getMax() - seekBar.getProgress() <= 1) {
                    isShiftPlay = false;
                    isLivelay = true;
                    currentTime = seekBar.getMax();
                    setPlayState(true);
                    pauseTimeShift();
                    if (listener != null) {
                        listener.onStartLive();
                    }
                } else {
                    if (seekBar.getMax() - seekBar.getProgress() >= 90) {
                        isShiftPlay = true;
                        isLivelay = false;
                        currentTime = seekBar.getProgress();
                        startTimeShift();
                        setPlayState(true);
                        if (listener != null) {
                            listener.onStartTimeShift();
                        }
                    } else {
                        // Too close to live (lag under 90): the position is pulled back to max
                        // minus 90. Example: max 300 and drop at 250 give currentTime 210, an
                        // offset of 90.
                        isShiftPlay = true;
                        isLivelay = false;
                        currentTime = seekBar.getMax() - 90;
                        setPlayState(true);
                        startTimeShift();
                        if (listener != null) {
                            listener.onStartTimeShift();
                        }
                        TKToast.showToast(largeClassRoomActivity, R.string.tk_time_shift_message_1);
                    }
                }
            } else {
                // With 90 seconds or less recorded, the drop snaps back to live. The toast appears
                // only if the thumb was released more than 2 seconds from the end.
                isLivelay = true;
                isShiftPlay = false;
                currentTime = seekBar.getMax();
                setPlayState(true);
                if (Math.abs(seekBar.getMax() - seekBar.getProgress()) > 2) {
                    TKToast.showToast(largeClassRoomActivity, R.string.tk_time_shift_message_2);
                }
            }
        }
    }

    private final DecimalFormat decimalFormat = new DecimalFormat("00");

    /**
     * Splits seconds into hours, minutes and seconds, two digits each. Example: 3725 gives 62
     * minutes, then hour 1, minute 2, and 3725 - (60 + 2) * 60 = 5, so "01:02:05". Hours above 99
     * print with more digits.
     */
    public String getTimeByTimeShift(long time) {
        long second = 60;
        long minute = time / second;
        long hour = minute / second;
        minute = minute - hour * second;
        time = time - (hour * second + minute) * second;
        return decimalFormat.format(hour) + ":" + decimalFormat.format(minute) + ":" + decimalFormat.format(time);
    }

    public void updateTime() {
        // While the class runs, the room's local time becomes the total and the seek bar maximum.
        // Math.toIntExact throws ArithmeticException if it exceeds int range.
        if (!classOver) {
            totalTime = RoomOperation.localTime;
            seekBar.setMax(Math.toIntExact(totalTime));
            tvTotalTime.setText(getTimeByTimeShift(totalTime));
        }
        // During a drag the thumb is left alone so updates do not fight the finger; only the label
        // follows it.
        if (userTouching) {
            tvCurrentTime.setText(getTimeByTimeShift(seekBar.getProgress()));
            return;
        }

        if (isShiftPlay || isLivelay) {
            // Each call moves time-shift playback one second forward, capped at the seek bar
            // maximum. Live always pins the position to the total.
            if (isShiftPlay) {
                if (currentTime < seekBar.getMax()) {
                    currentTime = currentTime + 1;
                }
            }
            if (isLivelay) {
                currentTime = totalTime;
            }
            if (currentTime == totalTime) {
                if (isLivelay) {
                    setPlayState(true);
                }
            }
            seekBar.setProgress(Math.toIntExact(currentTime));
            tvCurrentTime.setText(getTimeByTimeShift(currentTime));
        } else {
            // When paused, only the bar is refreshed; the label keeps its last value.
            seekBar.setProgress(Math.toIntExact(currentTime));
        }

    }

    private void startTimeShift() {
        // The offset behind live, in seconds, is appended to the room's time-shift URL. Example:
        // total 600 and current 450 append 150.
        String shfitUrl = RoomInfo.getInstance().getTimeshiftUrl() + (totalTime - currentTime);
        TimeShiftVideoUtils.getInstance().playTimeShift(shfitUrl);
    }

    private void pauseTimeShift() {
        TimeShiftVideoUtils.getInstance().pauseTimeShift();
    }

    /**
     * Returns the flags to live and hides the back button before stopping the player.
     */
    public void stopTimeShift() {
        isShiftPlay = false;
        isLivelay = true;
        setBackVisibale(false);
        TimeShiftVideoUtils.getInstance().stopTimeShift();
    }

    public void releaseTimeShift() {
        TimeShiftVideoUtils.getInstance().onRelease();
    }

    private void resumeTimeShift() {
        TimeShiftVideoUtils.getInstance().resumeTimeShift();
    }

    /**
     * The show animation is skipped while dragging so it does not replay on every progress change.
     * Removing the pending hide first keeps only one timer, which fires after duration ms.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (!userTouching)
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_show_from_bottom));
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, duration);
    }

    private void hide() {
        // Visibility becomes GONE only when the slide-out animation ends, so the bar stays visible
        // while it animates away.
        AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.anim_hide_to_bottom);
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    private class HideRunnable implements Runnable {
        @Override
        public void run() {
            hide();
        }
    }

    /**
     * Receives the playback changes chosen here: going live, starting time-shift at currentTime,
     * or pausing everything from live.
     */
    public interface OnTimeShiftStateListener {
        void onStartLive();

        void onStartTimeShift();

        void onPauseAll();
    }
}
