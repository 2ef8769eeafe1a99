/*
 * Holds one page of Teacher items along with total and page-number counters.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class AppointTeaEntity(
    var total: Int = 0,
    var per_page: Int = 0,
    var current_page: Int = 0,
    var last_page: Int = 0,
    var data:List<Teacher>
)
