/*
 * Represents one calendar day as string parts, with flags for selection and today.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class AppointCalendar(
    var year : String = "",
    var month :String = "",
    var day: String= "",
    var isSelect: Boolean=false,
    var isToday: Boolean=false
)
