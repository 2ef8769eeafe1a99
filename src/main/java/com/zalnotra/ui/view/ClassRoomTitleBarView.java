/*
 * A custom RelativeLayout that serves as the classroom's top bar. When it is inflated from XML, it
 * inflates its own child layout, binds those children to public fields and sizes the icons for pad
 * or phone. The host then passes one click listener and one check listener to initOnClick, and
 * drives the bar through the public methods. Those methods run a countdown to the class start,
 * show the class time and online time from RoomOperation.localTime, and show or hide controls by
 * user role, room flags and screen-share state. Several fields are static, so every instance
 * shares them and the last one inflated wins; setToolsBg works on those static fields without an
 * instance.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomOperation;
import com.zalnotra.room.RoomSession;
import com.zalnotra.skin.SkinUtil;
import com.zalnotra.toolcase.toolsmenu.ToolsPopupWindow;
import com.zalnotra.tools.Tools;
import com.zalnotra.utils.TKUserUtil;

import java.text.DecimalFormat;

public class ClassRoomTitleBarView extends RelativeLayout {

    /**
     * Set in the three-argument constructor, which the other two constructors call, so it is set
     * on every construction path. It is used to inflate the layout and for every Tools.isPad
     * check.
     */
    private Context mContext;

    public LinearLayout ll_action_bar_container;

    /**
     * 顶部背景
     */
    public LinearLayout ll_top;

    /**
     * Side length of the square icons in setViewSize: 34 on pads and 27 on phones. LayoutParams
     * take these as raw pixel values. setViewSize is called only from initView, so changing either
     * field after inflation does not resize anything.
     */
    public int padWidth = 34;
    public int phoneWidth = 27;
    public TextView txt_hand_up;
    public RelativeLayout rl_hand_up;
    public ImageView iv_hand_up;
    public TextView txt_class_begin;
    public TextView txt_go_big_class;
    public TextView txt_list;
    public TextView txt_disband;
    public CheckBox cb_setting;
    public ImageView flipCamera;
    public CheckBox eye_protection;
    public CheckBox cb_file_person_media_list;
    /**
     * These static fields are shared by every instance, and each inflation overwrites them.
     * setToolsBg and hideToolView act on whichever views were bound last.
     */
    public static CheckBox cb_tool_case;
    public static CheckBox cb_speed_mode;
    public CheckBox cb_layout;
    public static CheckBox cb_control;
    public ImageView ivShareScreen;
    public CheckBox cb_choose_photo;
    public CheckBox share;
    public ImageView playBackList;
    public CheckBox cb_member_list;
    public RelativeLayout rl_member_list;
    public ImageView iv_actionbar_notice;
    public TextView tv_actionbar_notice;
    public LinearLayout ll_action_bar_item_notice;
    public View view_actionbar_item_notice_line;
    public TextView txt_mao_01;
    public TextView txt_mao_02;
    public TextView txt_mao_02_online;
    public TextView txt_mao_01_online;
    public TextView txt_hour;
    public TextView txt_min;
    public TextView txt_ss;
    public TextView tv_statue;
    public View view_statue;
    public LinearLayout ll_online_number;
    public TextView tv_online_number;
    public ImageView iv_online_number;
    public LinearLayout llyt_time;
    public LinearLayout llyt_time_content;
    public ImageView img_back;
    public LinearLayout llyt_back;

    //进入小组讨论
    public static LinearLayout ll_group_discussing;
    public static TextView tv_group_discussing;
    public ImageView ivReportProblem;

    public View member_red_tip;

    public RelativeLayout title_bar_parent;
    public ImageView ivRefreshRoom;
    public ImageView ivChangeNetLine;
    public ImageView ivFocusMode;
    public ImageView ivRewarTitle;
    public MarqueeTextView tvRewardTitle;
    /**
     * At most one countdown is kept here. onStartNoInClassTime cancels any previous timer before
     * it starts a new one, and onStopTime cancels the timer and clears the field, so two timers
     * never write to the same labels.
     */
    private CountDownTimer countdownToClass;
    public TextView tvGiftNum;
    public ImageView iconGif;
    public View vLineGifReward;
    public LinearLayout llRewardTitle;
    public LinearLayout ll_time_text;
    public TextView tk_line_name;
    public ImageView iv_arrow_net;
    public LinearLayout llyt_net_line;
    /**
     * Pads each number to at least two digits, so 5 becomes "05" and 123 stays "123". All three
     * time displays share this formatter.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("00");
    public LinearLayout ll_online_time;
    public TextView txt_hour_online;
    public TextView txt_min_online;
    public TextView txt_ss_online;
    public ImageView iv_time_arrow;
    public String rewardId;
    public ImageView img_status;
    public LinearLayout re_top_right;

    /**
     * Only stores the context. The child views are created in onFinishInflate, which the framework
     * calls when this view is inflated from XML. An instance built with new has null fields until
     * that runs, and any other method would then throw.
     */
    public ClassRoomTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Passes a null attribute set, which the three-argument constructor accepts.
     */
    public ClassRoomTitleBarView(Context context) {
        this(context, null);
    }

    /**
     * Passes 0 as defStyleAttr, so no default style attribute is applied.
     */
    public ClassRoomTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 加载布局文件
        LayoutInflater.from(mContext).inflate(R.layout.tk_class_room_title_bar, this, true);
        initView();
        initData();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initData() {
    }

    /**
     * Binds every field from the inflated layout, then sizes the icons. setViewSize dereferences
     * many of these views, so the layout must contain each of those ids, or initialization fails
     * with a NullPointerException.
     */
    private void initView() {
        txt_hand_up = findViewById(R.id.txt_hand_up);
        rl_hand_up = findViewById(R.id.rl_hand_up);
        iv_hand_up = findViewById(R.id.iv_hand_up);
        txt_go_big_class = findViewById(R.id.txt_go_big_class);
        txt_class_begin = findViewById(R.id.txt_class_begin);
        txt_list = findViewById(R.id.txt_list);
        txt_disband = findViewById(R.id.txt_disband);
        cb_setting = findViewById(R.id.cb_setting);
        flipCamera = findViewById(R.id.flip_camera);
        eye_protection = findViewById(R.id.eye_protection);
        cb_file_person_media_list = findViewById(R.id.cb_file_person_media_list);
        // Writes the static field, replacing the view held from any earlier inflation.
        cb_tool_case = findViewById(R.id.cb_tool_case);
        cb_layout = findViewById(R.id.cb_layout);
        cb_control = findViewById(R.id.cb_control);
        cb_choose_photo = findViewById(R.id.cb_choose_photo);
        share = findViewById(R.id.share);
        playBackList = findViewById(R.id.playback_list);
        rl_member_list = findViewById(R.id.rl_member_list);
        cb_member_list = findViewById(R.id.cb_member_list);
        cb_speed_mode = findViewById(R.id.cb_speed_mode);
        ll_action_bar_container = findViewById(R.id.ll_action_bar_container);
        ll_action_bar_item_notice = findViewById(R.id.ll_action_bar_item_notice);
        view_actionbar_item_notice_line = findViewById(R.id.view_actionbar_item_notice_line);
        ivShareScreen = findViewById(R.id.tk_iv_share_screen);
        ivReportProblem = findViewById(R.id.iv_report_problem);
        iv_actionbar_notice = findViewById(R.id.iv_actionbar_notice);
        tv_actionbar_notice = findViewById(R.id.tv_actionbar_notice);
        re_top_right = findViewById(R.id.re_top_right);
        txt_mao_01 = findViewById(R.id.txt_mao_01);
        txt_mao_02 = findViewById(R.id.txt_mao_02);
        txt_mao_02_online = findViewById(R.id.txt_mao_02_online);
        txt_mao_01_online = findViewById(R.id.txt_mao_01_online);
        txt_hour = findViewById(R.id.txt_hour);
        txt_min = findViewById(R.id.txt_min);
        txt_ss = findViewById(R.id.txt_ss);
        tv_statue = findViewById(R.id.tv_statue);
        view_statue = findViewById(R.id.view_statue);
        ll_online_number = findViewById(R.id.ll_online_number);
        tv_online_number = findViewById(R.id.tv_online_number);
        iv_online_number = findViewById(R.id.iv_online_number);
        llyt_time = findViewById(R.id.llyt_time);
        llyt_time_content = findViewById(R.id.llyt_time_content);
        ll_top = findViewById(R.id.ll_top);
        img_back = findViewById(R.id.img_back);
        llyt_back = findViewById(R.id.llyt_back);
        //进入小组讨论
        ll_group_discussing = findViewById(R.id.ll_group_discussing);
        tv_group_discussing = findViewById(R.id.tv_group_discussing);

        member_red_tip = findViewById(R.id.member_red_tip);

        title_bar_parent = findViewById(R.id.title_bar_parent);

        ivRefreshRoom = findViewById(R.id.tk_img_refresh_room);
        ivFocusMode = findViewById(R.id.tk_img_focus);
        ivChangeNetLine = findViewById(R.id.tk_img_change_net_line);
        tk_line_name = findViewById(R.id.tk_line_name);
        llyt_net_line = findViewById(R.id.llyt_net_line);
        iv_arrow_net = findViewById(R.id.iv_arrow_net);

        llRewardTitle = findViewById(R.id.ll_reward_title);
        iconGif = findViewById(R.id.icon_gif);
        tvGiftNum = findViewById(R.id.txt_gift_num);
        vLineGifReward = findViewById(R.id.vLineGifReward);
        ivRewarTitle = findViewById(R.id.iv_reward_title);
        tvRewardTitle = findViewById(R.id.tv_reward_title);

        ll_time_text = findViewById(R.id.ll_time_text);

        ll_online_time = findViewById(R.id.ll_online_time);
        txt_hour_online = findViewById(R.id.txt_hour_online);
        txt_min_online = findViewById(R.id.txt_min_online);
        txt_ss_online = findViewById(R.id.txt_ss_online);
        iv_time_arrow = findViewById(R.id.iv_time_arrow);
        img_status = findViewById(R.id.img_status);
        // The net-line name and its arrow are shown only on pads. On phones only the line-change
        // icon is left in that group.
        tk_line_name.setVisibility(Tools.isPad(mContext) ? VISIBLE : GONE);
        iv_arrow_net.setVisibility(Tools.isPad(mContext) ? VISIBLE : GONE);
        setViewSize();

    }

    /**
     * The time arrow shows only when the local user is a teacher and RoomSession.isClassBegin is
     * true. Any other role, or a class that has not begun, hides it.
     */
    public void isShowTimeArrow() {
        if (iv_time_arrow != null) {
            if (TKUserUtil.mySelf_isTeacher() && RoomSession.isClassBegin) {
                iv_time_arrow.setVisibility(VISIBLE);
            } else {
                iv_time_arrow.setVisibility(GONE);
            }
        }
    }

    /**
     * Visibility follows the argument, but the enabled state follows RoomSession.isClassBegin. So
     * before class the icon can be visible yet disabled.
     */
    public void setRecordStatus(boolean visible) {
        if (img_status != null) {
            img_status.setVisibility(visible ? VISIBLE : GONE);
        }
        if (img_status != null) {
            img_status.setEnabled(RoomSession.isClassBegin);
        }
    }

    /**
     * Makes each icon square at padWidth or phoneWidth, for example 34x34 on a pad and 27x27 on a
     * phone. The LayoutParams cast must match each view's parent layout class, or it throws
     * ClassCastException.
     */
    private void setViewSize() {
        LinearLayout.LayoutParams back_layoutParams = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        back_layoutParams.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        back_layoutParams.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        img_back.setLayoutParams(back_layoutParams);

        LinearLayout.LayoutParams share_layoutParams = (LinearLayout.LayoutParams) ivShareScreen.getLayoutParams();
        share_layoutParams.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        share_layoutParams.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        ivShareScreen.setLayoutParams(share_layoutParams);

        LinearLayout.LayoutParams ivReportLayoutParams = (LinearLayout.LayoutParams) ivReportProblem.getLayoutParams();
        ivReportLayoutParams.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        ivReportLayoutParams.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        ivReportProblem.setLayoutParams(ivReportLayoutParams);

        LinearLayout.LayoutParams cb_picModel = (LinearLayout.LayoutParams) cb_speed_mode.getLayoutParams();
        cb_picModel.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_picModel.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_speed_mode.setLayoutParams(cb_picModel);

        // This cast is to RelativeLayout.LayoutParams instead of LinearLayout.LayoutParams, so the
        // member-list checkbox's parent must be a RelativeLayout.
        RelativeLayout.LayoutParams section_member_list = (RelativeLayout.LayoutParams) cb_member_list.getLayoutParams();
        section_member_list.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        section_member_list.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_member_list.setLayoutParams(section_member_list);

        LinearLayout.LayoutParams playBackList_params = (LinearLayout.LayoutParams) playBackList.getLayoutParams();
        playBackList_params.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        playBackList_params.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        playBackList.setLayoutParams(playBackList_params);

        LinearLayout.LayoutParams share_params = (LinearLayout.LayoutParams) share.getLayoutParams();
        share_params.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        share_params.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        share.setLayoutParams(share_params);

        LinearLayout.LayoutParams cb_file_person_media_list_params = (LinearLayout.LayoutParams) cb_file_person_media_list.getLayoutParams();
        cb_file_person_media_list_params.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_file_person_media_list_params.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_file_person_media_list.setLayoutParams(cb_file_person_media_list_params);

        LinearLayout.LayoutParams cb_tool_case_params = (LinearLayout.LayoutParams) cb_tool_case.getLayoutParams();
        cb_tool_case_params.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_tool_case_params.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_tool_case.setLayoutParams(cb_tool_case_params);

        LinearLayout.LayoutParams cb_layout_params = (LinearLayout.LayoutParams) cb_layout.getLayoutParams();
        cb_layout_params.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_layout_params.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_layout.setLayoutParams(cb_layout_params);

        LinearLayout.LayoutParams cb_control_params = (LinearLayout.LayoutParams) cb_control.getLayoutParams();
        cb_control_params.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_control_params.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_control.setLayoutParams(cb_control_params);

        LinearLayout.LayoutParams cb_choose_photo_params = (LinearLayout.LayoutParams) cb_choose_photo.getLayoutParams();
        cb_choose_photo_params.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_choose_photo_params.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_choose_photo.setLayoutParams(cb_choose_photo_params);

        LinearLayout.LayoutParams eye_protection_params = (LinearLayout.LayoutParams) eye_protection.getLayoutParams();
        eye_protection_params.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        eye_protection_params.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        eye_protection.setLayoutParams(eye_protection_params);

        LinearLayout.LayoutParams flip_camera_params = (LinearLayout.LayoutParams) flipCamera.getLayoutParams();
        flip_camera_params.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        flip_camera_params.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        flipCamera.setLayoutParams(flip_camera_params);

        LinearLayout.LayoutParams cb_setting_params = (LinearLayout.LayoutParams) cb_setting.getLayoutParams();
        cb_setting_params.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_setting_params.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        cb_setting.setLayoutParams(cb_setting_params);

        // The refresh button (its word) is the bar's square size; the line-change and status icons are smaller: 20 on pads and 16 on phones.
        LinearLayout.LayoutParams ivRefreshRoomParams = (LinearLayout.LayoutParams) ivRefreshRoom.getLayoutParams();
        ivRefreshRoomParams.width = Tools.isPad(mContext) ? padWidth : phoneWidth;
        ivRefreshRoomParams.height = Tools.isPad(mContext) ? padWidth : phoneWidth;
        ivRefreshRoom.setLayoutParams(ivRefreshRoomParams);

        LinearLayout.LayoutParams ivChangeNetLineParams = (LinearLayout.LayoutParams) ivChangeNetLine.getLayoutParams();
        ivChangeNetLineParams.width = Tools.isPad(mContext) ? 20 : 16;
        ivChangeNetLineParams.height = Tools.isPad(mContext) ? 20 : 16;
        ivChangeNetLine.setLayoutParams(ivChangeNetLineParams);

        LinearLayout.LayoutParams statueParams = (LinearLayout.LayoutParams) img_status.getLayoutParams();
        statueParams.width = Tools.isPad(mContext) ? 20 : 16;
        statueParams.height = Tools.isPad(mContext) ? 20 : 16;
        img_status.setLayoutParams(statueParams);
    }


    /**
     * One click listener and one check listener are shared by all the wired views, so each
     * callback must tell the views apart by the view it receives. CheckBoxes get the check
     * listener and other views get the click listener. Call this only after inflation, because
     * every field is dereferenced.
     */
    public void initOnClick(final OnClickListener onClick, CompoundButton.OnCheckedChangeListener onCheck) {
        txt_class_begin.setOnClickListener(onClick);
        llyt_back.setOnClickListener(onClick);
        flipCamera.setOnClickListener(onClick);
        llyt_time.setOnClickListener(onClick);
        cb_choose_photo.setOnCheckedChangeListener(onCheck);
        cb_control.setOnCheckedChangeListener(onCheck);
        cb_setting.setOnCheckedChangeListener(onCheck);
        cb_file_person_media_list.setOnCheckedChangeListener(onCheck);
        cb_tool_case.setOnCheckedChangeListener(onCheck);
        cb_layout.setOnCheckedChangeListener(onCheck);
        cb_member_list.setOnCheckedChangeListener(onCheck);
        cb_speed_mode.setOnCheckedChangeListener(onCheck);
        txt_go_big_class.setOnClickListener(onClick);
        txt_list.setOnClickListener(onClick);
        txt_disband.setOnClickListener(onClick);
        ivShareScreen.setOnClickListener(onClick);
        ivReportProblem.setOnClickListener(onClick);
        rl_hand_up.setOnClickListener(onClick);
        eye_protection.setOnCheckedChangeListener(onCheck);
        share.setOnCheckedChangeListener(onCheck);
        playBackList.setOnClickListener(onClick);
        ll_action_bar_item_notice.setOnClickListener(onClick);
        llyt_net_line.setOnClickListener(onClick);
        ivRefreshRoom.setOnClickListener(onClick);
        ll_time_text.setOnClickListener(onClick);
        ll_online_time.setOnClickListener(onClick);
        iv_time_arrow.setOnClickListener(onClick);
    }


    /**
     * Joins whatever the three labels show right now, for example "01:05:09". That is either the
     * countdown or the class time, depending on which method wrote them last.
     */
    public String getTimeString() {
        return txt_hour.getText().toString() + ":" + txt_min.getText().toString() + ":" + txt_ss.getText().toString();
    }

    /**
     * The difference is treated as seconds, since the timer is given time * 1000. For example, a
     * starttime of 10000 and a localTime of 6400 give 3600 s, so the timer runs 3,600,000 ms and
     * ticks every 1000 ms. If the difference is zero or negative, CountDownTimer finishes at once
     * without ticking, and the labels keep their previous text.
     */
    public void onStartNoInClassTime(long localTime) {
        //倒计时
        final long time = RoomInfo.getInstance().starttime - localTime;
        // Stops the earlier timer before replacing it. The explicit onFinish call runs that
        // timer's own finish callback.
        if (countdownToClass != null) {
            countdownToClass.cancel();
            countdownToClass.onFinish();
            countdownToClass = null;
        }

        // Shows the hour, minute and second labels and their separators so the first tick writes
        // into visible views.
        txt_hour.setVisibility(View.VISIBLE);
        txt_min.setVisibility(View.VISIBLE);
        txt_mao_01.setVisibility(View.VISIBLE);
        txt_mao_02.setVisibility(View.VISIBLE);
        txt_ss.setVisibility(View.VISIBLE);

        countdownToClass = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 除法下取整特性及Java定点数计算
                long totalRemainSeconds = millisUntilFinished / 1000;
                // Worked example: 93,784,000 ms gives 93784 s, then 1563 minutes, 26 hours and 1
                // day. That leaves 4 seconds, and minutes become 1563 - 1560 = 3. Flooring also
                // means a first tick at 3,599,999 ms shows 00:59:59.
                long minutes = totalRemainSeconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;
                long seconds = totalRemainSeconds - minutes * 60;
                minutes = minutes - 60 * hours;

                // When at least one day remains, hours are reduced below 24. In the example, 26
                // becomes 2, so the labels read "02:03:04" and the day count goes to the status
                // text.
                if (days > 0) {
                    hours = hours - 24 * days;
                }

                String txt_hour_string = decimalFormat.format(hours);
                String txt_min_string = decimalFormat.format(minutes);
                String txt_ss_string = decimalFormat.format(seconds);
                txt_hour.setText(txt_hour_string);
                txt_min.setText(txt_min_string);
                txt_ss.setText(txt_ss_string);
                // Only pads get status text: the countdown caption, plus the day-count string when
                // days is above 0. On phones both parts are empty, so tv_statue is cleared.
                tv_statue.setText(
                        (Tools.isPad(mContext) ? mContext.getString(R.string.tk_countdown_to_class) : "") +
                                (Tools.isPad(mContext) ? days > 0 ? mContext.getString(R.string.tk_countdown_to_class_in_day, String.valueOf(days)) : "" : "")
                );
            }

            @Override
            public void onFinish() {
            }

        };
        countdownToClass.start();
    }

    /**
     * Can be called when no timer exists. The labels keep the last values the timer wrote.
     */
    public void onStopTime() {
        if (countdownToClass != null) {
            countdownToClass.cancel();
            countdownToClass.onFinish();
            countdownToClass = null;
        }
    }


    /**
     * Here enable is true while sharing. Teachers and patrols lose the file and media list while
     * sharing. Every other role has image upload set to the opposite of enable.
     * ToolsPopupWindow.screenShare is called in every case.
     */
    public void onShareScreenTabbarUi(boolean enable) {
        if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isPatrol()) {
            cb_file_person_media_list.setVisibility(enable ? View.GONE : View.VISIBLE);
        } else {
            onImageUpload(!enable);
        }
        ToolsPopupWindow.getInstance().screenShare();
    }

    /**
     * 学生上传图片按钮
     */
    public void onImageUpload(boolean canUpload) {
        if (!TKUserUtil.mySelf_isStudent()) {
            cb_choose_photo.setVisibility(View.GONE);
            return;
        }
        cb_choose_photo.setVisibility(canUpload ? View.VISIBLE : View.GONE);
        if (TKUserUtil.mySelf().getProperties().containsKey("canupload")) {
            Object canupload = TKUserUtil.mySelf().getProperties().get("canupload");
            if (!Tools.isTure(canupload))
                cb_choose_photo.setVisibility(View.GONE);
        } else {
            boolean CanDrawingBoard = RoomControler.isShowUploadImageCourse();
            if (!CanDrawingBoard)
                cb_choose_photo.setVisibility(View.GONE);
        }
    }

    /**
     * RoomOperation.localTime is read as a count of seconds. For example, 3725 gives 62 minutes
     * and 1 hour, so minutes become 2 and seconds 3725 - 3720 = 5, showing "01:02:05". Hours do
     * not wrap at 24, so 90000 shows "25:00:00".
     */
    public void updateTime(boolean isReset) {
        if (isReset) {
            txt_hour.setText("00");
            txt_min.setText("00");
            txt_ss.setText("00");
        } else {
            long currentMillis = RoomOperation.localTime;
            long min = currentMillis / 60;
            long hour = min / 60;
            String txt_hour_string = decimalFormat.format(hour);
            min = min - 60 * hour;
            String txt_min_string = decimalFormat.format(min);
            String txt_ss_string = decimalFormat.format(currentMillis - (hour * 60 + min) * 60);
            txt_hour.setText(txt_hour_string);
            txt_min.setText(txt_min_string);
            txt_ss.setText(txt_ss_string);
        }
    }

    /**
     * Uses the smaller of the passed value and RoomOperation.localTime, so online time never shows
     * more than class time. For example, a value of 4000 with a localTime of 3725 displays
     * 01:02:05. The split into hours, minutes and seconds matches updateTime.
     */
    public void updateOnlineTime(boolean isReset, long currentMillis) {
        if (isReset) {
            txt_hour_online.setText("00");
            txt_min_online.setText("00");
            txt_ss_online.setText("00");
        } else {
            if (RoomOperation.localTime <= currentMillis) {
                currentMillis = RoomOperation.localTime;
            }
            long min = currentMillis / 60;
            long hour = min / 60;
            String txt_hour_string = decimalFormat.format(hour);
            min = min - 60 * hour;
            String txt_min_string = decimalFormat.format(min);
            String txt_ss_string = decimalFormat.format(currentMillis - (hour * 60 + min) * 60);
            txt_hour_online.setText(txt_hour_string);
            txt_min_online.setText(txt_min_string);
            txt_ss_online.setText(txt_ss_string);
        }
    }

    /**
     * Has an effect only before RoomOperation reports the class as begun. A type of 0 shows the
     * class-time row, and any other value shows the online-time row; the two are never shown
     * together.
     */
    public void showTimeType(int type) {
        if (!RoomOperation.getInstance().isAlreadyBegin) {
            ll_time_text.setVisibility((type == 0) ? VISIBLE : GONE);
            ll_online_time.setVisibility((type == 0) ? GONE : VISIBLE);
        }
    }

    /**
     * The cast requires this bar's parent to use RelativeLayout.LayoutParams.
     */
    public RelativeLayout.LayoutParams getTitleBarLayoutParams() {
        return (RelativeLayout.LayoutParams) getLayoutParams();
    }

    /**
     * The tag marks a tool case that this method hid. Hiding only acts on a visible view and sets
     * the mark. Showing only acts when the mark is present, and clears it. So a tool case hidden
     * some other way stays hidden. Because the field is static, the mark is shared by all
     * instances.
     */
    public void hideToolView(boolean status) {
        if (!status) {
            if (cb_tool_case.getTag() != null) {
                cb_tool_case.setTag(null);
                cb_tool_case.setVisibility(VISIBLE);
            }
        } else {
            if (cb_tool_case.getVisibility() == VISIBLE) {
                cb_tool_case.setTag(true);
                cb_tool_case.setVisibility(GONE);
            }
        }
    }

    /**
     * Chooses the control button's background from the enabled flag and whether deep color mode is
     * 1, then sets the enabled state to match. The ToolsPopupWindow grouping update receives the
     * opposite of the flag. Because the method is static, some instance must already have bound
     * cb_control.
     */
    public static void setToolsBg(boolean isEnabled) {
        if (isEnabled) {
            if (SkinUtil.getInstance().isDeepColorMode() == 1) {
                cb_control.setBackgroundResource(R.drawable.tk_selector_control_black);
            } else {
                cb_control.setBackgroundResource(R.drawable.tk_selector_control);
            }
        } else {
            if (SkinUtil.getInstance().isDeepColorMode() == 1) {
                cb_control.setBackgroundResource(R.drawable.tk_control_unselect_deep);
            } else {
                cb_control.setBackgroundResource(R.drawable.tk_control_unselect_undeep);
            }
        }
        cb_control.setEnabled(isEnabled);
        ToolsPopupWindow.getInstance().updateForGrouping(!isEnabled);
    }

}
