/*
 * Holds one room's times as Long values, with leaves_count and company_id.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class VacateDetailEntity(
    val roomname: String,
    val start_time: Long,
    val new_starttime: Long,
    val leaves_count: Int,
    val company_id: Int
)
