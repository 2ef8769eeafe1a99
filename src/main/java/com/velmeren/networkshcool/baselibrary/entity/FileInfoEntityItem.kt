/*
 * Holds one file's description as five read-only values, with size as an Int.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class FileInfoEntityItem(
    val id: String,
    val name: String,
    val path: String,
    val size: Int,
    val type: String
)
