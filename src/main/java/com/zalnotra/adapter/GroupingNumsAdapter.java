/*
 * Lists choices for the number of groups. The checked choice is shown in the highlight colour and
 * the others in the default text colour. A tap hands that entry's groupNums to the subclass
 * through itemClick.
 */
package com.zalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.entity.GroupingNumsBean;

import java.util.List;

public abstract class GroupingNumsAdapter extends RecyclerView.Adapter<GroupingNumsAdapter.MyRecyclerHolder> {

    private Context mContent;
    private View view;
    private List<GroupingNumsBean> list;

    public GroupingNumsAdapter(Context mContent,List<GroupingNumsBean> list) {
        this.mContent = mContent;
        this.list = list;
    }

    @Override
    public MyRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContent).inflate(R.layout.grouping_nums_adapter, parent, false);
        return new MyRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(MyRecyclerHolder holder, final int position) {
        // groupNums serves both as the shown label and as the value reported on click.
        holder.tv_group_nums.setText(list.get(position).groupNums);

        if(list.get(position).isChecked) {
            holder.tv_group_nums.setTextColor(mContent.getColor(R.color.tk_color_3997F8));
        }else {
            holder.tv_group_nums.setTextColor(mContent.getColor(R.color.color_2C2E33));
        }

        holder.tv_group_nums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read from the list when the tap happens, using the position
                // captured at bind time.
                itemClick(list.get(position).groupNums);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyRecyclerHolder extends RecyclerView.ViewHolder {
        private final TextView tv_group_nums;

        public MyRecyclerHolder(View itemView) {
            super(itemView);
            tv_group_nums= itemView.findViewById(R.id.tv_group_nums);
        }
    }

    public abstract void itemClick(String groupNums);

}
