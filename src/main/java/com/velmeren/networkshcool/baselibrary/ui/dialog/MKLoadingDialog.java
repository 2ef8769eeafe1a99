/*
 * The dialog shows either a spinner with a loading text or, through note, a success or failure
 * text without the spinner that closes itself after NOTE_MILLIS. Every entry point first drops any
 * pending auto-close, so an earlier note cannot close a later showLoading.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;

/**
 * The loading indicator: a spinner while work runs, then a short "done" or "failed" note.
 */
public class MKLoadingDialog extends Dialog {

    private static final long NOTE_MILLIS = 800;
    private final ProgressBar progress;
    private final TextView text;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MKLoadingDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_mk_loading);
        progress = findViewById(R.id.mk_loading_progress);
        text = findViewById(R.id.mk_loading_text);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        handler.removeCallbacksAndMessages(null);
        progress.setVisibility(View.VISIBLE);
        text.setText(R.string.mk_loading);
        if (!isShowing()) show();
    }

    public void hideLoading() {
        handler.removeCallbacksAndMessages(null);
        if (isShowing()) dismiss();
    }

    public void hideSuccessLoading() {
        note(R.string.mk_loading_success);
    }

    public void showFailed() {
        note(R.string.mk_loading_failed);
    }

    /**
     * Shows the note even when the dialog was closed, then posts hideLoading on the main looper.
     * It dismisses 800 ms later unless another call removes that message first.
     */
    private void note(int textRes) {
        handler.removeCallbacksAndMessages(null);
        progress.setVisibility(View.GONE);
        text.setText(textRes);
        if (!isShowing()) show();
        handler.postDelayed(this::hideLoading, NOTE_MILLIS);
    }
}
