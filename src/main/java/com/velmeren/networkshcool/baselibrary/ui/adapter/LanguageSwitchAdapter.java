/*
 * Language picker rows. Each LanguageEnum shows its name and description, plus a selection mark
 * that is visible only on the row whose locale matches the app's current language.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LanguageEnum;
import com.velmeren.networkshcool.baselibrary.utils.MultiLanguageUtil;

import java.util.List;

public class LanguageSwitchAdapter extends BaseRecyclerViewAdapter<LanguageEnum>
{
    /**
     * The single layout becomes view type 0 in the base adapter.
     */
    public LanguageSwitchAdapter(Context context, List<LanguageEnum> data, int layoutId)
    {
        super(context, data, layoutId);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, LanguageEnum model, int position)
    {
        holder.getTextView(R.id.tv_name).setText(model.getLangName());
        holder.getTextView(R.id.tv_namedescription).setText(model.getLangDesc());
        // The mark gets the configured selected colour on every bind. Below, it is shown only when
        // the locale's toString, lowercased, equals the stored app language exactly: locale zh_CN
        // becomes zh_cn and must equal zh_cn.
        holder.getImageView(R.id.iv_selected).setBackgroundColor(Color.parseColor(VariableConfig.color_button_selected));

        //读取当前应用语言
        String language = MultiLanguageUtil.getInstance().getAppLanguage(mContext);
        //当前语言显示选中标记
        holder.getImageView(R.id.iv_selected).setVisibility(TextUtils.equals(model.getLocale().toString().toLowerCase(), language) ? View.VISIBLE : View.GONE);
    }
}
