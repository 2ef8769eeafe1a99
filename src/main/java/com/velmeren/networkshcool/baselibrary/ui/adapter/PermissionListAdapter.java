/*
 * Shows each PermissionBean as a RecyclerView row with its name and description, and passes row
 * taps to a subclass through the abstract itemClick hook. The adapter keeps the caller's list
 * reference and reads it for both the row count and binding, so the caller must notify the adapter
 * after changing that list.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.PermissionBean;

import java.util.List;

public abstract class PermissionListAdapter extends RecyclerView.Adapter<PermissionListAdapter.MyRecyclerHolder> {
    public List<PermissionBean> userList;
    /**
     * Holds only the most recently inflated row.
     */
    private View view;
    public Context context;

    public PermissionListAdapter(Context context, List<PermissionBean> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public MyRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, which does it itself.
        view = LayoutInflater.from(context).inflate(R.layout.permission_list_adapter, parent, false);
        return new MyRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(MyRecyclerHolder holder, int position) {
        PermissionBean permissionBean = userList.get(position);
        holder.permission_name_tv.setText(permissionBean.getPermissionName());
        holder.permission_des_tv.setText(permissionBean.getPermissionDes());
        // The index handed to itemClick is the one captured when this row was last bound.
        holder.permission_cl.setOnClickListener(v -> {
            itemClick(position);
        });
    }

    protected abstract void itemClick(int position);

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public class MyRecyclerHolder extends RecyclerView.ViewHolder {

        TextView permission_name_tv;
        TextView permission_des_tv;
        ConstraintLayout permission_cl;

        public MyRecyclerHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder, so rebinding a recycled row skips
            // findViewById.
            permission_cl = itemView.findViewById(R.id.permission_cl);
            permission_name_tv = itemView.findViewById(R.id.permission_name_tv);
            permission_des_tv = itemView.findViewById(R.id.permission_des_tv);
        }
    }
}
