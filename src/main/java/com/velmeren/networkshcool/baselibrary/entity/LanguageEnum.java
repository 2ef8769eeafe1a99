/*
 * Lists the three languages the app offers. Each constant pairs two Android string resource ids,
 * one for the language's name and one for its description, with the Locale to apply. Callers can
 * iterate values() to build a picker and call getLocale() on the chosen entry.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import com.velmeren.networkshcool.baselibrary.R;

import java.util.Locale;

/**
 Filename:    LanguageEnum.java
 Description: 多语言
*/
public enum LanguageEnum {
    SIMPLIFIED_CHINESE(R.string.lang_zh_cn_name, R.string.lang_zh_cn_desc, Locale.SIMPLIFIED_CHINESE),
    TRADITIONAL_CHINESE(R.string.lang_zh_tw_name, R.string.lang_zh_tw_desc, Locale.TRADITIONAL_CHINESE),
    /**
     * Maps to Locale.US, so English is shown with US regional formatting.
     */
    ENGILISH(R.string.lang_en_name, R.string.lang_en_desc, Locale.US);

    /**
     * These hold R.string ids, not text; resolve them through a Context before display.
     */
    private int langName;
    private int langDesc;
    private Locale locale;

    LanguageEnum(int langName, int langDesc, Locale locale) {
        this.langName = langName;
        this.langDesc = langDesc;
        this.locale = locale;
    }

    public int getLangName() {
        return langName;
    }

    /**
     * Enum constants are single shared instances, so a value set here is seen by every later user
     * of the constant until the process ends.
     */
    public void setLangName(int langName) {
        this.langName = langName;
    }

    public int getLangDesc() {
        return langDesc;
    }

    public void setLangDesc(int langDesc) {
        this.langDesc = langDesc;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
