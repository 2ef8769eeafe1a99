/*
 * Holds one course record; every field is fixed except leaves_count, which can change.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class VacateCourseEntity(
    val id: Int,
    val name: String,
    val company_id: Int,
    val is_appoint: Int,
    var leaves_count: Int,
    val type: Int
)
