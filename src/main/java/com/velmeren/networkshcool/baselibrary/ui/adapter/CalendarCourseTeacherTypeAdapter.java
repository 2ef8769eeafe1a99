/*
 * Adapter for the schedule's role rows. It always reports three items, each inflated from
 * adapter_calendarcourseteachertype. Each holder looks up its avatar, name and type views once,
 * when the holder is created. The adapter holds no data list, so the row count does not depend on
 * any input.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.weiget.RoundImageView;

/**
 * 课表老师、助教、班主任
 */

public class CalendarCourseTeacherTypeAdapter extends RecyclerView.Adapter<CalendarCourseTeacherTypeAdapter.CalendarCourseTeacherTypeHolder>
{
    private LayoutInflater inflater;
    private Activity mActivity;

    /**
     * Keeps the activity and builds one inflater from it, and that inflater is reused for every
     * row.
     */
    public CalendarCourseTeacherTypeAdapter(Activity activity)
    {
        inflater = LayoutInflater.from(activity);
        this.mActivity = activity;
    }

    @Override
    public CalendarCourseTeacherTypeHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_calendarcourseteachertype, parent, false);
        CalendarCourseTeacherTypeHolder holder = new CalendarCourseTeacherTypeHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(CalendarCourseTeacherTypeHolder holder, int position)
    {


    }

    @Override
    public int getItemCount()
    {
        // Fixed at three, whatever the schedule holds.
        return 3;
    }

    public class CalendarCourseTeacherTypeHolder extends RecyclerView.ViewHolder
    {
        private RoundImageView img_avator;
        private TextView tv_name;
        private TextView tv_type;
        /**
         * Child views are found once here, so later binds need no lookups.
         */
        public CalendarCourseTeacherTypeHolder(View itemView)
        {
            super(itemView);
            img_avator = itemView.findViewById(R.id.img_avator);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_type = itemView.findViewById(R.id.tv_type);
        }


    }



}
