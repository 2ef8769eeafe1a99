/*
 * A dialog fragment that lists network lines in a RecyclerView and hands the chosen line to a
 * CallBack on confirm. initData creates the adapter only if setData has already stored a list. A
 * row tap only records serviceInfo; the callback fires from the OK button, and closing with the X
 * button reports nothing.
 */
package com.zalnotra.ui.view.changenetline;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.ui.dialog.BaseFragmentDialog;

import java.util.List;

/**
 * 服务选择弹窗
 */

public class OptimalNetworkDialog extends BaseFragmentDialog implements View.OnClickListener {

    private List<ServiceBean> mServices;
    private CallBack callBack;

    private RecyclerView recyclerView;
    private OptimalNetworkAdapter adapter;
    private ServiceBean serviceInfo;
    private String serviceName;

    public OptimalNetworkDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Sets the dim behind the dialog to 0.3 on the 0 to 1 scale.
        p.dimAmount = 0.3f;
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tk_optimal_network_dialog;
    }

    @Override
    protected void resolveBundle(Bundle b) {

    }

    @Override
    protected void initView(View view) {
        ScreenScale.scaleView(view,"CourseDialog"+view.getId());
        view.findViewById(R.id.tk_iv_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tk_btn_ok).setOnClickListener(v -> {

            // serviceInfo stays null until a row is tapped, so pressing OK without a tap just
            // closes the dialog and the preselected line is not sent again.
            if (null != callBack && null != serviceInfo) {

                callBack.ChangeNetLine(serviceInfo);
            }
            dismiss();
        });
        recyclerView = view.findViewById(R.id.tk_recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    protected void initData() {

        if (mServices != null) {
            final List<ServiceBean> shownServices = mServices;
            // The adapter is created with serviceName so the current line is highlighted on first
            // display.
            adapter = new OptimalNetworkAdapter(getContext(), shownServices,serviceName);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener((adapter, view, position) -> {

                // Bounds check against the adapter's list in case it shrank after the rows were
                // bound.
                if (position < shownServices.size()) {
                    // The line is only recorded here; nothing leaves the dialog until OK is
                    // pressed.
                    serviceInfo = shownServices.get(position);
                }
            });
        }
    }

    public void setData(List<ServiceBean> data, String serviceName) {
        mServices = data;
        this.serviceName = serviceName;
        // Once the adapter exists, the new serviceName is pushed to it and the rows are rebound so
        // the highlight follows.
        if (null != adapter) {
            adapter.serviceName = serviceName;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Implemented by the caller to switch lines. It is called at most once per OK press, and only
     * with a row that was tapped.
     */
    public interface CallBack {
        void ChangeNetLine(ServiceBean serviceInfo);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
