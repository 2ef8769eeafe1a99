/*
 * Pairs an image's type label with its data, both kept as strings.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Img(
        val type: String,
        val data: String
)
