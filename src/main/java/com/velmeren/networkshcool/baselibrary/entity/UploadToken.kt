/*
 * Bundles a Data payload with the upload host, directory, file name, path and type.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class UploadToken(
    var localId: String?,
    val data: Data,
    val fileName: String,
    val host: String,
    val type: String,
    val directory: String,
    var filePath: String,
    var fileType: String
)
