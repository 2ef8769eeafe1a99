/*
 * Keeps its own copy of the given answers and draws each through the static row method, which
 * takes the tab mode and right option as arguments so another list can draw identical rows. The
 * two setters only store values; nothing redraws until the next data change or getView.
 */
package com.zalnotra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.classroomsdk.bean.AnswerDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Who answered the answer card: name, answer and time (green when the answer is the right one),
 * or, for the "not answered" tab, only the names.
 */
public class AnswerDetailsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A private copy, so later changes to the caller's list show only after setData is called
     * again.
     */
    private final List<AnswerDetailsBean> list = new ArrayList<>();
    private boolean answered = true;
    /**
     * Empty means no right option is known, and row then colours nothing green.
     */
    private String rightOption = "";

    public AnswerDetailsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AnswerDetailsBean> data) {
        list.clear();
        // null data leaves the list empty.
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setIsAnsweredSelect(boolean answered) {
        this.answered = answered;
    }

    public void setRightOptionString(String rightOption) {
        this.rightOption = rightOption == null ? "" : rightOption;
    }

    /** One row for a person's answer (used by the grouped list too). */
    public static View row(Context context, View convertView, AnswerDetailsBean bean, boolean answered, String rightOption) {
        // Reuses a recycled row only when it is a TextView, the only kind this method creates.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setText(answered ? bean.getNickname() + "   " + bean.getAnswer() + "   " + bean.getTime() : bean.getNickname());
        // Green needs the answered tab, a known right option and an exact string match, e.g. right
        // option "AB" greens an answer of "AB" but not "BA".
        text.setTextColor(answered && !rightOption.isEmpty() && rightOption.equals(bean.getAnswer()) ? Color.parseColor("#2EA937") : Color.DKGRAY);
        return text;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(context, convertView, list.get(position), answered, rightOption);
    }
}
