/*
 * Holds one item's lesson counts together with its Package list and LessonsPackage.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class MyLessonItemEntity(
    val id: String,
    val create_time: String,
    var total_lessons:Int,/* 总课时 */
    var consume_lessons:Float,/* 已使用课时 */
    var left_lessons:Float,
    val packages: MutableList<Package>,
    val lessons_package: LessonsPackage
)
