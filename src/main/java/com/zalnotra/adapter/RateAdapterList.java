/*
 * Shows each speed string as a row, colouring the row at selectPosition with the course-state
 * colour and every other row white; setSelectPosition moves the highlight.
 */
package com.zalnotra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import com.zalnotra.R;

import java.util.List;

/** The playback speeds of the video player's speed popup; the chosen one is highlighted. */
public class RateAdapterList extends BaseRecyclerViewAdapter<String> {
    /**
     * Starts at 0, so the first speed shows highlighted until a position is set; a value outside
     * the list highlights no row.
     */
    private int selectPosition;

    public RateAdapterList(Context context, List<String> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        // Rebinds every row, since both the old and the new highlighted rows must change colour.
        notifyDataSetChanged();
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, String rate, int position) {
        TextView text = holder.getTextView(R.id.tv_rate);
        text.setText(rate);
        text.setTextColor(position == selectPosition ? mContext.getResources().getColor(R.color.tk_course_state) : Color.WHITE);
    }
}
