package com.zalnotra.tools;

import android.content.Context;

import java.util.Locale;

/** The language the device is set to. */
public class GetSystenLanguageUtil {
    /** Its language tag, e.g. "en-US". */
    public static String getSysytemLanguage(Context context) {
        return locale(context).toLanguageTag();
    }

    /** Its language code, e.g. "en" (the language subtitles are translated into). */
    public static String getPhoneLanguage(Context context) {
        return locale(context).getLanguage();
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
