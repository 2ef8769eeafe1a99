/*
 * Offers three mirror choices in a settings popup and saves the one tapped under the preference
 * key "tk_video_mirror", as the name of the enum constant.
 */
package com.zalnotra.setting;

import com.velmeren.room.entity.TKVideoMirrorMode;
import com.zalnotra.R;
import com.zalnotra.utils.SharePreferenceUtil;

import java.util.Arrays;

/** Chooses how the own video is mirrored; kept as "tk_video_mirror" (the mode's name). */
public class VideoMirrorPopupWindow extends ChoicePopup {
    private static final VideoMirrorPopupWindow INSTANCE = new VideoMirrorPopupWindow();

    public static VideoMirrorPopupWindow getInstance() {
        return INSTANCE;
    }

    public void showPopupWindow() {
        TKVideoMirrorMode[] modes = TKVideoMirrorMode.values();
        // The tapped index picks modes[i], so the three labels must stay in the order of
        // TKVideoMirrorMode's constants.
        show(Arrays.asList(activity.getString(R.string.tk_only_front_facing_camera), activity.getString(R.string.tk_on), activity.getString(R.string.tk_off)),
                i -> SharePreferenceUtil.putString(activity, "tk_video_mirror", modes[i].name()));
    }
}
