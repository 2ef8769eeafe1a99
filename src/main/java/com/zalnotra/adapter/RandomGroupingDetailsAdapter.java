package com.zalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.entity.RandomGroupingDetailsBean;

import java.util.List;

/**
 * The groups of a grouping window: each group's name ("Group N", or "Not grouped"), its students,
 * and while groups discuss the teacher's "View" and "Join" buttons; the group the teacher is in
 * shows its button selected. A tap on a button goes to the listener with the group and the type
 * ("view" or "discussion").
 */
public class RandomGroupingDetailsAdapter extends RecyclerView.Adapter<RandomGroupingDetailsAdapter.MyRecyclerHolder> {
    public interface OnVisitListener {
        void onVisit(RandomGroupingDetailsBean group, String type);
    }

    private final Context context;
    private final List<RandomGroupingDetailsBean> list;
    private final OnVisitListener listener;
    /** The group the teacher is in, and how ("view" or "discussion"); null when none. */
    public String visitedGroupId, visitType;

    public RandomGroupingDetailsAdapter(Context context, List<RandomGroupingDetailsBean> list, OnVisitListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public MyRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyRecyclerHolder(LayoutInflater.from(context).inflate(R.layout.tk_item_grouping_details, parent, false));
    }

    @Override
    public void onBindViewHolder(MyRecyclerHolder holder, int position) {
        RandomGroupingDetailsBean group = list.get(position);
        // "unGrouped" is the id of the not-grouped entry.
        boolean ungrouped = "unGrouped".equals(group.getGroupId());
        // When the not-grouped entry is first, group numbers start at 1 on the second row.
        // Otherwise they start at 1 on the first row. Example: [unGrouped, A, B] gives Group 1 and
        // Group 2 for A and B.
        int number = position + (!list.isEmpty() && "unGrouped".equals(list.get(0).getGroupId()) ? 0 : 1);
        holder.tv_group_name.setText(ungrouped ? context.getString(R.string.tk_ungrouped) : context.getString(R.string.tk_group_n, number));
        StringBuilder names = new StringBuilder();
        for (RandomGroupingDetailsBean.StudentData s : group.getStudentData()) {
            if (names.length() > 0) names.append(", ");
            names.append(s.getNickName());
        }
        holder.tv_group_students.setText(names);
        // View and Join are shown or hidden together.
        int buttons = group.isShowButton() ? View.VISIBLE : View.GONE;
        holder.tv_group_view.setVisibility(buttons);
        holder.tv_group_discuss.setVisibility(buttons);
        // With no visited group (null), no button is selected.
        boolean visited = group.getGroupId().equals(visitedGroupId);
        holder.tv_group_view.setSelected(visited && "view".equals(visitType));
        // In the visited group, Join is selected for every visit type other than "view", null
        // included.
        holder.tv_group_discuss.setSelected(visited && !"view".equals(visitType));
        holder.tv_group_view.setOnClickListener(v -> listener.onVisit(group, "view"));
        holder.tv_group_discuss.setOnClickListener(v -> listener.onVisit(group, "discussion"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyRecyclerHolder extends RecyclerView.ViewHolder {
        final TextView tv_group_name, tv_group_students, tv_group_view, tv_group_discuss;

        public MyRecyclerHolder(View itemView) {
            super(itemView);
            tv_group_name = itemView.findViewById(R.id.tv_group_name);
            tv_group_students = itemView.findViewById(R.id.tv_group_students);
            tv_group_view = itemView.findViewById(R.id.tv_group_view);
            tv_group_discuss = itemView.findViewById(R.id.tv_group_discuss);
        }
    }
}
