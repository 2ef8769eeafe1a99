/*
 * Process-wide singleton holding host-supplied customisations for the classroom UI. These are the
 * activity classes for one-to-one, one-to-many and live rooms, the audio on and off icons, video
 * background ids, two flags and an admin string. Getters for the activity classes and audio icons
 * fall back to built-in defaults while unset (null class or 0 id). Other values return whatever
 * was last set. setIsShowCustomizedGift writes the global Constant.IS_CUSTOMZIED flag instead of a
 * field here.
 */
package com.zalnotra.tools;

import com.classroomsdk.Constant;
import com.zalnotra.R;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.activity.OneToManyActivity;
import com.zalnotra.ui.activity.OneToOneActivity;

public class CustomizedManage {


    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile CustomizedManage mInstance;

    /**
     * Unlike the audio icons, the two video background ids have no fallback and read 0 until set.
     */
    private int teaVideoDefultBg;
    private int audioIconOpen;
    private int audioIconOff;
    private int stuVideoDefultBg;

    private Class onetoOne;
    private Class onetoMany;
    private Class onetoLive;
    private boolean isFixedResolution;
    private boolean isVideoTopTeacher0;
    /**
     * No default; null until setAdmin is called.
     */
    private String  admin;

    private CustomizedManage() {
        // Throws if a second construction is attempted once the instance exists, for example
        // through reflection.
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static CustomizedManage getInstance() {
        if (mInstance == null) {
            synchronized (CustomizedManage.class) {
                // Checked again inside the lock so two threads racing past the first check create
                // only one instance.
                if (mInstance == null) {
                    mInstance = new CustomizedManage();
                }
            }
        }
        return mInstance;
    }

    public int getTeaVideoDefultBg() {
        return teaVideoDefultBg;
    }

    public void setTeaVideoDefultBg(int teaVideoDefultBg) {
        this.teaVideoDefultBg = teaVideoDefultBg;
    }

    public int getStuVideoDefultBg() {
        return stuVideoDefultBg;
    }

    public void setStuVideoDefultBg(int stuVideoDefultBg) {
        this.stuVideoDefultBg = stuVideoDefultBg;
    }

    public Class getOnetoOne() {
        // An unset class falls back to the built-in OneToOneActivity; passing null to the setter
        // restores that default.
        if (onetoOne == null) {
            return OneToOneActivity.class;
        }
        return onetoOne;
    }

    public void setOnetoOne(Class onetoOne) {
        this.onetoOne = onetoOne;
    }

    public Class getOnetoMany() {
        if (onetoMany == null) {
            return OneToManyActivity.class;
        }
        return onetoMany;
    }
    public void setIsShowCustomizedGift(boolean isCustomizedGift) {
        // Sets a static flag in Constant that other code reads; nothing is stored here, so there
        // is no matching getter.
        Constant.IS_CUSTOMZIED = isCustomizedGift;
    }

    public void setOnetoMany(Class onetoMany) {
        this.onetoMany = onetoMany;
    }

    public Class getOnetoLive() {
        if (onetoLive == null) {
            return LiveClassActivity.class;
        }
        return onetoLive;
    }

    public void setOnetoLive(Class onetoLive) {
        this.onetoLive = onetoLive;
    }

    public boolean isFixedResolution() {
        return isFixedResolution;
    }

    public void setFixedResolution(boolean fixedResolution) {
        isFixedResolution = fixedResolution;
    }

    public boolean isVideoTopTeacher0() {
        return isVideoTopTeacher0;
    }

    public void setVideoTopTeacher0(boolean videoTopTeacher0) {
        isVideoTopTeacher0 = videoTopTeacher0;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public int getAudioIconOff() {
        // 0 means unset, since generated resource ids are never 0, so the built-in volume-close
        // drawable is used.
        if (audioIconOff == 0) {
            return R.drawable.tk_volume_close;
        }
        return audioIconOff;
    }

    public void setAudioIconOff(int audioIconOff) {
        this.audioIconOff = audioIconOff;
    }

    public int getAudioIconOpen() {
        // Same rule as the off icon: 0 falls back to the built-in volume-open drawable.
        if (audioIconOpen == 0) {
            return R.drawable.tk_volume_open;
        }
        return audioIconOpen;
    }

    public void setAudioIconOpen(int audioIconOpen) {
        this.audioIconOpen = audioIconOpen;
    }

}
