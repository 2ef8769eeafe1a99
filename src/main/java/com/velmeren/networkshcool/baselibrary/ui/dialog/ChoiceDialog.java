/*
 * The title, text and two button labels are set through setTextInformation. The dialog body and
 * each button get their backgrounds from setDynamicShapeRECTANGLE, using a radius, a stroke width
 * and colour strings. The buttons and the close icon run listeners the caller gives. Back and
 * outside touches do not close the dialog, so one of those listeners has to call dismissDialog.
 * Placement is fixed in show: centred at dialogWidth on pads, full width at the bottom otherwise.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;

/**
 * A confirm/cancel prompt with a title, a text and a close icon; centred on tablets, docked at
 * the bottom on phones. The caller closes it from its button listeners.
 */
public class ChoiceDialog extends Dialog {

    private final Context mContext;
    private final int dialogWidth;
    private final View clDialog;
    private final TextView tvTitle, tvContent, tvNo, tvYes;
    private final ImageView ivClose;

    /**
     * dialogWidth is used only on pads, as the window width set in show.
     */
    public ChoiceDialog(Context context, int dialogWidth) {
        super(context, R.style.dialog_style);
        mContext = context;
        this.dialogWidth = dialogWidth;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_choice);
        clDialog = findViewById(R.id.cl_dialog);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvNo = findViewById(R.id.tv_no);
        tvYes = findViewById(R.id.tv_yes);
        ivClose = findViewById(R.id.iv_close);
    }

    @Override
    public void show() {
        super.show();
        // Layout is applied each time the dialog is shown. Clearing the decor view's padding lets
        // the content fill the width set here, which makes it run edge to edge on phones.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        boolean pad = ScreenTools.getInstance().isPad(mContext);
        lp.gravity = pad ? Gravity.CENTER : Gravity.BOTTOM;
        lp.width = pad ? dialogWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    public void setTextInformation(String title, String content, String cancel, String confirm) {
        tvTitle.setText(title);
        tvContent.setText(content);
        tvNo.setText(cancel);
        tvYes.setText(confirm);
    }

    /**
     * The same shape call serves the dialog body and, in the next two methods, each button; only
     * the target view differs.
     */
    public void setDialogBG(int radius, int strokeWidth, String strokeColor, String fillColor) {
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, clDialog, radius, strokeWidth, strokeColor, fillColor);
    }

    public void setCancelBtnBG(int radius, int strokeWidth, String strokeColor, String fillColor) {
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, tvNo, radius, strokeWidth, strokeColor, fillColor);
    }

    public void setConfirmBtnBG(int radius, int strokeWidth, String strokeColor, String fillColor) {
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, tvYes, radius, strokeWidth, strokeColor, fillColor);
    }

    public void confirmButton(View.OnClickListener listener) {
        tvYes.setOnClickListener(listener);
    }

    public void notSure(View.OnClickListener listener) {
        tvNo.setOnClickListener(listener);
    }

    public void closeWindow(View.OnClickListener listener) {
        ivClose.setOnClickListener(listener);
    }

    /**
     * Dismisses only while showing, so a second call, or a call before show, does nothing.
     */
    public void dismissDialog() {
        if (isShowing()) dismiss();
    }
}
