/*
 * Holds one item of AppointEntity's paged data: integer counters, display strings, lessons and a
 * classpackage; those last two have no defaults and must always be given.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class AppointItemEntity(
    var id: Int = 0,
    var duration: Int = 0,
    var buy_num: Int = 0,
    var appoints: Int = 0,
    var unappoints: Int = 0,
    var consumes: Int = 0,
    var is_make: Int = 0,

    var cover: String = "",
    var name: String = "",
    var introduce: String = "",
    var end_time: String = "",
    val lessons: List<CourseBagLessonEntity>,
    var state: Int = 1,
    var classpackage: ClasspackageEntity
)
