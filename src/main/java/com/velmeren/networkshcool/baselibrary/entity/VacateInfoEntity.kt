/*
 * Holds one record, with its course and room list nested and its times kept as strings.
 */
package com.velmeren.networkshcool.baselibrary.entity

/**
 * room_count is passed in separately and is not computed from rooms.
 */
data class VacateInfoEntity(
    val id: Int,
    val course_id: Int,
    val start_time: String,
    val end_time: String,
    val remark: String,
    val create_time: String,
    val delete_time: String,
    val courseInfo: VacateCourseInfo,
    val room_count: Int,
    var stuName: String,//附加的学生名字
    val rooms: List<VacateLessonInfo>
)
