/*
 * Binds each locale row by showing its language name, plus a check mark only on the entry whose
 * locale matches the language currently chosen in MultiLanguageUtil.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.LocaleEntity
import com.velmeren.networkshcool.baselibrary.utils.MultiLanguageUtil

/**
 * 语言切换
 */
class LocaleSelectAdapter(
    context: Context,
    data: MutableList<LocaleEntity>,
    layoutId: Int
) : BaseRecyclerViewAdapter<LocaleEntity>(context, data, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder, bean: LocaleEntity, position: Int) {
        holder.getTextView(R.id.tv_locale).text = bean.language
        // TextUtils.equals treats two nulls as equal, so if no language is chosen, any entry with
        // a null locale still gets the check mark.
        holder.getImageView(R.id.iv_locale_select).visibility =
            if (TextUtils.equals(MultiLanguageUtil.getInstance().transLanguage, bean.locale)) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

}
