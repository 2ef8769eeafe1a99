/*
 * Holds a teacher's account id and nickname as one immutable value.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class TeacherEntity(
    val user_account_id: Int,
    val nickname:String

)
