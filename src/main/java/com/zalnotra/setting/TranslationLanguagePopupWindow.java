package com.zalnotra.setting;

import com.zalnotra.R;
import com.zalnotra.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Chooses the language chat messages are translated into; kept as "languageName" (empty: the system's). */
public class TranslationLanguagePopupWindow extends ChoicePopup {
    private static final TranslationLanguagePopupWindow INSTANCE = new TranslationLanguagePopupWindow();

    public static TranslationLanguagePopupWindow getInstance() {
        return INSTANCE;
    }

    public void showPopupWindow() {
        List<String> lines = new ArrayList<>();
        lines.add(activity.getString(R.string.operating_system_language));
        lines.addAll(Arrays.asList(activity.getResources().getStringArray(R.array.tk_translation_languages)));
        show(lines, i -> SharePreferenceUtil.putString(activity, "languageName", i == 0 ? "" : lines.get(i)));
    }
}
