/*
 * Binds each SmallToolsBean to one cell of the tools menu, with the title, the icon and the
 * checked state. A checked entry selects its icon and greys its title. Taps go to the base
 * adapter's item listener with the cell's position.
 */
package com.zalnotra.toolcase.toolsmenu;

import android.content.Context;

import com.zalnotra.R;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;

import java.util.List;

public class SmallToolsAdapter extends BaseRecyclerViewAdapter<SmallToolsBean> {

    private Context context;

    public SmallToolsAdapter(Context context, List<SmallToolsBean> data) {
        super(context, data, R.layout.tk_small_tools_item);
        this.context = context;

    }

    @Override
    public void onBindData(final RecyclerViewHolder viewHolder, final SmallToolsBean model, final int position) {
        if (model == null) {
            return;
        }
        // Marks the holder as not recyclable, so the RecyclerView does not reuse it for another
        // position.
        viewHolder.setIsRecyclable(false);
        viewHolder.getTextView(R.id.tk_tv_title).setText(model.titleRes);
        viewHolder.getImageView(R.id.tk_image).setImageResource(model.drawableRes);
        // The icon selects its selected-state drawable when the tool is checked.
        viewHolder.getImageView(R.id.tk_image).setSelected(model.isCheck);
        // Checked tools use the hint colour for the title and unchecked tools use the darker text
        // colour, both read from the base class's mContext.
        viewHolder.getTextView(R.id.tk_tv_title).setTextColor(model.isCheck ? mContext.getColor(R.color.three_color_chat_input_hint) : mContext.getColor(R.color.color_4a4b4e));
        // The listener captures this bind's model and position, so a tap reports the position the
        // cell was last bound to.
        viewHolder.RootView.setOnClickListener(v -> {
            // A checked tool ignores clicks, but for the open Go board (its entry asks to close it).
            if (mListener != null && (!model.isCheck || model.type == SmallToolsType.wei_qi)) {
                mListener.onItemClick(SmallToolsAdapter.this, v, position);
            }
        });

    }

}
