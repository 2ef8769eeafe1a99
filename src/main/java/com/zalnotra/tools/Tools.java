package com.zalnotra.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

/**
 * Small device checks for the room screens.
 */
public class Tools {

    /** A tablet is a device whose screen layout size is large or bigger. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size values are ordered, so both large and xlarge count.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether a user or room property is on: true, or its text "true", or a number other than 0. */
    public static boolean isTure(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        // A number is cut to int first, so 0.5 counts as off.
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        // Other values are on only as "true" in any case or exactly "1"; null is off.
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    /** Whether the touch falls inside the view as it is on screen. */
    public static boolean isInView(MotionEvent event, View view) {
        if (view == null) return false;
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = event.getRawX(), y = event.getRawY();
        // Raw coordinates share the screen frame with getLocationOnScreen; the right and bottom
        // edges fall outside.
        return x >= at[0] && x < at[0] + view.getWidth() && y >= at[1] && y < at[1] + view.getHeight();
    }

    /** The distance between the first two fingers of a touch; 0 while fewer than two are down. */
    public static float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0;
        // Pointers are taken by index 0 and 1, whichever fingers those are now.
        float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** The answer of a room dialog's button. */
    public interface OnDialogClick {
        void dialog_ok(Dialog dialog);
    }

    /** A dialog with a title, a message and one button, which calls back with the dialog. */
    public static void showDialogOneButton(Context context, int title, String message, String ok, OnDialogClick click) {
        // Not cancelable, so back and outside touches do not close it.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(ok, null).create();
        // The button's listener is replaced after show, so a click no longer closes the dialog by
        // itself; the callback decides.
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
        // The listener is replaced the same way here, so the dialog closes only after the callback
        // returns. This dialog can still be cancelled with back.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            ok.onOkClickListener(dialog);
            dialog.dismiss();
        }));
        dialog.show();
    }

    /** The two answers of a room dialog with a cancel button. */
    public interface OnDialogClickListener {
        void dialog_ok(Dialog dialog);

        void dialog_cancle(Dialog dialog);
    }

    /** A dialog with a title, a message, cancel (which closes it) and ok, which calls back with the dialog. */
    public static void showDialog(Context context, int title, String message, String cancel, String ok, OnDialogClick click) {
        // Cancel closes the dialog; OK only calls back, so the caller must close it.
        showDialog(context, title, message, cancel, ok, null, new OnDialogClickListener() {
            @Override
            public void dialog_ok(Dialog dialog) {
                click.dialog_ok(dialog);
            }

            @Override
            public void dialog_cancle(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /** As above, with the ok button drawn on okBackground (when given) and both answers called back. */
    public static void showDialog(Context context, int title, String message, String cancel, String ok, Drawable okBackground, OnDialogClickListener click) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(cancel, null).setPositiveButton(ok, null).create();
        // The buttons exist only once the dialog is shown, so they are set up here.
        dialog.setOnShowListener(d -> {
            if (okBackground != null) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(okBackground);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> click.dialog_ok(dialog));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> click.dialog_cancle(dialog));
        });
        dialog.show();
    }

    /** The version of the room screens (the app's). */
    public static String getVersion() {
        return com.velmeren.networkshcool.BuildConfig.VERSION_NAME;
    }

    /** Whether a file type (extension) is a video. */
    public static boolean isMp4(String type) {
        // Only mp4 and webm count, in any case; null is not a video.
        return type != null && (type.equalsIgnoreCase("mp4") || type.equalsIgnoreCase("webm"));
    }

    /** Why a permission is asked, before it is: OK calls back with the dialog. */
    public static void showPermissionDialog(Context context, String message, OnDialogClick click) {
        showDialogOneButton(context, android.R.string.dialog_alert_title, message, context.getString(android.R.string.ok), click);
    }

    private static Dialog oralRedoDialog, oralFailDialog;

    /** The speaking test's "record again?" question; OK closes it and calls back. */
    public static void showOralRedoDialog(Context context, int title, String message, OnDialogClick click) {
        // At most one of each is kept: the previous one is closed first.
        HideralRedoDialog();
        oralRedoDialog = oralDialog(context, title, message, click);
    }

    /** The speaking test's "scoring failed, submit again?" question; OK closes it and calls back. */
    public static void showOralFailDialog(Context context, int title, String message, OnDialogClick click) {
        HideralFailDialog();
        oralFailDialog = oralDialog(context, title, message, click);
    }

    private static Dialog oralDialog(Context context, int title, String message, OnDialogClick click) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> click.dialog_ok((Dialog) d)).create();
        dialog.show();
        return dialog;
    }

    public static void HideralRedoDialog() {
        // The field is cleared even when the dialog was already closed, so a stale dialog is never
        // closed later.
        if (oralRedoDialog != null && oralRedoDialog.isShowing()) oralRedoDialog.dismiss();
        oralRedoDialog = null;
    }

    public static void HideralFailDialog() {
        if (oralFailDialog != null && oralFailDialog.isShowing()) oralFailDialog.dismiss();
        oralFailDialog = null;
    }
}
