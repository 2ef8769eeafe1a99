/*
 * Holds a video's download URL and preview URL as plain strings.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class AppointTeaVideoDetail(
    var download_url:String = "",
    var preview_url:String = ""
)
