/*
 * Holds one lesson's fields, each nullable; all but teacher have defaults, so every constructor
 * call must pass teacher, even if only as null.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class CourseBagLessonEntity(
    var id :Int? = 0,
    var room_id :Int? = 0,
    var number :Int? = 0,
    var status:Int? =0,
    var name:String? ="",
    var start_lesson_time: String? ="",
    var starttime: String? ="",
    var endtime: String? ="",
    val teacher :Teacher?,
    val is_cancel :Int? =0

    )
