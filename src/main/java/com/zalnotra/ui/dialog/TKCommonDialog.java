/*
 * Builds a modal confirm dialog with an optional title, a message given either as a string
 * resource or a plain string, and cancel/ensure buttons. The static factories store their values
 * in an argument Bundle. resolveBundle copies those values into fields, and initData needs them
 * filled before it sets the texts. initView finds the views, binds both buttons and sizes the
 * content panel. A tap on either button first calls the optional listener, then dismisses the
 * dialog.
 */
package com.zalnotra.ui.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zalnotra.R;
import com.zalnotra.tools.Tools;

public class TKCommonDialog extends BaseFragmentDialog {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancle;
    private TextView tvEnsure;

    /**
     * The -1 defaults are always replaced in resolveBundle, which reads 0 for an absent key.
     * initData treats any value of 0 or less as "not given".
     */
    private int     title     = -1;

    private int     content   = -1;

    private int     cancle    = -1;

    private int     ensure    = -1;

    private String stringContent;

    /**
     * Title and cancel are not stored here, so both read back as 0. The title view is then hidden,
     * and the cancel button keeps the text from its layout.
     */
    public static TKCommonDialog newInstance(int content, int ensure) {
        Bundle arguments = new Bundle();
        arguments.putInt("content", content);
        arguments.putInt("ensure", ensure);
        TKCommonDialog fragment = new TKCommonDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static TKCommonDialog newInstance(int content, int cancle, int ensure) {
        Bundle arguments = new Bundle();
        arguments.putInt("content", content);
        arguments.putInt("ensure", ensure);
        arguments.putInt("cancle", cancle);
        TKCommonDialog fragment = new TKCommonDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static TKCommonDialog newInstance(int title, int content, int cancle, int ensure) {
        Bundle arguments = new Bundle();
        arguments.putInt("title", title);
        arguments.putInt("content", content);
        arguments.putInt("ensure", ensure);
        arguments.putInt("cancle", cancle);
        TKCommonDialog fragment = new TKCommonDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The String factories store the message under its own key. initData applies that string after
     * the resource message, so a non-empty string wins.
     */
    public static TKCommonDialog newInstance(int title, String content) {
        Bundle arguments = new Bundle();
        arguments.putInt("title", title);
        arguments.putString("stringContent", content);
        TKCommonDialog fragment = new TKCommonDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static TKCommonDialog newInstance(int title, String content, int ensure) {
        Bundle arguments = new Bundle();
        arguments.putInt("title", title);
        arguments.putString("stringContent", content);
        arguments.putInt("ensure", ensure);
        TKCommonDialog fragment = new TKCommonDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static TKCommonDialog newInstance(int title, String content, int cancle, int ensure) {
        Bundle arguments = new Bundle();
        arguments.putInt("title", title);
        arguments.putString("stringContent", content);
        arguments.putInt("ensure", ensure);
        arguments.putInt("cancle", cancle);
        TKCommonDialog fragment = new TKCommonDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the FullScreenDialog style with no title bar, so the layout controls all sizing.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_tk_common;
    }

    @Override
    protected void initView(View view) {

        tvTitle = view.findViewById(R.id.tk_tv_title);
        tvContent = view.findViewById(R.id.tk_tv_content);
        tvCancle = view.findViewById(R.id.tk_tv_cancle);
        tvEnsure = view.findViewById(R.id.tk_tv_ensure);

        bindViewClickListener(R.id.tk_tv_cancle);
        bindViewClickListener(R.id.tk_tv_ensure);

        ConstraintLayout root = view.findViewById(R.id.cl_parent);
        ConstraintSet  cs     = new ConstraintSet();
        int            ori    = getResources().getConfiguration().orientation;
        cs.clone(root);
        // The content panel takes 40% of the width on a pad or in landscape, otherwise 80%. For
        // example, a phone in portrait gets 0.8F.
        cs.constrainPercentWidth(R.id.cl_content, Tools.isPad(mContext) || ori == Configuration.ORIENTATION_LANDSCAPE ? 0.4F : 0.8F);
        cs.applyTo(root);
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        // A missing int key yields 0 and a missing string yields "", which initData reads as "not
        // set".
        this.title = bundle.getInt("title", 0);
        this.content = bundle.getInt("content", 0);
        this.ensure = bundle.getInt("ensure", 0);
        this.cancle = bundle.getInt("cancle", 0);
        this.stringContent = bundle.getString("stringContent", "");
    }

    @Override
    protected void initData() {
        // The back key and outside taps cannot close the dialog, so only the two buttons dismiss
        // it.
        setCancelable(false);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        if (this.title > 0) {
            tvTitle.setText(getString(this.title));
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (this.content > 0) {
            tvContent.setText(getString(this.content));
        }
        if (!TextUtils.isEmpty(this.stringContent)) {
            tvContent.setText(this.stringContent);
        }

        // Button labels are replaced only when a positive id was passed. Otherwise the layout text
        // stays.
        if (this.cancle > 0) {
            tvCancle.setText(getString(this.cancle));
        }
        if (this.ensure > 0) {
            tvEnsure.setText(getString(this.ensure));
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is optional, and the dialog is dismissed whether or not one is set.
        if (v.getId() == R.id.tk_tv_cancle) {
            if (listener != null) {
                listener.onCancle();
            }
            dismiss();
        } else if (v.getId() == R.id.tk_tv_ensure) {
            if (listener != null) {
                listener.onEnsure();
            }
            dismiss();
        }
    }

    public interface OnClickListener {
        void onEnsure();

        /**
         * Has an empty default, so callers need to implement only onEnsure.
         */
        default void onCancle() {
        }
    }
}
