package com.velmeren.networkshcool.baselibrary.entity

/**
 * A file row as the file item views show it: name, size text and status (1 = ready).
 */
data class SearchFileEntity(var fileName: String? = null, var fileSize: String? = null, var status: Int? = 1)
