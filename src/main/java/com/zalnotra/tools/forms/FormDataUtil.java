package com.zalnotra.tools.forms;

import android.content.Context;

import com.zalnotra.ui.live.TKLiveWjDialog;

/**
 * Holds the room's questionnaire dialog (tkLiveWjDialog), made for the room screen that asks for
 * it; another room screen gets a new dialog.
 */
public class FormDataUtil {
    public static TKLiveWjDialog tkLiveWjDialog;
    private static final FormDataUtil INSTANCE = new FormDataUtil();
    private static Context owner;

    public static FormDataUtil getInstance(Context context) {
        // Compared by identity: any other context, even a new instance of the same screen, gets a
        // new dialog.
        if (tkLiveWjDialog == null || owner != context) {
            owner = context;
            tkLiveWjDialog = new TKLiveWjDialog(context);
        }
        return INSTANCE;
    }
}
