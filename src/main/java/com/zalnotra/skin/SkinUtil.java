/*
 * Themes the classroom screen from the room's skin settings: it paints the room background and
 * recolours or shows and hides title-bar controls. Most methods read the `RoomInfo` singleton on
 * each call. `isDeepColorMode()` picks between the grey icon set and the dark icon set.
 * `setBackgroundUI(ImageView, ClassRoomTitleBarView)` runs the background step and then each
 * title-bar step in turn. A failed background image load retries through a `Handler` and a shared
 * `reload` counter, and falls back to a solid colour after three retries.
 */
package com.zalnotra.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.classroomsdk.Constant;
import com.classroomsdk.thirdpartysource.glide.Glide;
import com.classroomsdk.thirdpartysource.glide.load.DataSource;
import com.classroomsdk.thirdpartysource.glide.load.engine.GlideException;
import com.classroomsdk.thirdpartysource.glide.request.RequestListener;
import com.classroomsdk.thirdpartysource.glide.request.RequestOptions;
import com.classroomsdk.thirdpartysource.glide.request.target.Target;
import com.classroomsdk.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.zalnotra.utils.TKUserUtil;

public class SkinUtil {
    String TAG = SkinUtil.class.getSimpleName();
    private static SkinUtil mInstance;

    private Handler handler;

    /**
     * Lazy singleton: creation sits inside a lock on the class, so two threads calling at once
     * still get one instance.
     */
    public static SkinUtil getInstance() {
        synchronized (SkinUtil.class) {
            if (mInstance == null) {
                mInstance = new SkinUtil();
            }
        }
        return mInstance;
    }

    /**
     * Returns 0 when the room has neither a background image nor a background colour, whatever
     * `shadeicon` says. Otherwise it returns `shadeicon` parsed as an int, or 0 if it is missing
     * or not a number. For example, image "x" with shadeicon "1" gives 1, and shadeicon "abc"
     * gives 0. Callers test this differently: `setTopRightUI` treats any non-zero value as dark,
     * while `setTopBarTimeUi` and `onErrorReLoadBackground` treat only 1 as dark.
     */
    public int isDeepColorMode() {
        if (TextUtils.isEmpty(RoomInfo.getInstance().getBackgroundimg()) && TextUtils.isEmpty(RoomInfo.getInstance().getBackgroundcolor())) {
            return 0;
        } else {
            try {
                return Integer.parseInt(RoomInfo.getInstance().getShadeicon());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Configured background colour, or black when none is set; the string goes straight to
     * `Color.parseColor`, so it must be a form that method accepts.
     */
    public String getBackgroundColor() {
        return TextUtils.isEmpty(RoomInfo.getInstance().getBackgroundcolor()) ? "#000000" : RoomInfo.getInstance().getBackgroundcolor();
    }


    public interface DownloadCallBack {
        public void onSuccess();
    }

    /**
     * Held for a caller to register.
     */
    private DownloadCallBack downloadCallBack;

    public void setDownloadCallBack(DownloadCallBack downloadCallBack) {
        this.downloadCallBack = downloadCallBack;
    }

    /**
     * Applies the full skin: room background first, then the clock, speed-mode, screen-share and
     * top-right controls, and the header colour last. The header step only overrides the bar's
     * background when a colour is configured.
     */
    public void setBackgroundUI(ImageView iv_root_bg, ClassRoomTitleBarView titleBarView) {
        setClassBackground(iv_root_bg);
        setTopBarTimeUi(titleBarView);
        setSpeedModeUI(titleBarView);
        setShareScreenUI(titleBarView);
        setTopRightUI(titleBarView);
        setTitleBarColor(titleBarView);
    }

    /**
     * A non-empty URL wins and is loaded into `imageView` while `view` is left as is. Otherwise
     * `view` gets the given colour, or black if that is empty too.
     */
    public void setBackgroundUI(View view, ImageView imageView, String urlBackground, String backgroundColor) {
        if (TextUtils.isEmpty(urlBackground)) {
            if (TextUtils.isEmpty(backgroundColor)) {
                view.setBackgroundColor(Color.parseColor("#000000"));
            } else {
                view.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        } else {
            Glide.with(imageView).setDefaultRequestOptions(new RequestOptions().fitCenter()).load(urlBackground).into(imageView);
        }
    }


    /**
     * Black is set first so the view has a base colour even on the early return and while an image
     * is loading. A customised build with room type 0 keeps only that black.
     */
    public void setClassBackground(ImageView imageView) {
        imageView.setBackgroundResource(R.color.black);
        String backgroundimg = RoomInfo.getInstance().getBackgroundimg();
        if (Constant.IS_CUSTOMZIED && RoomInfo.getInstance().getRoomType() == 0) {
            return;
        }

        if (TextUtils.isEmpty(backgroundimg)) {
            TKLog.d(TAG, "setBackgroundColor:");
            imageView.setBackgroundColor(Color.parseColor(getBackgroundColor()));
        } else {
            TKLog.d(TAG, "setBackgroundImage:" + backgroundimg);
            // The listener drives the retry cycle. A failure queues `onErrorReLoadBackground`, and
            // a success cancels queued work and resets the counter.
            Glide.with(imageView)
                    .setDefaultRequestOptions(new RequestOptions().fitCenter()).load(backgroundimg)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Created on first failure, so the `Handler` binds to the looper of
                            // the thread delivering that callback.
                            if (handler == null) {
                                handler = new Handler();
                            }
                            // Posting instead of calling directly keeps the retry out of the
                            // listener callback that is still running.
                            handler.post(() -> onErrorReLoadBackground(imageView));
                            // Returning false lets the library go on with its own failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Reset only here, so a later failure after a success again gets the
                            // full three retries.
                            reload = 0;
                            if (handler != null) {
                                // Clears any retry still queued on this handler.
                                handler.removeCallbacksAndMessages(null);
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Consecutive failed loads. It is shared by all `setClassBackground` calls and only reset on a
     * successful load.
     */
    private int reload;

    // Retries the background image up to three times, then falls back to a solid color
    public void onErrorReLoadBackground(ImageView imageView) {
        // Counter trace: failures 1, 2 and 3 each re-run `setClassBackground`, and failure 4
        // paints the fallback colour. Without a success in between, any later failure keeps
        // counting past 3 and goes straight to the fallback.
        reload++;
        if (reload <= 3) {
            // The retry re-enters `setClassBackground`, which repaints black and starts a new load
            // with the same listener.
            imageView.post(() -> setClassBackground(imageView));
        } else {
            // The fallback default depends on the mode: white in dark mode 1, black otherwise. A
            // configured background colour is used in both cases.
            if (isDeepColorMode() == 1) {
                imageView.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(RoomInfo.getInstance().getBackgroundcolor()) ? "#ffffff" : RoomInfo.getInstance().getBackgroundcolor()));
            } else {
                imageView.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(RoomInfo.getInstance().getBackgroundcolor()) ? "#000000" : RoomInfo.getInstance().getBackgroundcolor()));
            }
        }
    }

    /**
     * The report button case by case: report enabled and the user not on patrol shows it, unless
     * help is hidden and the user is an auditor, student or spectator. In every other case it
     * shows only for a patrol user whose room allows app patrol reports. So a patrol user depends
     * on `allowAppPatrolReport` even when reporting is enabled.
     */
    public void setTopRightUI(ClassRoomTitleBarView titleBarView) {
        if (RoomControler.isShowReportProblem() && !TKUserUtil.mySelf_isPatrol()) {
            if (RoomControler.isHideShowHelp() && (TKUserUtil.mySelf_isAuditors()
                    || TKUserUtil.mySelf_isStudent()
                    || TKUserUtil.mySelf_isSpectator())) {
                titleBarView.ivReportProblem.setVisibility(View.GONE);
            } else {
                titleBarView.ivReportProblem.setVisibility(View.VISIBLE);
            }
        } else {
            if (RoomControler.allowAppPatrolReport() && TKUserUtil.mySelf_isPatrol()) {
                titleBarView.ivReportProblem.setVisibility(View.VISIBLE);
            } else {
                titleBarView.ivReportProblem.setVisibility(View.GONE);
            }
        }
        // The network-line group and the refresh button share a single hide flag.
        titleBarView.llyt_net_line.setVisibility(RoomControler.isHideNetworkAndRefresh() ? View.GONE : View.VISIBLE);
        titleBarView.ivRefreshRoom.setVisibility(RoomControler.isHideNetworkAndRefresh() ? View.GONE : View.VISIBLE);

        // Mode 0 takes the grey icon set with light text; any other value takes the dark set with
        // near-black text.
        if (isDeepColorMode() == 0) {
            titleBarView.ivFocusMode.setBackgroundResource(R.drawable.focusmode);
            titleBarView.ivRefreshRoom.setBackgroundResource(R.drawable.tk_img_force_refresh);
            titleBarView.ivChangeNetLine.setBackgroundResource(R.drawable.tk_img_change_net_line);
            titleBarView.iv_arrow_net.setImageResource(R.drawable.tk_arrow_down);
            titleBarView.iv_time_arrow.setImageResource(R.drawable.tk_arrow_down);
            titleBarView.ivReportProblem.setBackgroundResource(R.drawable.tk_report_problem_grey);

            titleBarView.cb_member_list.setBackgroundResource(R.drawable.tk_selector_member_list_grey);
            titleBarView.cb_file_person_media_list.setBackgroundResource(R.drawable.tk_selector_file_person_media_list_grey);
            titleBarView.share.setBackgroundResource(R.drawable.tk_selector_share_grey);
            // `cb_tool_case` and `cb_control` are reached through the class, so these calls style
            // the shared static views rather than ones owned by `titleBarView`.
            ClassRoomTitleBarView.cb_tool_case.setBackgroundResource(R.drawable.tk_selector_tool_case_grey);
            titleBarView.cb_layout.setBackgroundResource(R.drawable.tk_selector_layout_case);
            ClassRoomTitleBarView.cb_control.setBackgroundResource(R.drawable.tk_selector_control_grey);
            titleBarView.img_status.setBackgroundResource(R.drawable.tk_selector_record_grey);
            titleBarView.cb_choose_photo.setBackgroundResource(R.drawable.tk_selector_choose_photo_grey);
            titleBarView.eye_protection.setBackgroundResource(R.drawable.tk_selector_eye_protection_grey);
            titleBarView.cb_setting.setBackgroundResource(R.drawable.tk_selector_setting_protection_grey);

            titleBarView.img_back.setImageResource(R.drawable.icon_back_grey);
            titleBarView.flipCamera.setImageResource(R.drawable.tk_flip_camera_grey);

            titleBarView.playBackList.setBackgroundResource(R.drawable.tk_selector_playback_list_grey);

            titleBarView.iv_actionbar_notice.setBackgroundResource(R.drawable.tk_ic_notice_grey);
            titleBarView.tv_actionbar_notice.setTextColor(Color.parseColor("#F2F2F2"));
            titleBarView.tk_line_name.setTextColor(Color.parseColor("#F2F2F2"));
            titleBarView.view_actionbar_item_notice_line.setBackgroundColor(Color.parseColor("#F2F2F2"));

        } else {
            titleBarView.ivFocusMode.setBackgroundResource(R.drawable.focusmode_gray);
            titleBarView.ivRefreshRoom.setBackgroundResource(R.drawable.tk_img_force_refresh_gray);
            titleBarView.ivChangeNetLine.setBackgroundResource(R.drawable.tk_img_change_net_line_gray);
            titleBarView.iv_arrow_net.setImageResource(R.drawable.tk_arrow_down_grey);
            titleBarView.iv_time_arrow.setImageResource(R.drawable.tk_arrow_down_grey);
            titleBarView.ivReportProblem.setBackgroundResource(R.drawable.tk_report_problem_black);

            titleBarView.img_status.setBackgroundResource(R.drawable.tk_selector_record_black);

            titleBarView.cb_member_list.setBackgroundResource(R.drawable.tk_selector_member_list_black);
            titleBarView.cb_file_person_media_list.setBackgroundResource(R.drawable.tk_selector_file_person_media_list_black);
            titleBarView.share.setBackgroundResource(R.drawable.tk_selector_share_black);
            ClassRoomTitleBarView.cb_tool_case.setBackgroundResource(R.drawable.tk_selector_tool_case_black);
            titleBarView.cb_layout.setBackgroundResource(R.drawable.tk_selector_layout_case_black);
            ClassRoomTitleBarView.cb_control.setBackgroundResource(R.drawable.tk_selector_control_black);

            titleBarView.cb_choose_photo.setBackgroundResource(R.drawable.tk_selector_choose_photo_black);
            titleBarView.eye_protection.setBackgroundResource(R.drawable.tk_selector_eye_protection_black);
            titleBarView.cb_setting.setBackgroundResource(R.drawable.tk_selector_setting_protection_black);

            titleBarView.img_back.setImageResource(R.drawable.icon_back_black);
            titleBarView.flipCamera.setImageResource(R.drawable.tk_flip_camera_black);
            titleBarView.playBackList.setBackgroundResource(R.drawable.tk_selector_playback_list_black);

            titleBarView.iv_actionbar_notice.setBackgroundResource(R.drawable.tk_ic_notice_deepcolor);
            titleBarView.tv_actionbar_notice.setTextColor(Color.parseColor("#FF232325"));
            titleBarView.tk_line_name.setTextColor(Color.parseColor("#FF232325"));
            // The 0x80 alpha prefix gives the divider half opacity over the bar.
            titleBarView.view_actionbar_item_notice_line.setBackgroundColor(Color.parseColor("#80232325"));

        }
    }

    /**
     * Styles the static `cb_speed_mode` view, so it affects every title bar sharing it; 0 gives
     * the grey selector and any other value the dark one.
     */
    public void setSpeedModeUI(ClassRoomTitleBarView titleBarView) {
        if (isDeepColorMode() == 0) {
            ClassRoomTitleBarView.cb_speed_mode.setBackgroundResource(R.drawable.tk_select_speed_grey);
        } else {
            ClassRoomTitleBarView.cb_speed_mode.setBackgroundResource(R.drawable.tk_select_speed_black);
        }
    }

    /**
     * Same rule as the other icon setters: mode 0 gets the light selector, and anything else the
     * dark one.
     */
    public void setShareScreenUI(ClassRoomTitleBarView titleBarView) {
        if (isDeepColorMode() == 0) {
            titleBarView.ivShareScreen.setBackgroundResource(R.drawable.tk_select_screen_share_light);
        } else {
            titleBarView.ivShareScreen.setBackgroundResource(R.drawable.tk_select_screen_share_black);
        }

    }

    /**
     * Covers only the five plain clock fields (hours, colon, minutes, colon, seconds); the
     * `_online` counterparts are recoloured elsewhere but never shown or hidden here.
     */
    public void setTimeVisibility(ClassRoomTitleBarView titleBarView, int visibility) {
        titleBarView.txt_hour.setVisibility(visibility);
        titleBarView.txt_mao_01.setVisibility(visibility);
        titleBarView.txt_min.setVisibility(visibility);
        titleBarView.txt_mao_02.setVisibility(visibility);
        titleBarView.txt_ss.setVisibility(visibility);
    }

    /**
     * Applied only for strings longer than six characters. "#RRGGBB" (7) and "#AARRGGBB" (9) pass,
     * while "#FFF" or an empty value leave the bar's current background unchanged.
     */
    private void setTitleBarColor(ClassRoomTitleBarView titleBarView) {
        if (!TextUtils.isEmpty(RoomInfo.getInstance().getHeaderBackgroundColor()) && RoomInfo.getInstance().getHeaderBackgroundColor().length() > 6) {
            titleBarView.title_bar_parent.setBackgroundColor(Color.parseColor(RoomInfo.getInstance().getHeaderBackgroundColor()));
        }
    }

    /**
     * Only mode 1 counts as dark here, unlike the icon setters. Within each mode, a started class
     * shows the running clock and hides the status text. Before class the clock is hidden and only
     * the status text colour is set; its visibility is left as it was.
     */
    public void setTopBarTimeUi(ClassRoomTitleBarView titleBarView) {
        Context context = titleBarView.tv_statue.getContext();
        if (isDeepColorMode() == 1) {
            if (RoomSession.isClassBegin) {
                setTimeVisibility(titleBarView, View.VISIBLE);
                titleBarView.tv_statue.setVisibility(View.GONE);
                // Green clock badge for a class in progress in dark mode; before class the dark
                // mode uses the red one.
                titleBarView.view_statue.setBackgroundResource(R.drawable.tk_classing_clock_green);
                titleBarView.txt_hour.setTextColor(context.getColor(R.color.color_ff232325));
                titleBarView.txt_mao_01.setTextColor(context.getColor(R.color.color_ff232325));
                titleBarView.txt_min.setTextColor(context.getColor(R.color.color_ff232325));
                titleBarView.txt_mao_02.setTextColor(context.getColor(R.color.color_ff232325));
                titleBarView.txt_ss.setTextColor(context.getColor(R.color.color_ff232325));

                titleBarView.txt_hour_online.setTextColor(context.getColor(R.color.color_ff232325));
                titleBarView.txt_mao_01_online.setTextColor(context.getColor(R.color.color_ff232325));
                titleBarView.txt_min_online.setTextColor(context.getColor(R.color.color_ff232325));
                titleBarView.txt_mao_02_online.setTextColor(context.getColor(R.color.color_ff232325));
                titleBarView.txt_ss_online.setTextColor(context.getColor(R.color.color_ff232325));

            } else {
                setTimeVisibility(titleBarView, View.GONE);
                titleBarView.tv_statue.setTextColor(context.getColor(R.color.color_ff232325));
                titleBarView.view_statue.setBackgroundResource(R.drawable.tk_classing_clock_red);
            }
            // Both the started and not-started branches finish by styling the online-count icon
            // and text, so that part depends only on the mode.
            titleBarView.iv_online_number.setImageResource(R.drawable.tk_icon_people_deepcolor);
            // 0xCC alpha makes the count text about 80% opaque.
            titleBarView.tv_online_number.setTextColor(Color.parseColor("#CC303030"));

        } else {
            if (RoomSession.isClassBegin) {
                setTimeVisibility(titleBarView, View.VISIBLE);
                titleBarView.tv_statue.setVisibility(View.GONE);
                // Light mode uses separate grey badges for a class in progress and for one not yet
                // started.
                titleBarView.view_statue.setBackgroundResource(R.drawable.tk_classing_clock_grey);

                titleBarView.txt_hour.setTextColor(context.getColor(R.color.color_F2F2F2));
                titleBarView.txt_mao_01.setTextColor(context.getColor(R.color.color_F2F2F2));
                titleBarView.txt_min.setTextColor(context.getColor(R.color.color_F2F2F2));
                titleBarView.txt_mao_02.setTextColor(context.getColor(R.color.color_F2F2F2));
                titleBarView.txt_ss.setTextColor(context.getColor(R.color.color_F2F2F2));

                titleBarView.txt_hour_online.setTextColor(context.getColor(R.color.color_F2F2F2));
                titleBarView.txt_mao_01_online.setTextColor(context.getColor(R.color.color_F2F2F2));
                titleBarView.txt_min_online.setTextColor(context.getColor(R.color.color_F2F2F2));
                titleBarView.txt_mao_02_online.setTextColor(context.getColor(R.color.color_F2F2F2));
                titleBarView.txt_ss_online.setTextColor(context.getColor(R.color.color_F2F2F2));
            } else {
                setTimeVisibility(titleBarView, View.GONE);
                titleBarView.tv_statue.setTextColor(context.getColor(R.color.color_F2F2F2));
                titleBarView.view_statue.setBackgroundResource(R.drawable.tk_unclassing_clock_grey);
            }
            titleBarView.iv_online_number.setImageResource(R.drawable.tk_icon_people_grey);
            // Same near-white used for the clock text in light mode, so the count matches the
            // timer.
            titleBarView.tv_online_number.setTextColor(Color.parseColor("#F2F2F2"));
        }
    }

}
