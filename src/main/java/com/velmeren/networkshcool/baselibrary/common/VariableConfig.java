package com.velmeren.networkshcool.baselibrary.common;

/**
 * App-wide settings and flags the screens share while the app runs.
 */
public class VariableConfig {

    /** Set while the user is switching identity; the company and course lookups wait for it. */
    public static boolean checkIdentityFlag = false;
    /** True while a verification-code countdown runs. */
    public static boolean verificationcode_countdown_flag = false;

    /** Which flow the login/verify screens serve. */
    public static final int login_process_normal = 0;
    public static final int login_process_changemobile = 1;
    public static final int login_process_changepassword = 2;
    /**
     * Holds one of the three login_process_* values. It is static, so it keeps its value across
     * screens until it is set again.
     */
    public static int login_process = login_process_normal;

    /** Purpose of a mailed verification code (see StringUtils.getEmailDes). */
    public static final int CODE_RESETPWD = 1;
    public static final int CODE_CHANGEEMAIL = 2;
    public static final int CODE_UNBINDEMAIL = 3;
    /**
     * One of CODE_RESETPWD, CODE_CHANGEEMAIL or CODE_UNBINDEMAIL. It keeps its last value until it
     * is set again.
     */
    public static int CODE_TYPE = CODE_RESETPWD;

    /** Country preselected for phone numbers. */
    public static final String default_locale = "CN";
    public static final String default_localecode = "86";
    public static final String default_localename = "China";

    /** Theme colours as "#RRGGBB" / "#AARRGGBB" texts for the shapes built in code. */
    public static final String color_btn = "#0F77F0";
    public static final String color_button_selected = "#0F77F0";
    public static final String color_button_unselected = "#A6C9F9";
    public static final String color_text_selected = "#0F77F0";
    public static final String color_inputbox_focus_bg = "#0F77F0";
    public static final String color_inputbox_unfocus_bg = "#E5E5E5";
    /**
     * Alpha comes first in #AARRGGBB, and 00 is fully transparent.
     */
    public static final String color_transparent_bg = "#00000000";
    /**
     * Alpha 1A is 26/255, about 10%, over the button blue 0F77F0.
     */
    public static final String color_primary_10 = "#1A0F77F0";
    /**
     * Alpha 0F is 15/255, about 6%, over the same blue.
     */
    public static final String color_networkshcool_0f0F77F0 = "#0F0F77F0";

    /** Service segment of the API path: gateway + path + "/" + version + "/". */
    public static class UrlPathHelp {
        /**
         * Used between the gateway and "/" + version + "/".
         */
        public static final String TEACHERS_STUDENTS = "teachers_students";
        public static final String USER = "user";
    }
}
