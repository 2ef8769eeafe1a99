package com.velmeren.networkshcool.baselibrary.weiget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.velmeren.networkshcool.baselibrary.R
import kotlinx.android.synthetic.main.layout_job_operate_view.view.*
import java.io.File

/**
 * The add bar of a homework's files: image, audio and file open the system picker, and each picked
 * file reaches onPicked as a local path. The labels count the images and audio attached.
 */
class TKJobOperateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    var onPicked: (String) -> Unit = {}

    init {
        inflate(context, R.layout.layout_job_operate_view, this)
        mJobOperateImgTv.setOnClickListener { pick("image/*") }
        mJobOperateAudioTv.setOnClickListener { pick("audio/*") }
        mJobOperateFileTv.setOnClickListener { pick("*/*") }
        setSelectedImgNum(0)
        setSelectedAudioNum(0)
    }

    fun setSelectedImgNum(num: Int) {
        mJobOperateImgTv.text = context.getString(R.string.hwb2_add_image, num)
    }

    fun setSelectedAudioNum(num: Int) {
        mJobOperateAudioTv.text = context.getString(R.string.hwb2_add_audio, num)
    }

    private fun pick(type: String) {
        var c = context
        while (c !is FragmentActivity && c is ContextWrapper) c = c.baseContext
        val picker = PickFragment()
        picker.type = type
        picker.onPicked = onPicked
        picker.arguments = Bundle().apply { putIntArray("bar", idPath(this@TKJobOperateView)) }
        (c as FragmentActivity).supportFragmentManager.beginTransaction().add(picker, "job_pick").commitNow()
    }

    private companion object {
        /** The ids of a bar and of each view around it, which find the same bar in a re-created screen. */
        fun idPath(bar: View): IntArray = generateSequence(bar) { it.parent as? View }.map { it.id }.toList().toIntArray()
    }

    /**
     * Starts the picker and receives its answer, then removes itself. Restored with a re-created
     * screen, it waits for the open picker's answer and hands it to the same bar of the new screen.
     */
    class PickFragment : Fragment() {
        var type = "*/*"
        var onPicked: (String) -> Unit = {}

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState != null) {
                val bar = requireArguments().getIntArray("bar")
                onPicked = { path -> findBar(requireActivity().window.decorView, bar)?.onPicked?.invoke(path) }
            } else {
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE), 1)
            }
        }

        private fun findBar(view: View, bar: IntArray?): TKJobOperateView? {
            if (view is TKJobOperateView && idPath(view).contentEquals(bar)) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) findBar(view.getChildAt(i), bar)?.let { return it }
            return null
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val uri = data?.data
            if (resultCode == Activity.RESULT_OK && uri != null) localPath(uri)?.let(onPicked)
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        /** A file's own path, or a copy of the picked content under its display name, in a cache folder of its own. */
        private fun localPath(uri: Uri): String? {
            if (uri.scheme == "file") return uri.path
            val resolver = requireContext().contentResolver
            var name = uri.lastPathSegment ?: "file"
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) name = it.getString(0)
            }
            val dir = File(requireContext().cacheDir, "picked/${System.nanoTime()}")
            dir.mkdirs()
            val out = File(dir, name)
            resolver.openInputStream(uri)?.use { i -> out.outputStream().use { i.copyTo(it) } } ?: return null
            return out.path
        }
    }
}
