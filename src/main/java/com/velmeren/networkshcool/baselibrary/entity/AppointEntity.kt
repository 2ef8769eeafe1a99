package com.velmeren.networkshcool.baselibrary.entity

/**
 * 预约课程列表（分页数据）
 */
data class AppointEntity(
    var total: Int = 0,
    var per_page: Int = 0,
    var current_page: Int = 0,
    var last_page: Int = 0,
    var data: List<AppointItemEntity>
)
