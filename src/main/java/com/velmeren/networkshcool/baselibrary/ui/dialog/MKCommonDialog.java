/*
 * Two-button confirm dialog fragment whose title, message and button labels are string resource
 * ids passed to the constructors, with the message optionally given as a literal string. These
 * values live in fields rather than in fragment arguments, so onSaveInstanceState writes them out
 * and onCreate reads them back after the fragment is recreated. initView finds the views,
 * registers the two buttons and sets the card width. initData fills in the text, hiding parts that
 * were not set. Either button calls the listener and then dismisses the dialog.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zalnotra.ui.dialog.BaseFragmentDialog;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;

public class MKCommonDialog extends BaseFragmentDialog {

    /**
     * Each id starts at -1, which initData treats as unset.
     */
    private int title = -1;
    private int content = -1;
    private int cancle = -1;
    private int ensure = -1;
    private String stringContent;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancle;
    private TextView tvEnsure;
    private OnClickListener listener;

    public MKCommonDialog() {
    }

    public MKCommonDialog(int content, int ensure) {
        this.content = content;
        this.ensure = ensure;
    }

    public MKCommonDialog(int content, int cancle, int ensure) {
        this.content = content;
        this.cancle = cancle;
        this.ensure = ensure;
    }

    public MKCommonDialog(int title, int content, int cancle, int ensure) {
        this.title = title;
        this.content = content;
        this.cancle = cancle;
        this.ensure = ensure;
    }

    /**
     * content is forced to -1 so that only the literal message is used.
     */
    public MKCommonDialog(int title, String content, int cancle, int ensure) {
        this.title = title;
        this.content = -1;
        this.stringContent = content;
        this.cancle = cancle;
        this.ensure = ensure;
    }

    /**
     * With no constructor values, every id stays -1, so initData hides the title and the cancel
     * button and keeps the layout's own message and confirm text.
     */
    public static MKCommonDialog newInstance() {
        Bundle args = new Bundle();
        MKCommonDialog fragment = new MKCommonDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate, before the dialog exists, which DialogFragment requires.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
        // A recreated fragment is built through the no-arg constructor, so the saved values
        // replace the -1 defaults here.
        if (savedInstanceState != null) {
            title = savedInstanceState.getInt("mk_title", -1);
            content = savedInstanceState.getInt("mk_content", -1);
            cancle = savedInstanceState.getInt("mk_cancle", -1);
            ensure = savedInstanceState.getInt("mk_ensure", -1);
            stringContent = savedInstanceState.getString("mk_string_content");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mk_title", title);
        outState.putInt("mk_content", content);
        outState.putInt("mk_cancle", cancle);
        outState.putInt("mk_ensure", ensure);
        // The listener is not saved: after recreation it stays null until setListener is called
        // again, and the buttons then only dismiss.
        outState.putString("mk_string_content", stringContent);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_mk_common;
    }

    @Override
    protected void initView(View view) {
        tvTitle = view.findViewById(R.id.mk_tv_title);
        tvContent = view.findViewById(R.id.mk_tv_content);
        tvCancle = view.findViewById(R.id.mk_tv_cancle);
        tvEnsure = view.findViewById(R.id.mk_tv_ensure);
        // Clicks on these two ids are handled in onClick, which tells the buttons apart by id.
        bindViewClickListener(R.id.mk_tv_cancle);
        bindViewClickListener(R.id.mk_tv_ensure);
        ConstraintLayout layout = view.findViewById(R.id.cl_parent);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        // The content card takes 32% of the parent's width on tablets and 80% elsewhere.
        constraintSet.constrainPercentWidth(R.id.cl_content, ScreenTools.getInstance().isPad(mContext) ? (float) 0.32 : (float) 0.8);
        constraintSet.applyTo(layout);
    }

    @Override
    protected void initData() {
        // Back presses and outside touches cannot close the dialog, so only the two buttons do.
        setCancelable(false);
        if (null != getDialog()) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        if (title > 0) {
            tvTitle.setText(getString(title));
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (content > 0) {
            tvContent.setText(getString(content));
        }
        // This check runs after the resource check, so a non-empty literal message wins over a
        // resource message.
        if(!TextUtils.isEmpty(stringContent)){
            tvContent.setText(stringContent);
        }
        // For example, MKCommonDialog(content, ensure) leaves cancle at -1, so the dialog shows a
        // single confirm button.
        if (cancle < 0) {
            tvCancle.setVisibility(View.GONE);
        } else {
            tvCancle.setText(getString(cancle));
        }
        // A confirm id that is not positive keeps the label from the layout.
        if (ensure > 0) {
            tvEnsure.setText(getString(ensure));
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss in both branches.
        if (v.getId() == R.id.mk_tv_cancle) {
            if (listener != null) {
                listener.onCancle();
            }
            dismiss();
        } else if (v.getId() == R.id.mk_tv_ensure) {
            if (listener != null) {
                listener.onEnsure();
            }
            dismiss();
        }
    }

    @Override
    protected void resolveBundle(Bundle savedInstanceState) {

    }

    /**
     * onCancle has an empty default, so onEnsure is the only abstract method and a lambda can
     * implement the interface.
     */
    public interface OnClickListener {

        default void onCancle() {
        }

        void onEnsure();
    }
}
