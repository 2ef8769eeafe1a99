/*
 * Carries one mutable order value, made Parcelable by the Parcelize plugin.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Func(
    var order: Int
) : Parcelable
