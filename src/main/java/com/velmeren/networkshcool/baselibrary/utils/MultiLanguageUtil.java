/*
 * Works out the app's language code and, separately, the language subtitles are translated into;
 * both are kept in the "multi_language" preferences. getAppLanguage prefers the choice that
 * changeAppLanguage saved and otherwise builds one from the default Locale. getHttpLanguage and
 * isLanguageChinese are both derived from it, so all three change together once a language is
 * saved.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.velmeren.networkshcool.baselibrary.TKBaseApplication;

import java.util.Locale;

/**
 * The app's language (chosen by the user, else the system's) and the language translations go to.
 */
public class MultiLanguageUtil {

    private static final String PREFS = "multi_language";
    private static final String KEY_APP = "app_language";
    private static final String KEY_TRANS = "trans_language";
    private static final MultiLanguageUtil INSTANCE = new MultiLanguageUtil();

    public static MultiLanguageUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The app's locale in lower case, e.g. "zh_cn" or "en_us". */
    public String getAppLanguage(Context context) {
        String saved = prefs(context).getString(KEY_APP, "");
        Locale def = Locale.getDefault();
        // Uses the language alone when the default locale has no country: a device set to plain
        // "en" gives "en", and one set to en_US gives "en_US", which is lowered to "en_us" below.
        String sys = def.getCountry().isEmpty() ? def.getLanguage() : def.getLanguage() + "_" + def.getCountry();
        return saved.isEmpty() ? sys.toLowerCase() : saved;
    }

    /** The language sent to the server and web pages, e.g. "zh-cn" or "en-us". */
    public String getHttpLanguage(Context context) {
        // Only underscores change: "zh_cn" becomes "zh-cn", and "en" stays "en".
        return getAppLanguage(context).replace("_", "-");
    }

    public boolean isLanguageChinese(Context context) {
        return getAppLanguage(context).startsWith("zh");
    }

    /** Saves the locale and applies it to the app's resources. */
    public void changeAppLanguage(Activity activity, Locale locale) {
        prefs(activity).edit().putString(KEY_APP, locale.toString().toLowerCase()).apply();
        Locale.setDefault(locale);
        // Both the activity's and the application's Resources get the locale, so text loaded
        // through either context uses it.
        for (Resources res : new Resources[]{activity.getResources(), activity.getApplicationContext().getResources()}) {
            Configuration config = res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * Returns "" until saveTransLanguage has been called.
     */
    public String getTransLanguage() {
        return prefs(TKBaseApplication.myApplication).getString(KEY_TRANS, "");
    }

    public void saveTransLanguage(String language) {
        prefs(TKBaseApplication.myApplication).edit().putString(KEY_TRANS, language).apply();
    }
}
