package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.content.Context;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.MyOptionEntity;

import java.util.List;

/**
 * The "Me" tab's option rows: the option's name (a string resource) and its extra text on the right.
 */
public class MyOptionAdapter extends BaseRecyclerViewAdapter<MyOptionEntity> {

    public MyOptionAdapter(Context context, List<MyOptionEntity> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, MyOptionEntity model, int position) {
        holder.getTextView(R.id.tv_option_name).setText(model.getName());
        holder.getTextView(R.id.tv_option_extra).setText(model.getExtraString());
    }
}
