/*
 * Binds paint-tool icons in a RecyclerView and highlights the item at currentPosition. A tap makes
 * that item current, forwards the click to the inherited mListener, and rebinds every row so that
 * the earlier highlight is removed.
 */
package com.zalnotra.painttools;

import android.content.Context;

import com.classroomsdk.thirdpartysource.glide.load.resource.bitmap.CenterCrop;
import com.classroomsdk.thirdpartysource.glide.request.RequestOptions;
import com.zalnotra.R;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import com.zalnotra.tools.RoundBitmapTransformation;

import java.util.List;

public class PaintToolsAdapter extends BaseRecyclerViewAdapter<PaintTypeBean> {
    private Context context;
    /**
     * Item 1 is highlighted before anything is tapped or setCurrentPosition is called.
     */
    private int currentPosition = 1;

    public PaintToolsAdapter(Context context, List<PaintTypeBean> data) {
        super(context, data, R.layout.tk_paint_tools_item);
        this.context = context;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    private final RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.tk_course_pre_default)
            .error(R.drawable.tk_course_pre_default)
            .transforms(new CenterCrop(), new RoundBitmapTransformation(4, 4));

    @Override
    public void onBindData(BaseRecyclerViewAdapter<PaintTypeBean>.RecyclerViewHolder holder, PaintTypeBean item, final int position) {

        if (item == null) return;
        // Bound holders are marked non-recyclable, so RecyclerView does not reuse them for other
        // positions.
        holder.setIsRecyclable(false);
        if (currentPosition == position) {
            // A current item with isBackGroundSelect keeps its default icon and gains a highlight
            // background; other current items switch to their drawableSelect icon instead.
            if (item.isBackGroundSelect) {
                holder.getImageView(R.id.tk_image).setImageResource(item.drawableDefault);
                holder.getImageView(R.id.tk_image).setBackground(context.getDrawable(R.drawable.bg_ff3997f8_4));
            } else
                holder.getImageView(R.id.tk_image).setImageResource(item.drawableSelect);

        } else {
            holder.getImageView(R.id.tk_image).setImageResource(item.drawableDefault);
            holder.getImageView(R.id.tk_image).setBackground(null);
        }
        holder.RootView.setOnClickListener(v -> {
            // The position captured at bind time becomes current, and notifyDataSetChanged() then
            // redraws every row against it.
            currentPosition = position;
            if (mListener != null) {
                mListener.onItemClick(this, v, position);
            }
            notifyDataSetChanged();
        });
    }


}
