package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Intent;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;

import java.util.List;

/** A lesson as one line (its time and name) that opens the lesson's detail. */
public class LessonRowAdapter extends BaseQuickAdapter<LessonInfoEntity, BaseViewHolder> {

    public LessonRowAdapter(List<LessonInfoEntity> data) {
        super(R.layout.item_my_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LessonInfoEntity lesson) {
        TextView row = (TextView) helper.getConvertView();
        row.setText(MKDateUtils.INSTANCE.stamp2DateS(lesson.getStarttime()) + "-" + MKDateUtils.INSTANCE.stamp2Time(lesson.getEndtime())
                + "  " + lesson.getRoomname());
        row.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, LessonDetailActivity.class)
                .putExtra("serial", lesson.getSerial()).putExtra("isAppoint", lesson.getIs_appoint())));
    }
}
