/*
 * Holds a teacher's userid, name, avatar and two integer flags, plus an isSelect Boolean starting
 * false; every field is reassignable.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Teacher(var userid: Int = 0,
                   var is_video: Int = 0,
                   var is_intro: Int = 0,
                   var avatar: String = "",
                   var name: String ="",
                   var isSelect: Boolean = false)
