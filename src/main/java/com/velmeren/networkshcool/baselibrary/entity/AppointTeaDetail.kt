/*
 * Pairs an introduction text, empty by default, with a required video detail.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class AppointTeaDetail(
    var introduce: String = "",
    var video: AppointTeaVideoDetail
)
