/*
 * Shows a list of TkImBean items in a RecyclerView by handing the context, data list and item
 * layout id to the base adapter, and onBindData binds nothing per row.
 */
package com.quarero.adapter;

import android.content.Context;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import com.quarero.model.RoomBean.TkImBean;

import java.util.List;

public class TkChatAdapter extends BaseRecyclerViewAdapter<TkImBean> {
    public TkChatAdapter(Context mContext, List<TkImBean> mDatas, int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);

    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, TkImBean model, int position) {

    }
}
