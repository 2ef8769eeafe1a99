/*
 * Binds a lesson's staff list into rows that show each person's name and a role label chosen from
 * the entry's type, in the order the list holds them.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.TeacherOrAssitorEntity;

import java.util.List;

/** The teachers (type "1") and assistants (type "2") of a lesson, as a student sees them. */
public class TeacherListForDetailAdapter extends RecyclerView.Adapter<TeacherListForDetailAdapter.Holder> {
    private final Activity activity;
    /**
     * Held by reference, not copied: changes to it show only after the owner calls one of the
     * adapter's notify methods.
     */
    private final List<TeacherOrAssitorEntity> list;

    public TeacherListForDetailAdapter(Activity activity, List<TeacherOrAssitorEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_teacher_for_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TeacherOrAssitorEntity teacher = list.get(position);
        holder.name.setText(teacher.getName());
        // Only type "2" gets the assistant label; "1", any other value and null all show the
        // teacher label, and the constant-first equals keeps a null type from throwing.
        holder.role.setText("2".equals(teacher.getType()) ? R.string.lesson_assistant : R.string.chooseidentity_teacher);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView role;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_teacher_name);
            role = itemView.findViewById(R.id.tv_teacher_role);
        }
    }
}
