package com.velmeren.networkshcool.baselibrary.entity

/**
 * 课节详情页
 */
data class LessonDetailEntity(
        val room_id: String,
        val enter_room_url: String,
        val pwd: String,
        val state: String,
        val nickname: String,
        val teachers: List<TeacherOrAssitorEntity>?,//老师和助教
        val students: List<LessonInfoEntity.StudentsBean>?,//学生信息
        val type_name: String?,
        val type: Int,
        val name: String,//课程名字
        val endtime: Int,
        val starttime: Int,
        val company_id: String,//租户id
        val course: Course?,
        val intro: String?
)
