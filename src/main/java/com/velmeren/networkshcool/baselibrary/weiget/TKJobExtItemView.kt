/*
 * Shows one attached file as a row. setJobExtData stores the entry, fills in its name and size,
 * picks an icon from its type string, and shows either the size or a status text. Taps on the row
 * and on the delete icon pass the stored entry to the ClickListener, and setIsEditable toggles the
 * delete icon and blocks row taps while editing. Taps that come before data or a listener is set
 * do nothing.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity

import kotlinx.android.synthetic.main.layout_job_file_item_view.view.*

class TKJobExtItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    // Holds the last entry given to setJobExtData. It stays null until then, so both click
    // handlers skip the listener.
    private var mNetData: NetworkDiskEntity.DataBean? = null

    // While true, row taps are ignored. setIsEditable keeps it in step with the delete icon's
    // visibility.
    private var mEditable = false
    private var listener: ClickListener? = null

    private var companyId = ""

    // The layout has to be inflated before initListener runs, because the listeners attach to
    // views inside that layout.
    init {
        initView()
        initListener()
    }

    private fun initView() {
        inflate(context, R.layout.layout_job_file_item_view, this)
    }

    private fun initListener() {
        mJobExtRootRl.setOnClickListener {
            // 如果是编辑模式，是不让点击文件item的
            if (mEditable) {

            } else {
                mNetData?.also { data ->
                    listener?.clickItem(data)
                }
            }
        }
        // Delete taps are not checked against mEditable. Only a hidden icon keeps them from firing
        // when the row is not editable.
        mk_iv_doc_delete.setOnClickListener {
            mNetData?.also { data ->
                listener?.clickDelete(data)
            }
        }
    }

    fun setNetMark(visible:Boolean){
        if (visible){
            mk_cloud_file_mark.visibility= View.VISIBLE
        }else{
            mk_cloud_file_mark.visibility= View.GONE
        }
    }

    /**
     * 获取文件数据类
     */
    fun getJobExtData(): NetworkDiskEntity.DataBean? = mNetData


    /**
     * 设置数据
     */
    fun setJobExtData(data: NetworkDiskEntity.DataBean) {
        mNetData = data
        mJobExtNameTv.text = data.name
        mJobExtSizeTv.text = data.size
        // Matching is exact and case-sensitive, so "PDF" or an unlisted type such as "rar" gets
        // ic_unknown.
        val imgResId = when (data.type) {
            "doc", "docx" -> {
                R.drawable.ic_word
            }
            "mp4" -> {
                R.drawable.ic_mp4
            }
            "mp3" -> {
                R.drawable.ic_mp3
            }
            "xls", "xlsx" -> {
                R.drawable.ic_excel
            }
            "ppt", "pptx" -> {
                R.drawable.ic_ppt
            }
            "pdf" -> {
                R.drawable.ic_pdf
            }
            "jpg", "png", "jpeg", "gif", "bmp" -> {
                R.drawable.ic_img
            }
            "txt" -> {
                R.drawable.ic_txt
            }

            "zip" -> {
                R.drawable.ic_zip
            }
            else -> {
                R.drawable.ic_unknown
            }
        }
        mJobExtTypeIv.setImageResource(imgResId)
        // Only status 1 shows the size. Any other status shows the status text instead and makes
        // the size INVISIBLE rather than GONE, so the size still takes up its space in the layout.
        if (data.status == 1){
            mk_tv_progress.visibility=View.GONE
            mJobExtSizeTv.visibility=View.VISIBLE
        }else{
            mk_tv_progress.visibility=View.VISIBLE
            mk_tv_progress.text=resources.getString(R.string.mk_file_status_3)
            mJobExtSizeTv.visibility=View.INVISIBLE
        }
    }


    /**
     * 设置发布作业的组织ID
     */
    fun setJobCompanyId(id: String) {
        companyId = id
    }


    /**
     * 设置是否可编辑，=true显示删除按钮，false反之
     */
    fun setIsEditable(editable: Boolean) {
        mEditable = editable
        if (mEditable) {
            mk_iv_doc_delete.visibility = View.VISIBLE
        }else {
            mk_iv_doc_delete.visibility = View.GONE
        }
    }

    /**
     * 添加点击监听
     */
    fun setListener(listener: ClickListener) {
        this.listener = listener
    }

    // Both callbacks receive the entry stored by the last setJobExtData call.
    interface ClickListener {
        /**
         * 点击文件item
         */
        fun clickItem(entity: NetworkDiskEntity.DataBean)

        /**
         * 点击删除
         */
        fun clickDelete(entity: NetworkDiskEntity.DataBean)
    }

}
