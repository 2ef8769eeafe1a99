/*
 * Parcelable holder of a student and a teacher UserBean; both are mutable, non-null and have no
 * defaults.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Courseware(var student:UserBean,
                      var teacher:UserBean
                       ) : Parcelable
