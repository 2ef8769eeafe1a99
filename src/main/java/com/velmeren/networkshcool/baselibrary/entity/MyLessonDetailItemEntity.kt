/*
 * Holds one lesson detail record whose times come both as String and as Int fields.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class MyLessonDetailItemEntity(
    val id: String,
    val room_name: String,
    var start_lesson_time:String,
    var times: String,
    var actual_duration: String,
    var consume_lessons:String,
    var change_lessons:Int,
    val room_id: Int,
    val course_name: String,
    val starttime: Int,
    val endtime: Int,
    val reason: Any,
    val creater_name: Any,
    val order: Order
)
