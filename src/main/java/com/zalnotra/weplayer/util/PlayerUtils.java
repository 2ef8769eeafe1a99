/*
 * Finds the Activity that a context comes from.
 */
package com.zalnotra.weplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class PlayerUtils {
    private PlayerUtils() {
    }

    /** The activity a view's context wraps, or null. */
    public static Activity scanForActivity(Context context) {
        // Unwraps ContextWrapper layers one at a time until an Activity turns up; a context that
        // wraps no Activity ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
