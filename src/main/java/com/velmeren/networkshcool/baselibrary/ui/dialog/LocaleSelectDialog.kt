/*
 * Lets the user pick an app language from a fixed list shown in a bottom sheet. initData builds
 * the adapter once over the shared locales list, then refills that list, checks the saved language
 * against it and refreshes the adapter. A tap saves the chosen locale string through
 * MultiLanguageUtil and its display name under "languageName" in shared preferences, then redraws
 * the list.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalnotra.ui.dialog.BaseFragmentDialog
import com.zalnotra.utils.SharePreferenceUtil
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.LocaleEntity
import com.velmeren.networkshcool.baselibrary.ui.adapter.LocaleSelectAdapter
import com.velmeren.networkshcool.baselibrary.utils.MultiLanguageUtil
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil

import java.util.Locale

class LocaleSelectDialog:BaseFragmentDialog() {

    private var adapter: LocaleSelectAdapter? = null
    /**
     * The adapter holds this same list, so refilling it here is what the adapter shows after
     * notifyDataSetChanged.
     */
    private val locales = mutableListOf<LocaleEntity>()

    override fun getLayoutResId(): Int {
        return R.layout.dialog_locale_select
    }

    override fun initView(view: View?) {
        // Reads the RecyclerView through getView() and asserts it is present, so the fragment view
        // must already exist.
        getView()?.findViewById<RecyclerView>(R.id.rv_locale)!!.layoutManager = LinearLayoutManager(context)
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog = dialog!!
        val width: Int = ScreenUtil.getScreenWidthPix(context)
        // The sheet is the full screen width and three fifths of the screen height. On a 1080×2400
        // screen it is 1080×1440 pixels, over a background dimmed by half.
        val height: Int = ScreenUtil.getScreenHeightPix(context) * 3 / 5
        val window = dialog.window!!
        val lp = window.attributes
        lp.dimAmount = 0.5f
        lp.gravity = Gravity.BOTTOM;
        lp.height = height;
        lp.width = width;
        window.attributes = lp;
    }

    override fun initData() {
        // The null check stops repeated initData calls from building a second adapter, but the
        // list is still rebuilt on every call.
        if (adapter == null) {
            adapter = LocaleSelectAdapter(requireContext(), locales, R.layout.item_locale_select)
            adapter?.setOnItemClickListener { s, v, pos ->
                val locale = locales[pos]
                MultiLanguageUtil.getInstance().saveTransLanguage(locale.locale);
                SharePreferenceUtil.putString(requireContext(), "languageName", locale.language)
                s.notifyDataSetChanged()
            }
            getView()?.findViewById<RecyclerView>(R.id.rv_locale)!!.adapter = adapter
        }
        getSupportLocale()

    }

    private fun getSupportLocale() {
        locales.clear()
        // Most entries store the Locale's toString form, such as "zh", "zh_TW" or "en_US". Some
        // use bare codes such as "pt".
        locales.add(LocaleEntity(getString(R.string.chinese), Locale.CHINESE.toString()))
        locales.add(LocaleEntity(getString(R.string.tra_chinese), Locale.TRADITIONAL_CHINESE.toString()))
        locales.add(LocaleEntity(getString(R.string.english), Locale.US.toString()))
        locales.add(LocaleEntity(getString(R.string.lang_french_desc), Locale.FRENCH.toString()))
        locales.add(LocaleEntity(getString(R.string.german), Locale.GERMAN.toString()))
        locales.add(LocaleEntity(getString(R.string.lang_indonesia_desc), "id"))
        locales.add(LocaleEntity(getString(R.string.lang_japanese_desc), Locale.JAPANESE.toString()))
        locales.add(LocaleEntity(getString(R.string.lang_korean_desc), Locale.KOREAN.toString()))
        locales.add(LocaleEntity(getString(R.string.portuguese), "pt"))
        locales.add(LocaleEntity(getString(R.string.russian), "ru"))
        locales.add(LocaleEntity(getString(R.string.lang_spanish_desc), "es"))
        // setDefault runs only after the list is full, because it checks the saved language
        // against these entries.
        setDefault()
        adapter?.notifyDataSetChanged()
    }

    // Falls back to US English when the saved language is not in the list
    private fun setDefault() {
        val nowLanguage = MultiLanguageUtil.getInstance().getTransLanguage()
        var isSelectAble = true
        locales.forEach {
            // This is an exact string match, so a saved "en_US" matches the English row but "en"
            // does not.
            if (TextUtils.equals(it.locale, nowLanguage)){
                isSelectAble = false
            }
        }
        if(isSelectAble)
            MultiLanguageUtil.getInstance().saveTransLanguage(Locale.US.language)
    }

    override fun resolveBundle(bundle: Bundle?) {
    }
}
