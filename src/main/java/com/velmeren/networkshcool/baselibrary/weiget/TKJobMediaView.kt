package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.util.Base64
import android.widget.LinearLayout
import com.luck.picture.lib.entity.LocalMedia
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.CorrectImgEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.SearchFileEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.entity.judgeFileType
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCorrectActivity
import com.velmeren.networkshcool.baselibrary.utils.takephoto.DataBinder
import kotlinx.android.synthetic.main.layout_job_media_view.view.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Locale

/**
 * The files of a homework, an answer or a remark, one row each. Edit type 1: the add bar shows and
 * rows can be removed; 2 (or isDirect2Correct): tapping an image opens it for correcting; 0: read
 * only. An added file is announced as "action_change_add", a removed one as "action_change_change".
 */
class TKJobMediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * rows matches mediaList index for index. refresh rebuilds both, so rows[i] is always the row
     * of mediaList[i].
     */
    private val mediaList = mutableListOf<TKHomeworkResourceEntity>()
    private val rows = mutableListOf<TKLocalDocItemView>()
    private var editType = 0
    private var direct2Correct = false

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_job_media_view, this)
        mJobOperateView.onPicked = { add(it) }
        setEditType(0)
    }

    /**
     * The live list, not a copy: later adds and removals show through.
     */
    fun getMediaList(): List<TKHomeworkResourceEntity> = mediaList

    fun setResourceData(list: List<TKHomeworkResourceEntity>?) {
        mediaList.clear()
        list?.let { mediaList.addAll(it) }
        refresh()
    }

    fun isDirect2Correct(direct: Boolean) {
        direct2Correct = direct
    }

    fun setEditType(type: Int) {
        editType = type
        mJobOperateView.visibility = if (type == 1) VISIBLE else GONE
        refresh()
    }

    /** Upload progress by local id: a row shows its percentage until done. */
    fun uploading(map: MutableMap<String, UploadEntity>) {
        // Entries for files not in the list are ignored. A row gets state 0 at 100% or more,
        // otherwise 1, with the percentage.
        mediaList.forEachIndexed { i, m ->
            map[m.id]?.let { rows[i].uploading(if (it.transferPercentage >= 100) 0 else 1, it.transferPercentage) }
        }
    }

    /** Uploaded files take their server id and address. */
    fun updateInfo(list: List<UploadEntity>) {
        list.forEach { u ->
            val i = mediaList.indexOfFirst { it.id == u.localId }
            // The local id is replaced, so later progress keyed by the local id no longer reaches
            // this file.
            if (i >= 0) mediaList[i] = mediaList[i].copy(id = u.id, url = u.url)
        }
        refresh()
    }

    /** A corrected image is added as a new file: the marking page hands back a data: URL, written to a cache file first. */
    fun updateImgList(info: CorrectImgEntity) {
        val path = info.imgPath ?: return
        // A plain file path is added as it is.
        if (!path.startsWith("data:")) return add(path)
        val file = File(context.cacheDir, "correct_${info.imgId}.png")
        // Only the part after the first comma is decoded: "data:image/png;base64,AAAA" -> "AAAA".
        // Text that is not Base64 makes decode throw IllegalArgumentException.
        file.writeBytes(Base64.decode(path.substringAfter(','), Base64.DEFAULT))
        add(file.path)
    }

    private fun add(path: String) {
        val file = File(path)
        // The extension after the last dot, lowercased: Photo.JPG -> "jpg". A name without a dot
        // gets "".
        val type = file.name.substringAfterLast('.', "").lowercase(Locale.ROOT)
        // updateInfo later finds the file by this local id through localId.
        mediaList.add(TKHomeworkResourceEntity(id = "local${System.nanoTime()}", name = file.name, url = path, type = type, size = sizeText(file.length())))
        refresh()
        // Posted after refresh, so anyone reacting sees the new list.
        EventBus.getDefault().post(MessageEvent("action_change_add"))
    }

    /** A byte count as the rows show it (as the server sends it): "88 KB". */
    private fun sizeText(bytes: Long) = when {
        // Whole KB by integer division: 90112 bytes -> "88 KB"; 1572864 bytes -> "1.5 MB".
        bytes < 1024 -> "$bytes B"
        bytes < 1024 * 1024 -> "${bytes / 1024} KB"
        else -> String.format(Locale.ROOT, "%.1f MB", bytes / 1048576.0)
    }

    private fun refresh() {
        // Every row is rebuilt, which also keeps rows index-aligned with mediaList.
        mJobMediaListLl.removeAllViews()
        rows.clear()
        mediaList.forEach { m ->
            val row = TKLocalDocItemView(context)
            row.setJobExtData(SearchFileEntity(m.name, m.size, m.status))
            row.setIsEditable(editType == 1)
            row.setListener(object : TKLocalDocItemView.ClickListener {
                override fun clickItem(entity: SearchFileEntity) {
                    // Only images (file type 2) open for correcting, and only in type 2 or direct
                    // mode. Other taps do nothing.
                    if ((editType == 2 || direct2Correct) && judgeFileType(m.name) == 2) correct(m)
                }

                override fun clickDelete(entity: SearchFileEntity) {
                    // Removes the first entry equal to m, then rebuilds the rows.
                    mediaList.remove(m)
                    refresh()
                    EventBus.getDefault().post(MessageEvent("action_change_change"))
                }
            })
            rows.add(row)
            mJobMediaListLl.addView(row)
        }
        // Counts by file type, 2 for images and 3 for audio, for the add bar.
        mJobOperateView.setSelectedImgNum(mediaList.count { judgeFileType(it.name) == 2 })
        mJobOperateView.setSelectedAudioNum(mediaList.count { judgeFileType(it.name) == 3 })
    }

    private fun correct(m: TKHomeworkResourceEntity) {
        // A one-image preview list opened at position 0.
        val data = mapOf("position" to 0, "type_img" to true, "previewSelectList" to listOf(LocalMedia(0, m.url)))
        val bundle = Bundle()
        // The map travels inside a binder, so its values need not be parcelable.
        bundle.putBinder("data", DataBinder(data))
        context.startActivity(Intent(context, HomeworkCorrectActivity::class.java).putExtra("bundle", bundle))
    }
}
