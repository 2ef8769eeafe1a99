/*
 * Confirmation dialog that, on OK, asks RecordActivePresenter to activate a recording for the
 * given lesson id and record name. It implements RecordActiveView, so the presenter reports the
 * result back through activeCallback. The layout is built in the constructor, so the views exist
 * before show() resizes the window to wrap its content at the centre. Both buttons dismiss the
 * dialog.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnotra.tools.TKToast;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.presenters.RecordActivePresenter;
import com.velmeren.networkshcool.baselibrary.views.RecordActiveView;

public class ActiveRecordDialog extends Dialog implements View.OnClickListener, RecordActiveView {

    private View mDialogView;
    private TextView tvToastMsg;
    private TextView tvCancle;
    private TextView tvOk;
    private Callback callback;
    private Context mContext;
    private String lessonId;
    private String recordName;
    private RecordActivePresenter activePresenter;


    /**
     * The presenter is created after the views, and receives this dialog as its view together with
     * the activity.
     */
    public ActiveRecordDialog(Activity mContext,String lessonId,String recordName) {
        super(mContext, R.style.dialog_style);
        this.mContext = mContext;
        this.callback = callback;
        this.lessonId = lessonId;
        this.recordName = recordName;
        initUIView(mContext);
        activePresenter = new RecordActivePresenter(this,mContext);
    }

    @Override
    public void activeCallback(boolean success, Object o) {
        // On failure the payload is cast to String and toasted on the activity context, so the
        // message can still appear after the dialog has closed; success shows nothing.
        if (!success){
            TKToast.customToast(mContext,(String) o);
        }
    }

    public interface Callback {
        void clickOk();

        void clickCancle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void show() {
        super.show();
        // Window attributes are adjusted after super.show(); clearing the decor view's padding
        // keeps the theme's background padding from insetting the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    private void initUIView(Context mContext) {
        // Inflated without a parent, so the root's own layout params are not applied; the window
        // size comes from show().
        mDialogView = View.inflate(mContext, R.layout.dialog_activerecord, null);
        setContentView(mDialogView);
        tvToastMsg = findViewById(R.id.tvToastMsg);
        tvCancle = findViewById(R.id.tvCancle);
        tvOk = findViewById(R.id.tvOk);
        tvOk.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
    }

    // 隐藏弹框
    public void dismissDialog() {
        // Calling this while the dialog is hidden does nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvOk.getId()) {
            if (callback != null) {
                callback.clickOk();
            }
            // Activation runs only when the lesson id, record name and presenter are all non-null;
            // the dialog dismisses right away, and any result arrives later through
            // activeCallback.
            if (lessonId != null && recordName != null && activePresenter != null){
                activePresenter.activeRecord(lessonId,recordName);
            }
            this.dismiss();
        } else if (v.getId() == tvCancle.getId()) {
            if (callback != null) {
                callback.clickCancle();
            }
            this.dismiss();
        }
    }
}
