package com.zalnotra.tools;

import com.zalnotra.R;

/**
 * What the app using the classroom turns on or off in it, and how the classroom names the app. This
 * app sets none of the switches: the outside live player's licence is not given, sharing and the
 * permission dialog's hiding are off, nothing is skipped.
 */
public class FunctionSetManage {
    private static final FunctionSetManage INSTANCE = new FunctionSetManage();

    /**
     * Empty strings mean no licence is given.
     */
    private String txLicenceUrl = "";
    private String txLicenceKey = "";
    private String carshEnterprise = "";
    /**
     * All of these default to false and nothing here sets them, so they stay false.
     */
    private boolean hidePermissionDialog, skip, openUmengShare, hideLiveBigRoomPlayBackButton;

    public static FunctionSetManage getInstance() {
        return INSTANCE;
    }

    public String getTxLicenceUrl() {
        return txLicenceUrl;
    }

    public String getTxLicenceKey() {
        return txLicenceKey;
    }

    /** The app's name (a string resource) and logo (a drawable resource), for notifications. */
    public int getAppName() {
        return R.string.app_name;
    }

    public int getAppLogo() {
        // This is the platform's default app icon.
        return android.R.drawable.sym_def_app_icon;
    }

    /** The crash-report folder of the company. */
    public String getCarshEnterprise() {
        return carshEnterprise;
    }

    public boolean isHidePermissionDialog() {
        return hidePermissionDialog;
    }

    public boolean isSkip() {
        return skip;
    }

    public boolean isOpenUmengShare() {
        return openUmengShare;
    }

    public boolean isHideLiveBigRoomPlayBackButton() {
        return hideLiveBigRoomPlayBackButton;
    }
}
