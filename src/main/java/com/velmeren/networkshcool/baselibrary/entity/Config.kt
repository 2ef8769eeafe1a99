/*
 * Parcelable holder of a remove_account integer and a phone string, both mutable and required.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Config(
    var remove_account: Int,
    var phone: String) : Parcelable
