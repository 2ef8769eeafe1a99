/*
 * Picks a local video resolution tier from a count and applies it through TKRoomManager, a
 * singleton that remembers the last tier applied. The room's "videowidth" and "videoheight"
 * properties give the default, which is used whenever it is no larger than the tier's width.
 * setSelfVideoChangeDefult clears the remembered tier so that the next setVideoSize call applies
 * again.
 */
package com.zalnotra.utils;

import com.zalnotra.tools.CustomizedManage;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.VideoProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoProfileUtil {
    private static volatile VideoProfileUtil mInstance = null;
    /**
     * This is the last tier applied, 0 to 4, with 0 meaning the room default; it lets setVideoSize
     * skip repeat calls for the same tier.
     */
    private int videoProfilecType;
    static VideoProfile videoProfile;
    private static JSONObject jsonObject;
    private static String defultW, defultH;


    /**
     * This blocks a second construction, for example through reflection, once the singleton
     * exists.
     */
    private VideoProfileUtil() {
        // 防止重复调用
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * The volatile field together with the second null check inside the lock ensures only one
     * instance is created.
     */
    public static VideoProfileUtil getInstance() {
        if (mInstance == null) {
            synchronized (VideoProfileUtil.class) {
                if (mInstance == null) {
                    mInstance = new VideoProfileUtil();
                }
            }
        }
        return mInstance;
    }

    private static String getDefultVideoProfileWidth() {
        jsonObject = TKRoomManager.getInstance().getRoomProperties();
        // The key is searched in the whole JSON text, not just in the top-level names. A missing
        // key gives "0", and if getString throws, the previous static value is returned.
        if (jsonObject != null && jsonObject.toString().contains("videowidth")) {
            try {
                defultW = jsonObject.getString("videowidth");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            defultW = "0";
        }
        return defultW;
    }

    private static String getDefultVideoProfileHeight() {
        jsonObject = TKRoomManager.getInstance().getRoomProperties();
        if (jsonObject != null && jsonObject.toString().contains("videoheight")) {
            try {
                defultH = jsonObject.getString("videoheight");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            defultH = "0";
        }
        return defultH;
    }


    /**
     * Counts up to 3 give 320x240 at 15 fps, up to 7 give 240x180, up to 13 give 160x120, and
     * above 13 give 80x60, all three at 10 fps. For example, a count of 5 with a room width of 200
     * uses the room default.
     */
    public void setVideoSize(int size) {
        if (CustomizedManage.getInstance().isFixedResolution()) {
            return;
        }
        if (size <= 3) {
            if (videoProfilecType == 1)
                return;
            videoProfilecType = 1;
            // parseInt throws if the room property is not a plain integer string.
            if (Integer.parseInt(getDefultVideoProfileWidth()) <= 320) {
                setSelfDefault();
            } else {
                videoProfile = new VideoProfile();
                videoProfile.setWidth(320);
                videoProfile.setHeight(240);
                videoProfile.setMaxfps(15);
                TKRoomManager.getInstance().setVideoProfile(videoProfile);
            }

        } else if (size <= 7) {
            if (videoProfilecType == 2)
                return;
            videoProfilecType = 2;
            if (Integer.parseInt(getDefultVideoProfileWidth()) <= 240) {
                setSelfDefault();
            } else {
                videoProfile = new VideoProfile();
                videoProfile.setWidth(240);
                videoProfile.setHeight(180);
                videoProfile.setMaxfps(10);
                TKRoomManager.getInstance().setVideoProfile(videoProfile);
            }

        } else if (size <= 13) {
            if (videoProfilecType == 3)
                return;
            videoProfilecType = 3;
            if (Integer.parseInt(getDefultVideoProfileWidth()) <= 160) {
                setSelfDefault();
            } else {
                videoProfile = new VideoProfile();
                videoProfile.setWidth(160);
                videoProfile.setHeight(120);
                videoProfile.setMaxfps(10);
                TKRoomManager.getInstance().setVideoProfile(videoProfile);
            }

        } else {
            if (videoProfilecType == 4)
                return;
            videoProfilecType = 4;
            if (Integer.parseInt(getDefultVideoProfileWidth()) <= 80) {
                setSelfDefault();
            } else {
                videoProfile = new VideoProfile();
                videoProfile.setWidth(80);
                videoProfile.setHeight(60);
                videoProfile.setMaxfps(10);
                TKRoomManager.getInstance().setVideoProfile(videoProfile);
            }

        }
    }

    public void setSelfVideoChangeDefult() {
        videoProfilecType = 0;
        setSelfDefault();
    }

    private void setSelfDefault() {
        videoProfile = new VideoProfile();
        videoProfile.setWidth(Integer.parseInt(getDefultVideoProfileWidth()));
        videoProfile.setHeight(Integer.parseInt(getDefultVideoProfileHeight()));
        // The default profile always uses 15 fps, whatever the tier.
        videoProfile.setMaxfps(15);
        TKRoomManager.getInstance().setVideoProfile(videoProfile);
    }
}
