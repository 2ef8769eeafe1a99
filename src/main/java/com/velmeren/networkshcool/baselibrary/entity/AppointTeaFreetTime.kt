package com.velmeren.networkshcool.baselibrary.entity

// 老师空闲时间
data class AppointTeaFreetTime(
    var isSelect:Boolean = false,//是否选择
    var isEmpty:Boolean = false,//是否为空时间
    var from_time: String = "",
    var to_time: String  = "",
    var status: Int  = 0
)
