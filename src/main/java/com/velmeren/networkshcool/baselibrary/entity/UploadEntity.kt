/*
 * Describes one upload's file and progress; filetype defaults to a code derived from the name's
 * extension.
 */
package com.velmeren.networkshcool.baselibrary.entity

import java.util.Locale

data class UploadEntity(
    var id: String,
    val name: String,
    val path: String,
    val url: String,
    val size: Long,
    val localId: String = "",
    val transferPercentage: Int,
    val filetype: Int = judgeFileType(name)
)

fun judgeFileType(name: String): Int {
    /**
     * Takes the text after the last dot, lowercased, so "Clip.MP4" gives "mp4" and type 1; a name
     * without a dot is used whole.
     */
    val fileType = name.split(".").last().toLowerCase(Locale.getDefault())
    return when (fileType) {
        "avi", "mp4", "mov" -> {
            //视频
            1
        }
        "mp3", "wav", "aac", "amr" -> {
            //音频
            3
        }
        "xls", "txt", "xlsx", "ppt", "pptx", "doc", "docx", "pdf", "zip" -> {
            //文档
            4
        }
        else -> {
            //图片
            2
        }
    }

}
