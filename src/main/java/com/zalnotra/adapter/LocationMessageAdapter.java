/*
 * Shows a selectable list of entries by name. A check icon marks each entry whose checked flag is
 * set. Tapping a row reports the entry's abbreviation and position to the registered listener, and
 * the caller handles the selection.
 */
package com.zalnotra.adapter;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.classroomsdk.bean.LocationMessageBean;
import com.zalnotra.R;

import java.util.List;

public class LocationMessageAdapter extends BaseRecyclerViewAdapter<LocationMessageBean.DataBean> {

    /**
     * These views are looked up again on every bind, so they only hold the most recently bound
     * row.
     */
    private ImageView translation_language_item_iv;
    private ConstraintLayout translation_language_item_cl;
    private TextView translation_language_item_tv;
    private List<LocationMessageBean.DataBean> data;
    private Context context;
    private onClickListener onClickListener;

    public LocationMessageAdapter(Context context, List<LocationMessageBean.DataBean> data, int layoutId) {
        super(context, data, layoutId);
        this.data = data;
        this.context = context;

    }

    /**
     * Must be called before any row is tapped, because the click handler calls the listener
     * without a null check.
     */
    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, final LocationMessageBean.DataBean bean, final int position) {
        translation_language_item_tv = holder.itemView.findViewById(R.id.translation_language_item_tv);
        translation_language_item_cl = holder.itemView.findViewById(R.id.translation_language_item_cl);
        translation_language_item_iv = holder.itemView.findViewById(R.id.translation_language_item_iv);
        translation_language_item_tv.setText(bean.getName());
        // GONE removes the icon's space for unchecked rows.
        translation_language_item_iv.setVisibility(bean.isChecked() ? View.VISIBLE : View.GONE);
        translation_language_item_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the abbreviation rather than the display name, along with the position
                // captured at bind time.
                onClickListener.SelectedLocation(bean.getAbbreviation(), position);
            }
        });

    }

    public interface onClickListener {
        void SelectedLocation(String data, int position);
    }
}
