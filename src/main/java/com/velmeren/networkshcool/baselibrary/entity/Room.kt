package com.velmeren.networkshcool.baselibrary.entity

/**
 * Room：房间信息
 *
 */
data class Room(val id: Int, val endtime: Int, val roomname: String, val starttime: Int)
