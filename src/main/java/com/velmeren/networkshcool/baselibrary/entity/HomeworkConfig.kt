/*
 * Groups four mutable Int settings into one Parcelable value whose Parcel code Parcelize
 * generates.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HomeworkConfig(
    var remark_switch: Int,
    var share_switch: Int,
    var remind_times: Int,
    var end_time: Int
) : Parcelable
