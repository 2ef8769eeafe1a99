/*
 * Holds three integer counters and makes them Parcelable so they can be passed between Android
 * components.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class UserBean(var view:Int,var times:Int,var download_and_print:Int) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes view, times, then download_and_print; createFromParcel reads them back
        // positionally in that order, so both must change together.
        parcel.writeInt(view)
        parcel.writeInt(times)
        parcel.writeInt(download_and_print)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserBean> {
        override fun createFromParcel(parcel: Parcel): UserBean {
            return UserBean(parcel.readInt(),parcel.readInt(),parcel.readInt())
        }

        override fun newArray(size: Int): Array<UserBean?> {
            return arrayOfNulls(size)
        }
    }
}
