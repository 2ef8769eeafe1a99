package com.velmeren.networkshcool.baselibrary.entity

/**
 * Describes a playback room and its URLs; only state can be reassigned after construction.
 */
data class JoinPlaybackRoomEntity(
        val title: String,
        val name: String,
        val url: String,
        val mp4url: String,
        val m4aurl: String,
        val record_download: Int,
        val room_id: String,
        var state: Int
)
