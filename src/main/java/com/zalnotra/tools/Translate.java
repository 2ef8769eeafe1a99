package com.zalnotra.tools;

import android.content.Context;

import com.zalnotra.interfaces.TranslateCallback;

/** Chat translation: the screen that shows the chat registers where translations are told. */
public class Translate {
    private static final Translate INSTANCE = new Translate();
    private Context context;
    private TranslateCallback callback;

    public static Translate getInstance() {
        return INSTANCE;
    }

    /**
     * Only the latest registration is kept; a later screen replaces both the context and the
     * callback.
     */
    public void setCallback(Context context, TranslateCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
