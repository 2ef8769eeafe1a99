/*
 * Shows one local document as a row with its name, size, a type icon chosen from the file
 * extension, and either the size or a status/progress text. setJobExtData binds a SearchFileEntity
 * and picks the icon and status display, and uploading later switches between size and upload
 * progress. Taps forward the bound entity to the ClickListener: a row tap opens it only outside
 * edit mode, and the delete button, visible only in edit mode, asks for removal.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.SearchFileEntity
import kotlinx.android.synthetic.main.layout_job_file_item_view.view.*

/**
 * 描述 : 本地文档条目View
 */
class TKLocalDocItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var listener: ClickListener? = null
    // The bound entity; while it is null, both row and delete taps do nothing.
    private var mNetData: SearchFileEntity? = null
    private var mEditable = false
    private var companyId = ""

    init {
        initView()
        initListener()
    }

    private fun initView() {
        inflate(context, R.layout.layout_job_file_item_view, this)
        mk_cloud_file_mark.visibility = View.GONE
    }


    private fun initListener() {
        //点击
        mJobExtRootRl.setOnClickListener {
            // In edit mode, row taps are swallowed so only the delete button acts.
            if (mEditable) {
                return@setOnClickListener
            }
            if (mNetData != null) {
                listener?.clickItem(mNetData!!)
            }
        }
        //删除
        mk_iv_doc_delete.setOnClickListener {
            if (mNetData != null) {
                listener?.clickDelete(mNetData!!)
            }
        }
    }

    fun setListener(listener: ClickListener) {
        this.listener = listener
    }

    fun getJobExtData(): SearchFileEntity? {
        return mNetData
    }

    fun setJobExtData(data: SearchFileEntity?) {
        mNetData = data
        mJobExtNameTv.text = data?.fileName
        mJobExtSizeTv.text = data?.fileSize.toString()

        var fileType = R.drawable.ic_unknown
        if (!TextUtils.isEmpty(data?.fileName)) {
            // The extension is the text after the last dot, so "report.final.pdf" gives "pdf";
            // matching is case-sensitive, so "PDF" keeps the unknown icon.
            val ext = data?.fileName!!.split(".").last()
            when (ext) {
                "docx", "doc" -> fileType = R.drawable.ic_word
                "xlsx", "xls" -> fileType = R.drawable.ic_excel
                "pptx", "ppt" -> fileType = R.drawable.ic_ppt
                "mp3" -> fileType = R.drawable.ic_mp3
                "mp4" -> fileType = R.drawable.ic_mp4
                "txt" -> fileType = R.drawable.ic_txt
                "jpg", "png", "jpeg", "bmp", "gif" -> fileType = R.drawable.ic_img
                "pdf" -> fileType = R.drawable.ic_pdf
                "zip" -> fileType = R.drawable.ic_zip
            }
        }
        mJobExtTypeIv.setImageResource(fileType)
        // Any status other than 1, including null data, shows the status text and makes the size
        // INVISIBLE, so it keeps its space.
        if (data?.status != 1) {
            mk_tv_progress.visibility = View.VISIBLE
            mk_tv_progress.text = this.resources.getString(R.string.mk_file_status_3)
            mJobExtSizeTv.visibility = View.INVISIBLE
        } else {
            mk_tv_progress.visibility = View.GONE
            mJobExtSizeTv.visibility = View.VISIBLE
        }
    }

    /**
     * 设置是否为可编辑状态
     */
    fun setIsEditable(isEditable: Boolean) {
        mEditable = isEditable
        mk_iv_doc_delete.visibility = if (mEditable) View.VISIBLE else View.GONE
    }

    // Status 0 brings the size back; any other status fills the progress into the uploading
    // string, so progress 40 shows that text with 40.
    fun uploading(status: Int, progress: Int) {
        if (status == 0) {
            mk_tv_progress.visibility = View.GONE
            mJobExtSizeTv.visibility = View.VISIBLE
        }else{
            mk_tv_progress.visibility = View.VISIBLE
            mk_tv_progress.text = String.format(context.getString(R.string.uploading_pregress), progress)
            mJobExtSizeTv.visibility = View.INVISIBLE
        }
    }


    // Implemented by the host to receive the bound entity on a row tap or a delete tap.
    interface ClickListener {
        fun clickItem(entity : SearchFileEntity)
        fun clickDelete(entity : SearchFileEntity )
    }
}
