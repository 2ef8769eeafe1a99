/*
 * Bundles a current index into imgs with mode and pen colour strings.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class ImageData (
    val currIndex: Int,
    val imgs: List<Img>,
    val mode: String,
    val penColor: String
)
