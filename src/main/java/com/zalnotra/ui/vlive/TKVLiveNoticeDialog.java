package com.zalnotra.ui.vlive;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalnotra.R;

/** The live room's notice, as the teacher published it; closed with its close button. */
public class TKVLiveNoticeDialog extends Dialog {
    private final TextView content;

    public TKVLiveNoticeDialog(Context context) {
        super(context);
        // The layout must be set before the lookups below, or findViewById returns null.
        setContentView(R.layout.tk_dialog_vlive_notice);
        content = findViewById(R.id.tv_vlive_notice_content);
        findViewById(R.id.iv_vlive_notice_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Replaces the shown text, whether the dialog is open or not yet shown.
     */
    public void setNoticeContent(String text) {
        content.setText(text);
    }
}
