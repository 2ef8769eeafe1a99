/*
 * Shows a popup with on/off switches for video isolation and audio isolation and reports each
 * toggle through an OnTKAVItemClickListener. The constructor stores the caller's state, then
 * builds the view, configures the window and sets the switch icons from room settings. Click
 * listeners are attached last, so initData has finished before any tap can arrive. Each switch
 * keeps its own boolean, flips it on click, swaps the icon and forwards the new value to the
 * listener. Dismissing the popup unchecks the CheckBox the caller passed in.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalnotra.R;
import com.zalnotra.room.RoomControler;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.utils.StartGroupingDataUtil;

public class TKAVIsolationPopupView extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View mView;
    LinearLayout mVideoIsolationLl;
    ImageView mVideoIsolationIv;
    LinearLayout mAudioIsolationLl;
    ImageView mAudioIsolationIv;
    View mLineView;
    private OnTKAVItemClickListener mItemListener;
    private boolean isVideoIsolation;//隔离视频打开关闭
    private boolean isAudioIsolation;//隔离音频打开关闭
    private CheckBox cb_speed_mode;//极速模式勾选框
    private boolean speedModelChecked;//是否默认勾选极速模式

    /**
     * speedModelChecked seeds the video switch and isAudioIsolation seeds the audio switch. The
     * listener may be null, in which case toggles only change icons.
     */
    public TKAVIsolationPopupView(Context context, CheckBox cb_speed_mode, boolean speedModelChecked, boolean isAudioIsolation, OnTKAVItemClickListener listener) {
        super(context);
        this.mContext = context;
        this.cb_speed_mode = cb_speed_mode;
        this.isAudioIsolation = isAudioIsolation;
        this.speedModelChecked = speedModelChecked;
        // The listener must be set before initData, because the audio branch there can already
        // call it with false.
        setTKAVItemClickListener(listener);
        initView();
        initWindowView();
        initData();
        initListener();
    }

    private void initListener() {
        mVideoIsolationIv.setOnClickListener(this);
        mAudioIsolationIv.setOnClickListener(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_av_isolation, null);
        ScreenScale.scaleView(mView);
        mVideoIsolationLl = mView.findViewById(R.id.ll_aa_video_isolation);
        mVideoIsolationIv = mView.findViewById(R.id.iv_aa_video_isolation);
        mAudioIsolationLl = mView.findViewById(R.id.ll_aa_audio_isolation);
        mAudioIsolationIv = mView.findViewById(R.id.iv_aa_audio_isolation);
        mLineView = mView.findViewById(R.id.view_isolation_line);
    }

    /**
     * 根据房间配置信息显示相应的元素
     */
    private void initData() {
        //判断是否开启视频隔离
        if (!RoomControler.isStudentVideoIsolation()) {
            // The video row shows only when the room does not report student video isolation;
            // otherwise the row and the divider are hidden.
            mVideoIsolationLl.setVisibility(View.VISIBLE);
            isVideoIsolation = speedModelChecked;
            // The (0 == 0) term is always true, so the switch shows open only when
            // speedModelChecked is true; isVideoIsolation starts from the same value, so the first
            // tap toggles away from what the icon shows.
            int res = (!speedModelChecked) && (0 == 0) ? R.drawable.tk_allaction_switch_close_icon : R.drawable.tk_allaction_switch_open_icon;
            mVideoIsolationIv.setImageResource(res);
        } else {
            mVideoIsolationLl.setVisibility(View.GONE);
            // The divider sits between the two rows, so it is hidden whenever either row is
            // hidden.
            mLineView.setVisibility(View.GONE);
        }
        //判断是否开启音频隔离
        if (RoomControler.isAudioIsolation()) {
            mAudioIsolationLl.setVisibility(View.VISIBLE);
            // When onlyLinsterTeacherAudio is "1", the switch is greyed and disabled. The listener
            // is told false at once, so isolation is reported off even if the caller passed true.
            if (StartGroupingDataUtil.onlyLinsterTeacherAudio.equals("1")) {
                //只听老师音频时,不可隔离音频.按钮为不可用状态;
                mAudioIsolationIv.setImageResource(R.drawable.tk_allaction_switch_unselect_icon);
                setAudioIsolation(false);
                mAudioIsolationIv.setEnabled(false);
            } else {
                int res = isAudioIsolation ? R.drawable.tk_allaction_switch_open_icon : R.drawable.tk_allaction_switch_close_icon;
                mAudioIsolationIv.setImageResource(res);
            }
        } else {
            mAudioIsolationLl.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
        }
        // This check runs after the audio branch, so this room setting hides the audio row even
        // when audio isolation is enabled.
        if (RoomControler.isOnlyShowTeachersAndVideos()) {
            mAudioIsolationLl.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
        }
    }

    private void initWindowView() {
        // The transparent background combined with setOutsideTouchable lets a tap outside the
        // popup dismiss it.
        setContentView(mView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, including a tap outside, clears the caller's speed-mode
                // CheckBox.
                if (cb_speed_mode != null) {
                    cb_speed_mode.setChecked(false);
                }
            }
        });
    }

    /**
     * 在传入视图控件下方居中显示popupwindow
     *
     * @param parent：视图控件
     */
    public void show(final View parent) {
        // The work is posted so that the parent has been laid out and getWidth returns its real
        // size when the offset is computed.
        parent.post(new Runnable() {
            @Override
            public void run() {
                // measure(0, 0) uses UNSPECIFIED specs, which gives the content's natural width.
                // Example: a 300 px popup under a 100 px parent gives x = 150 - 50 = 100, and the
                // popup is shown with x offset -100.
                mView.measure(0, 0);
                int x = mView.getMeasuredWidth() / 2 - parent.getWidth() / 2;
                int y = ScreenScale.getScaleValueByHeight(14);
                // This check stops a second show call from displaying the popup twice.
                if (!isShowing()) {
                    showAsDropDown(parent, -x, y, Gravity.CENTER);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two ImageViews have this listener; taps on the row layouts never reach here.
        if (v.getId() == R.id.iv_aa_video_isolation) {
            //隔离视频监听判断，并隔离监听回调
            if (isVideoIsolation) {
                isVideoIsolation = false;
                mVideoIsolationIv.setImageResource(R.drawable.tk_allaction_switch_close_icon);
                setVideoIsolation(false);
            } else {
                isVideoIsolation = true;
                mVideoIsolationIv.setImageResource(R.drawable.tk_allaction_switch_open_icon);
                setVideoIsolation(true);
            }
        } else if (v.getId() == R.id.iv_aa_audio_isolation) {
            //隔离音频监听判断，并隔离监听回调
            if (StartGroupingDataUtil.isDiscussioning) {
                return;
            }
            if (isAudioIsolation) {
                isAudioIsolation = false;
                mAudioIsolationIv.setImageResource(R.drawable.tk_allaction_switch_close_icon);
                setAudioIsolation(false);
            } else {
                isAudioIsolation = true;
                mAudioIsolationIv.setImageResource(R.drawable.tk_allaction_switch_open_icon);
                setAudioIsolation(true);
            }
        }
    }

    /**
     * 音频隔离回调
     *
     * @param isAudioIsolation：
     */
    private void setAudioIsolation(boolean isAudioIsolation) {
        if (mItemListener != null) {
            mItemListener.setAudioIsolation(isAudioIsolation);
        }
    }

    /**
     * 视频隔离回调
     *
     * @param isVideoIsolation：
     */
    private void setVideoIsolation(boolean isVideoIsolation) {
        if (mItemListener != null) {
            mItemListener.setVideoIsolation(isVideoIsolation);
        }
    }

    /**
     * 视频隔离和音频隔离监听回调声明
     */
    public interface OnTKAVItemClickListener {
        void setVideoIsolation(boolean isVideoIsolation);

        void setAudioIsolation(boolean isAudioIsolation);
    }

    /**
     * 视频隔离和音频隔离监听绑定
     *
     * @param listener
     */
    public void setTKAVItemClickListener(OnTKAVItemClickListener listener) {
        mItemListener = listener;
    }
}
