/*
 * Room user list whose view type is 0 for role -1 and 1 for every other role. Rows are inflated
 * but no data is bound into them.
 */
package com.zalnotra.adapter;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import android.content.Context;

import com.velmeren.room.entity.RoomUser;

import java.util.List;

public class LiveUserListAdapter extends BaseRecyclerViewAdapter<RoomUser> {

    public LiveUserListAdapter(Context context, List<RoomUser> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getRole()==-1?0:1;
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, final RoomUser bean, final int position) {
    }
}
