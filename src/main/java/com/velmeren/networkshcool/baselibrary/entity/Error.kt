/*
 * Immutable pair of a message and a URL, compared by value.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Error(
    val msg: String,
    val url: String
)
