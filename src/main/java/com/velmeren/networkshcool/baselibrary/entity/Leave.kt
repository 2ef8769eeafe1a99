package com.velmeren.networkshcool.baselibrary.entity

/**
 * Holds an id, a remark and start and end times, all as strings.
 */
data class Leave(
        val id: String,
        val remark: String,
        val end_time: String,
        val start_time: String
)
