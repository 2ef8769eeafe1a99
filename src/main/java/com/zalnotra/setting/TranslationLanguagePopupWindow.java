package com.zalnotra.setting;

import androidx.fragment.app.FragmentActivity;

import com.velmeren.networkshcool.baselibrary.ui.dialog.LocaleSelectDialog;

/**
 * The settings' translation line: the language subtitles are translated into is picked in
 * LocaleSelectDialog; its name is kept as "languageName" (empty: the system's).
 */
public class TranslationLanguagePopupWindow extends ChoicePopup {
    private static final TranslationLanguagePopupWindow INSTANCE = new TranslationLanguagePopupWindow();

    public static TranslationLanguagePopupWindow getInstance() {
        return INSTANCE;
    }

    public void showPopupWindow() {
        // activity must be a FragmentActivity, or the cast throws ClassCastException.
        new LocaleSelectDialog().show(((FragmentActivity) activity).getSupportFragmentManager(), "LocaleSelectDialog");
    }
}
