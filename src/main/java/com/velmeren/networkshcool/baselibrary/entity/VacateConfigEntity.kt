/*
 * Holds a company's id, name, leave count and leave configuration.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class VacateConfigEntity (
    val id: Int ,
    val companyname: String,
    val leave_count: Int,
    val leave_config: LeaveConfig
)
