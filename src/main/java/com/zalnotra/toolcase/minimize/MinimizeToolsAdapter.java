/*
 * Binds each MinimizeToolsBean of the strip to the tool item layout, showing its title, and passes
 * a tap on the row to the listener with that bean.
 */
package com.zalnotra.toolcase.minimize;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import com.zalnotra.R;

import java.util.ArrayList;

/** The tools in the minimized-tools strip, one title each; a tap hands the tool to the listener. */
public class MinimizeToolsAdapter extends BaseRecyclerViewAdapter<MinimizeToolsBean> {
    public interface AdapterListener {
        void onAdapterClick(MinimizeToolsBean bean);

        void onAdapterMove(int moveX, int moveY);
    }

    /**
     * May stay null; taps are then ignored.
     */
    private AdapterListener listener;

    public MinimizeToolsAdapter(Activity activity, ArrayList<MinimizeToolsBean> data) {
        super(activity, data, R.layout.tk_minimize_tools_item);
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, MinimizeToolsBean model, int position) {
        // toolsTitle is a string resource id, so setText looks the text up.
        holder.getTextView(R.id.tk_tv_tool).setText(model.toolsTitle);
        // Set again on every bind, so a recycled row reports the bean it now shows.
        holder.RootView.setOnClickListener(v -> {
            if (listener != null) listener.onAdapterClick(model);
        });
    }
}
