/*
 * Holds one homework item as a teacher sees it: text, resources, target students, read, submit and
 * remark counts and rates, timing and status flags, plus nested disk, config and teacher objects.
 */
package com.velmeren.networkshcool.baselibrary.entity

/**
 * Property names stay in snake_case; times mix Long fields with String ones such as update_time
 * and end_date, and both rates are Strings.
 */
data class HomeworkTeacherDetailEntity(
    val id: Int,
    val day: String,
    val title: String,
    val content: String,
    val resources: List<TKHomeworkResourceEntity>,
    val submit_way: Int,
    val issue_status: Int,
    val create_by: Int,
    val create_time: Long,
    val start_time: Long,
    val update_time: String,
    val delete_time: Int,
    val is_draft: Int,
    val company_id: String,
    val students: List<Student>,
    val reads: Int,
    val submits: Int,
    val remarks: Int,
    val room_id: Int,
    val end_date: String,
    val teacher_id: Int,
    val network_disk: NetworkDisk,
    val homework_config: HomeworkConfig,
    val teacher: TeacherEntity,
    val unsubmits: Int,
    val serial: Int,
    val students_total: Int,
    val submit_rate: String,
    val read_rate: String,
    val is_remark: Int,
    val reminds: Int,
    val state: Int,
    val resource_expired: Int,
    val end_time: Long,
    val time_status: Int
)
