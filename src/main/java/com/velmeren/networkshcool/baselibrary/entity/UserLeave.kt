/*
 * Parcels a leave setting made of three ints, switch, number and before_duration. They are written
 * and read back in that same order through CREATOR and the private constructor.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class UserLeave(val switch: Int, val number : Int, val before_duration : Int) : Parcelable {
    /**
     * The values are read in declaration order to match writeToParcel; swapping any two would mix
     * up the values without any error.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(switch)
        parcel.writeInt(number)
        parcel.writeInt(before_duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserLeave> {
        override fun createFromParcel(parcel: Parcel): UserLeave {
            return UserLeave(parcel)
        }

        override fun newArray(size: Int): Array<UserLeave?> {
            return arrayOfNulls(size)
        }
    }
}
