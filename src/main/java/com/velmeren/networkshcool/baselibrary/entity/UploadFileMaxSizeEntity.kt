/*
 * Carries the maximum allowed upload file size, held as a string.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class UploadFileMaxSizeEntity(
    val max_filesize: String
)
