/*
 * Displays, full screen, a web view that loads the help address held by the RoomInfo singleton.
 * The close button dismisses it. initView binds the views and sets the panel height. initData then
 * starts the load, which needs webView to have been found first.
 */
package com.zalnotra.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;

import com.zalnotra.R;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.tools.Tools;
import com.zalnotra.viewutils.WebViewUtil;
import com.velmeren.tkwebview.TKWebView;

public class TKWebViewDialog extends BaseFragmentDialog {
    private TKWebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The FullScreenTheme style with no title lets the layout percentages govern size.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenTheme);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tk_dialog_webview;
    }

    @Override
    protected void initView(View view) {
        webView = view.findViewById(R.id.tk_webview);

        ConstraintLayout root = view.findViewById(R.id.cl_parent);
        ConstraintSet cs = new ConstraintSet();
        cs.clone(root);
        // The web panel takes 65% of the height on a pad and 90% elsewhere.
        cs.constrainPercentHeight(R.id.cl_web, Tools.isPad(mContext) ? 0.65F : 0.9F);
        cs.applyTo(root);

        bindViewClickListener(R.id.tk_close);
    }

    @Override
    public void onClick(View v) {
        // tk_close is the only id bound in initView, so other clicks are ignored.
        if (v.getId() == R.id.tk_close) {
            dismiss();
        }
    }

    @Override
    protected void initData() {
        // Without an attached activity, no page is loaded.
        if (getActivity() != null){
            WebViewUtil.loadUrl(getActivity(), webView, RoomInfo.getInstance().getHelpaddress());
        }
    }

    @Override
    protected void resolveBundle(Bundle bundle) {

    }
}
