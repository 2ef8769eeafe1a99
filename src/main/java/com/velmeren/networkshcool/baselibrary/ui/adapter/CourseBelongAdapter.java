/*
 * Lists course-belonging entries by name and reports a tapped entry and its position through the
 * Callback given to the constructor. Data arrives through setDatas. Both getItemCount and
 * onBindViewHolder read that list, so it must be set before rows are laid out. Each row reuses the
 * adapter_countryarea layout: the name goes in its country-name field and the code field is
 * hidden.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.CourseBelongInfoEntity;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;

import java.util.List;

/**
 * 课程归属列表
 */

public class CourseBelongAdapter extends RecyclerView.Adapter<CourseBelongAdapter.CourseHolder>
{
    private List<CourseBelongInfoEntity> dataBeans;
    private LayoutInflater inflater;
    private Activity mActivity;
    private Callback callback;

    public CourseBelongAdapter(Activity activity, Callback callback)
    {
        inflater = LayoutInflater.from(activity);
        this.mActivity = activity;
        this.callback = callback;

    }

    /**
     * Stores the reference only. No notify call is made here, so the new list shows on the
     * RecyclerView's next refresh.
     */
    public void setDatas(List<CourseBelongInfoEntity> list)
    {
        dataBeans = list;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_countryarea, parent, false);
        return new CourseHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position)
    {
        holder.tv_countryname.setText(dataBeans.get(position).getName());
        // This adapter does not use the shared layout's code field, so every bind hides it.
        holder.tv_countrycode.setVisibility(View.GONE);

        // A new listener is set on each bind. The entry is looked up again when the row is tapped,
        // and a null callback makes taps do nothing.
        holder.itemView.setOnClickListener(view ->
        {
            if(callback != null)
            {
                callback.itemClick(dataBeans.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // Zero rows while StringUtils.isBlank judges the list blank, otherwise the list's size.
        return StringUtils.isBlank(dataBeans) ? 0 : dataBeans.size();
    }

    public interface Callback
    {
        void itemClick(CourseBelongInfoEntity dataBean, int i);
    }

    public class CourseHolder extends RecyclerView.ViewHolder
    {
        private TextView tv_countryname;
        private TextView tv_countrycode;

        public CourseHolder(View itemView)
        {
            super(itemView);
            tv_countryname = itemView.findViewById(R.id.tv_countryname);
            tv_countrycode = itemView.findViewById(R.id.tv_countrycode);
        }
    }
}
