/*
 * Two data classes that pair an id with an optional name; equality compares both fields.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Course(var id: Int = 0, var name: String? = null)

data class VacateCourseInfo(var id: Int = 0, var name: String? = null)
