/*
 * Feeds an expandable list with one header per group name and, under each header, that group's
 * answers. The groups and answers lists are read side by side by the same index. Headers are plain
 * TextViews. Answer rows come from AnswerDetailsAdapter.row, which is handed the recycled view and
 * the right-option string kept here.
 */
package com.zalnotra.toolcase.answer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.classroomsdk.bean.AnswerDetailsBean;

import java.util.List;

/** The answer card's answers by group (group discussion): group names, and the answers in each. */
public class AnswerGroupAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> groups;
    private final List<List<AnswerDetailsBean>> answers;
    /**
     * Starts as "", and setRightOptionString turns null into "", so row() never gets null from
     * this field.
     */
    private String rightOption = "";

    public AnswerGroupAdapter(Context context, List<String> groups, List<List<AnswerDetailsBean>> answers) {
        this.context = context;
        this.groups = groups;
        this.answers = answers;
    }

    public void setRightOptionString(String rightOption) {
        this.rightOption = rightOption == null ? "" : rightOption;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int group) {
        // Group i reads answers.get(i), so answers needs at least as many entries as groups, in
        // the same order.
        return answers.get(group).size();
    }

    @Override
    public Object getGroup(int group) {
        return groups.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        return answers.get(group).get(child);
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are bare positions, and child ids repeat in every group, so they are not reported as
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new, unstyled TextView
        // is made.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setText(groups.get(group));
        return text;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        return com.zalnotra.adapter.AnswerDetailsAdapter.row(context, convertView, answers.get(group).get(child), true, rightOption);
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return false;
    }
}
