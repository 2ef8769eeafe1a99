/*
 * Binds network line entries into rows. The row whose serviceName matches the current selection
 * gets a tinted background, dark text and a visible tick. Tapping a row makes it the selection,
 * notifies the item listener and rebinds every row so the highlight moves to that row.
 */
package com.zalnotra.ui.view.changenetline;

import android.content.Context;
import android.view.View;

import com.classroomsdk.thirdpartysource.httpclient.util.TextUtils;
import com.zalnotra.R;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * 优选网络线路
 */

public class OptimalNetworkAdapter extends BaseRecyclerViewAdapter<ServiceBean> {

    private Context context;
    /**
     * This field is package-visible so the dialog can change the highlighted line; a null or empty
     * value leaves every row unhighlighted.
     */
    String serviceName;

    public OptimalNetworkAdapter(Context context, List<ServiceBean> data,String  serviceName) {
        super(context, data, R.layout.tk_optimal_network_item);
        this.context = context;
        this.serviceName=serviceName;
    }

    @Override
    public void onBindData(RecyclerViewHolder holder, ServiceBean model, int position) {
        if (null == model) {
            return;
        }

        // Rows are never recycled, so a holder's views are not reused for another position.
        holder.setIsRecyclable(false);
        if (!TextUtils.isEmpty(serviceName) && serviceName.equals(model.serviceName)) {
         //当前显示值处理
            holder.getView(R.id.tk_root_view).setBackground(context.getDrawable(R.drawable.bg_f6fbff_4_strok_92c8ff_1));
            holder.getTextView(R.id.tk_tv_service_name).setTextColor(context.getColor(R.color.color_ff232325));

            holder.getImageView(R.id.tk_iv_selected).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tk_root_view).setBackground(context.getDrawable(R.drawable.tk_bg_8690ae_4));
            holder.getTextView(R.id.tk_tv_service_name).setTextColor(context.getColor(R.color.color_848493));

            holder.getImageView(R.id.tk_iv_selected).setVisibility(View.INVISIBLE);
        }
        holder.getTextView(R.id.tk_tv_service_name).setText(model.stringRes);

        holder.RootView.setOnClickListener(v -> {

            // position is the value captured at bind time. notifyDataSetChanged below rebinds
            // every row against the new serviceName.
            serviceName = mData.get(position).serviceName;

            mListener.onItemClick(this, v, position);

            notifyDataSetChanged();
        });
    }
}
