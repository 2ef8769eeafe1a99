package com.zalnotra.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Small device checks for the room screens.
 */
public class Tools {

    /** A tablet is a device whose screen layout size is large or bigger. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether a user or room property is on: true, or its text "true", or a number other than 0. */
    public static boolean isTure(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    /** Whether the touch falls inside the view as it is on screen. */
    public static boolean isInView(MotionEvent event, View view) {
        if (view == null) return false;
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = event.getRawX(), y = event.getRawY();
        return x >= at[0] && x < at[0] + view.getWidth() && y >= at[1] && y < at[1] + view.getHeight();
    }

    /** The answer of a room dialog's button. */
    public interface OnDialogClick {
        void dialog_ok(Dialog dialog);
    }

    /** A dialog with a title, a message and one button, which calls back with the dialog. */
    public static void showDialogOneButton(Context context, int title, String message, String ok, OnDialogClick click) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(ok, null).create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> click.dialog_ok(dialog)));
        dialog.show();
    }

    /** The confirming answer of a two-button dialog. */
    public interface onOkClickListener {
        void onOkClickListener(Dialog dialog);
    }

    /** A dialog with a title, a message, cancel and OK; OK calls back with the dialog, which it then closes. */
    public static void showDialog(Context context, int title, String message, onOkClickListener ok) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, null).create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            ok.onOkClickListener(dialog);
            dialog.dismiss();
        }));
        dialog.show();
    }

    /** Whether a file type (extension) is a video. */
    public static boolean isMp4(String type) {
        return type != null && (type.equalsIgnoreCase("mp4") || type.equalsIgnoreCase("webm"));
    }
}
