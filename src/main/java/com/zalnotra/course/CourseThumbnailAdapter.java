/*
 * Binds one row per document page, each showing a thumbnail and its page number, and highlights
 * the row at currentPosition with its own border and text colour. Clicking a row moves the
 * highlight there, forwards the click to the listener held by the base adapter, and redraws every
 * row. setCurrentPosition only chooses which row is highlighted and does not refresh the list on
 * its own.
 */
package com.zalnotra.course;

import android.content.Context;
import android.view.View;

import com.classroomsdk.thirdpartysource.glide.Glide;
import com.classroomsdk.thirdpartysource.glide.load.resource.bitmap.FitCenter;
import com.classroomsdk.thirdpartysource.glide.request.RequestOptions;
import com.zalnotra.R;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import com.zalnotra.tools.RoundBitmapTransformation;

import java.util.List;

public class CourseThumbnailAdapter extends BaseRecyclerViewAdapter<DocThumbnailBean> {

    private final RequestOptions options;
    private int docHeight;
    private int currentPosition = 0;
    private Context context;

    public CourseThumbnailAdapter(Context context, List<DocThumbnailBean> data, int docHeight) {
        super(context, data, R.layout.tk_course_thumbnail_item);
        this.docHeight = docHeight;
        this.context = context;
        // Options shared by every row: the same default drawable serves for loading and for
        // failure, and the image is fitted and then rounded by RoundBitmapTransformation(4, 4).
        options = new RequestOptions()
                .placeholder(R.drawable.tk_course_pre_default)
                .error(R.drawable.tk_course_pre_default).transforms(new FitCenter(), new RoundBitmapTransformation(4, 4));
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public void onBindData(RecyclerViewHolder holder, DocThumbnailBean bean, int position) {
        if (null == bean) return;
        // Holders are marked non-recyclable, so a bound row is not handed back for reuse by
        // another page.
        holder.setIsRecyclable(false);
        // Every thumbnail gets the fixed height computed by the dialog from the document's aspect
        // ratio.
        holder.getImageView(R.id.tk_iv_thumbnail).getLayoutParams().height = docHeight;
        // currentPosition is a 0-based adapter index, so page 1 is highlighted when it is 0.
        if (currentPosition == position) {
            holder.getImageView(R.id.tk_iv_thumbnail).setBackground(context.getDrawable(R.drawable.bg_stroke_3997f8_4));
            holder.getTextView(R.id.tk_tv_position).setTextColor(context.getColor(R.color.colourless));
        } else {
            holder.getImageView(R.id.tk_iv_thumbnail).setBackground(context.getDrawable(R.drawable.bg_stroke_e9e9e9_4));
            holder.getTextView(R.id.tk_tv_position).setTextColor(context.getColor(R.color.color_99232325));
        }
        holder.getTextView(R.id.tk_tv_position).setText(String.valueOf(bean.getPage()));
        Glide.with(mContext).load(bean.getThumbnailUrl()).apply(options).into(holder.getImageView(R.id.tk_iv_thumbnail));
        holder.RootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound; notifyDataSetChanged then
                // rebinds all rows so the old highlight is cleared and the new one drawn.
                currentPosition = position;
                mListener.onItemClick(CourseThumbnailAdapter.this, v, position);
                notifyDataSetChanged();
            }
        });
    }
}
