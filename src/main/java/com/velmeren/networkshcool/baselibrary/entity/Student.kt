package com.velmeren.networkshcool.baselibrary.entity

/**
 * Student：学生信息
 *
 */
data class Student(val homework_id: Int,
                     val student_id: Int,
                     val nickname: String,
                     val name: String,
                     val avatar: String,
                     val user_id: Int,
                     val user_account_id: Int)
