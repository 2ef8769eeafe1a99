package com.velmeren.networkshcool.baselibrary.entity

/**
 * Leave settings held as Int switches and a minute count; number is typed Any.
 */
data class LeaveConfig (
    val switch: Int,//请假功能开关
    val sms_switch: Int,//短信通知功能开关
    val email_switch: Int,//邮件通知功能开关
    val before_duration: Int,//课程前多少分钟生效
    val number: Any
)
