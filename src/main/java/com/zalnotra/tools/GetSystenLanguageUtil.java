/*
 * Reads the first locale of the resources' configuration to give two language strings, and lets a
 * translation language saved in MultiLanguageUtil take precedence for subtitles.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.text.TextUtils;

import com.velmeren.networkshcool.baselibrary.utils.MultiLanguageUtil;

import java.util.Locale;

/** The language the device is set to. */
public class GetSystenLanguageUtil {
    /** Its language and country as a tag, e.g. "en-US", without a script such as "Hans". */
    public static String getSysytemLanguage(Context context) {
        Locale l = locale(context);
        // Rebuilding the locale from language and country drops script and variant: zh-Hans-CN
        // gives "zh-CN", and a locale with no country gives just "en".
        return new Locale(l.getLanguage(), l.getCountry()).toLanguageTag();
    }

    /**
     * The language subtitles are translated into: the one picked in the room's translation setting
     * (LocaleSelectDialog, e.g. "fr" or "zh-TW"), else the device's language code, e.g. "en".
     */
    public static String getPhoneLanguage(Context context) {
        String picked = MultiLanguageUtil.getInstance().getTransLanguage();
        return TextUtils.isEmpty(picked) ? locale(context).getLanguage() : picked.replace('_', '-');
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
