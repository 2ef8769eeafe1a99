/*
 * Builds one video tile for the one-to-many layout by inflating its own frame and finding its
 * extra views. It then updates the pen, volume and raise-hand indicators from a RoomUser.
 * setParentLayoutParamt resizes the child icons only when the tile size changes. setPenStatus ends
 * by calling setSpeakerStatue, so a visible speaker icon always hides the pen icon, whatever the
 * draw permission. A non-empty tk_vicecamera also hides the pen icon, while page, number and the
 * remaining public flags have no setter logic here.
 */
package com.zalnotra.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.classroomsdk.thirdpartysource.lang3.StringUtils;
import com.classroomsdk.thirdpartysource.lottie.LottieAnimationView;
import com.zalnotra.R;
import com.zalnotra.room.RoomSession;
import com.zalnotra.room.SetRoomInfor;
import com.zalnotra.tools.CustomizedManage;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.view.ToolsView;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.CommonUtil;
import com.velmeren.room.entity.RoomUser;

public class VideoItemToMany extends BaseVideoItem {

    public ImageView iv_sperker;
    public ImageView tk_img_scale_video;
    public LottieAnimationView mLottieAnimationView;
    public View speaker_bg;

    public int page;
    public int number;

    public boolean isShow = false;

    public String tk_maincamera;
    public String tk_vicecamera;

    public boolean isOnlyShowTeachersAndVideos = true;
    public boolean isShowBig = false;

    public VideoItemToMany(Activity activity) {
        super();
        initView(activity);
    }


    @Override
    public void initView(Activity activity) {
        // parent is assigned before super.initView runs, and the findViewById calls below read
        // from this inflated frame, so this order must stay.
        parent = (TkVideoRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.tk_item_video_frame_one_to_many, null);

        super.initView(activity);
        speaker_bg = parent.findViewById(R.id.speaker_bg);
        mLottieAnimationView = parent.findViewById(R.id.animation_view);
        tk_img_scale_video = parent.findViewById(R.id.tk_img_scale_video);
        iv_sperker = parent.findViewById(R.id.iv_sperker);
    }


    @Override
    public void setParentLayoutParamt(RelativeLayout.LayoutParams layoutParams) {
        parent.setLayoutParams(layoutParams);

        // The new params are applied above before this check, so a call with an unchanged size
        // still attaches them but skips the icon resizing below.
        if (this.parentWid == layoutParams.width && this.parentHid == layoutParams.height)
            return;

        super.setParentLayoutParamt(layoutParams);

        RelativeLayout.LayoutParams layoutParamsTwo = (RelativeLayout.LayoutParams)
                tk_img_scale_video.getLayoutParams();

        // The scale and speaker icons become squares as wide as the pen icon, and both views
        // receive this same LayoutParams object.
        layoutParamsTwo.width = layoutParamsTwo.height = img_pen_new.getLayoutParams().width;

        tk_img_scale_video.setLayoutParams(layoutParamsTwo);
        iv_sperker.setLayoutParams(layoutParamsTwo);

        RelativeLayout.LayoutParams lottieLayoutParams = (RelativeLayout.LayoutParams)
                mLottieAnimationView.getLayoutParams();
        // The raise-hand animation takes half the tile in each direction, for example a 400x300
        // tile gives a 200x150 animation.
        lottieLayoutParams.height = layoutParams.height / 2;
        lottieLayoutParams.width = layoutParams.width / 2;
        mLottieAnimationView.setLayoutParams(lottieLayoutParams);
    }

    public void setOnlyShowTeachersAndVideos(boolean is) {
        isOnlyShowTeachersAndVideos = is;
    }

    /**
     * The pen icon shows only when the speaker icon is not visible, the user's "candraw" property
     * is true, the class has begun and tk_vicecamera is empty; in every other case it is gone.
     */
    public void setSpeakerStatue(RoomUser roomUser) {
        if (iv_sperker.getVisibility() == View.VISIBLE) {
            img_pen_new.setVisibility(View.GONE);
        } else {
            if (Tools.isTure(roomUser.getProperties().get("candraw")) && RoomSession.isClassBegin) {
                img_pen_new.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(tk_vicecamera)) {
                    img_pen_new.setVisibility(View.GONE);
                } else {
                    img_pen_new.setVisibility(View.VISIBLE);
                }
            } else {
                img_pen_new.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same pen-icon rule as setSpeakerStatue and also toggles the drawing tools, but
     * only for the local user and only when toolsView is given. The tools are shown only while no
     * screen is shared, yet they are hidden regardless of screen sharing.
     */
    public void setPenStatus(Context context, RoomUser roomUser, ToolsView toolsView) {
        if (Tools.isTure(roomUser.getProperties().get("candraw")) && RoomSession.isClassBegin) {
            img_pen_new.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(tk_vicecamera)) {
                img_pen_new.setVisibility(View.GONE);
            } else {
                img_pen_new.setVisibility(View.VISIBLE);
            }

            if (roomUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId())
                    && toolsView != null) {
                if (!RoomSession.isShareScreen) {
                    toolsView.showTools(true);
                }
            }
        } else {
            img_pen_new.setVisibility(View.GONE);
            if (roomUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId())
                    && toolsView != null) {
                toolsView.showTools(false);
            }
        }
        // A user with a non-empty primaryColor tints the pen icon and refreshes the tool pen
        // colour, but only when toolsView is non-null; a user without the key gets a colour from
        // SetRoomInfor instead.
        if (roomUser.getProperties().containsKey("primaryColor")) {
            String penColor = (String) roomUser.getProperties().get("primaryColor");
            if (!TextUtils.isEmpty(penColor) && toolsView != null) {
                CommonUtil.changeBtimapColor(img_pen_new, penColor);
                toolsView.setToolPenColor();
            }
        } else {
            SetRoomInfor.getInstance().setUserPenColor(context, roomUser);
        }
        // Runs last so that the speaker icon's visibility overrides the pen visibility set above.
        setSpeakerStatue(roomUser);
    }

    public void setVolumeStatus(RoomUser roomUser, VideoItemToMany videoItemToMany) {
        int t = roomUser.getPublishState();
        boolean has_audio = !roomUser.isDisableAudio();

        // Publish state 0 hides the volume icon. With audio enabled, states 1 and 3 show the open
        // icon and states 2 and 4 show the off icon, while any other value leaves the icon as it
        // was. With audio disabled, any non-zero state shows the unused icon.
        if (t == 0) {
            img_volume.setVisibility(View.GONE);
        } else if (has_audio) {
            if (t == 1 || t == 3) {
                img_volume.setVisibility(View.VISIBLE);
                img_volume.setImageResource(CustomizedManage.getInstance().getAudioIconOpen());
            } else if (t == 2 || t == 4) {
                img_volume.setVisibility(View.VISIBLE);
                img_volume.setImageResource(CustomizedManage.getInstance().getAudioIconOff());
            }
        } else {
            img_volume.setVisibility(View.VISIBLE);
            img_volume.setImageResource(R.drawable.tk_volume_unused);
        }
        // Posted to the view's queue so it runs on the UI thread; INVISIBLE rather than GONE keeps
        // the animation's space in the layout.
        mLottieAnimationView.post(()->{
            if (mLottieAnimationView!=null) {
                mLottieAnimationView.setVisibility(roomUser.isRaiseHand() ? View.VISIBLE : View.INVISIBLE);
            }});
    }

    @Override
    public String toString() {
        return "VideoItemToMany{" +
                "peerid='" + peerid + '\'' +
                '}';
    }
}
