/*
 * Fills one card per order with its company, number, time, type, packages, lesson counts, prices
 * and status, most of them taken as given from the entity. A copy icon puts the order number on
 * the clipboard and shows a toast.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.MyOrderDetailEntity

/**
 * 我的订单
 */
class MyOrderAdapter(
    context: Context,
    data: MutableList<MyOrderDetailEntity>,
    layoutId: Int
) : BaseRecyclerViewAdapter<MyOrderDetailEntity>(context, data, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder, bean: MyOrderDetailEntity, position: Int) {
        holder.getTextView(R.id.tv_order_name_value).text = bean.company.companyname
        holder.getTextView(R.id.tv_order_id_value).text = bean.no
        holder.getTextView(R.id.tv_order_time_value).text = bean.create_time
        holder.getTextView(R.id.tv_order_type_value).apply {
            // A type of 1 shows the add label, and any other value shows the renew label.
            text = mContext.getString(if (bean.type == 1) R.string.mk_order_add else R.string.mk_order_renew)
        }
        // Only the first course package is shown; an empty list throws IndexOutOfBoundsException.
        holder.getTextView(R.id.tv_order_course_package_value).text =
            bean.coursePackage[0].title
        // lessons_package may be null, and then the text is set to null, which a TextView shows as
        // empty.
        holder.getTextView(R.id.tv_order_lesson_package_value).text = bean.lessons_package?.name
        holder.getTextView(R.id.tv_order_buy_lesson_value).apply {
            // The count is put into the mk_lesson_count format string with String.format, which
            // uses the default locale's number formatting.
            text = String.format(mContext.getString(R.string.mk_lesson_count), bean.buy_lessons)
        }
        holder.getTextView(R.id.tv_order_give_lesson_value).apply {
            text = String.format(mContext.getString(R.string.mk_lesson_count), bean.give_lessons)
        }
        holder.getTextView(R.id.tv_order_price_value).text = bean.price
        holder.getTextView(R.id.tv_order_discount_price_value).text = bean.discount_price
        holder.getTextView(R.id.tv_order_status_value).apply {
            text = mContext.getString(
                if (bean.delete_time == 0) {
                    R.string.mk_normal
                } else {
                    R.string.mk_abandon
                }
            )
        }
        holder.getTextView(R.id.tv_order_pay_price_value).text = bean.pay_price
        // The listener is set again on each bind, so a recycled row always copies the number of
        // the order it shows now, under the clip label "order id".
        holder.getImageView(R.id.iv_order_id_copy).setOnClickListener {
            val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("order id", bean.no))
            Toast.makeText(mContext, R.string.mk_copy_success, Toast.LENGTH_SHORT).show()
        }
    }

}
