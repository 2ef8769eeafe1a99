package com.velmeren.networkshcool.baselibrary.entity

/**
 * Package：套餐信息
 *
 */
data class Package(val id: String, val title: String, val cover_url: String)
