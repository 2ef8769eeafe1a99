/*
 * Fills one row per lesson package with its title, total lessons, lessons used and lessons left,
 * all read straight from the bound entity.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.MyLessonItemEntity

/**
 * 我的课包
 */
class MyLessonAdapter(
    context: Context,
    data: MutableList<MyLessonItemEntity>,
    layoutId: Int
) : BaseRecyclerViewAdapter<MyLessonItemEntity>(context, data, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder, bean: MyLessonItemEntity, position: Int) {
        // Only the first package's title is shown; if the packages list is empty, indexing it
        // throws IndexOutOfBoundsException.
        holder.getTextView(R.id.tv_lesson_name_value).text = bean.packages[0].title
        holder.getTextView(R.id.tv_lesson_total_value).text = bean.total_lessons.toString()
        // Whole lessons show without a decimal ("1", not "1.0"); part lessons keep theirs ("1.5").
        holder.getTextView(R.id.tv_lesson_spent_value).text = bean.consume_lessons.toBigDecimal().stripTrailingZeros().toPlainString()
        holder.getTextView(R.id.tv_lesson_rest_value).text = bean.left_lessons.toBigDecimal().stripTrailingZeros().toPlainString()
    }

}
