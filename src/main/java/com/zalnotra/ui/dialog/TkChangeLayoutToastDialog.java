/*
 * Shows a small popup in the top-right corner, below the toolbar, with a "remember" checkbox. OK
 * writes the checkbox state to shared preferences under SpKey, then dismisses. Position comes from
 * the argument Bundle and the toolbar height.
 */
package com.zalnotra.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.utils.SharePreferenceUtil;

public class TkChangeLayoutToastDialog extends BaseFragmentDialog {

    private CheckBox cbRemember;
    private TextView tvOk;

    /**
     * Public, so other code can read the stored flag with the same key.
     */
    public static final String SpKey = "tkChangeLayoutToast";

    @Override
    protected int getLayoutResId() {
        return R.layout.tk_dialog_change_layout_toast;
    }

    @Override
    protected void initView(View view) {
        cbRemember = view.findViewById(R.id.cbRemember);
        tvOk = view.findViewById(R.id.tvOk);

        tvOk.setOnClickListener(v -> {
            // Stores true or false each time, so unchecking clears an earlier choice.
            SharePreferenceUtil.putBoolean(mContext, SpKey, cbRemember.isChecked());
            dismiss();
        });
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        // key_x defaults to 0 when absent. The y offset is the toolbar height read from
        // TKBaseActivity when the bundle is resolved.
        showX = bundle.getInt("key_x", 0);
        showY = TKBaseActivity.toolBarHeight;
        gravity = Gravity.TOP | Gravity.RIGHT;
    }

    @Override
    protected void initData() {

    }
}
