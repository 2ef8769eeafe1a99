/*
 * Parcelable wrapper around one required UserLeave; parceling needs UserLeave to be a type
 * Parcelize supports.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CourseConfig(
    val user_leave: UserLeave
) : Parcelable
