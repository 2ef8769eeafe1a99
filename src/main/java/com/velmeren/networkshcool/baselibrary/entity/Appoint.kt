/*
 * Holds four integer settings and flattens them into an Android Parcel so they can pass between
 * components. CREATOR rebuilds an instance by reading the ints back, so its reads must stay in the
 * same order as the writes in writeToParcel.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class Appoint(
    var switch: Int,
    var cancel_time: Int,
    var end_time: Int,
    var attendance: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Appoint> {
            override fun createFromParcel(parcel: Parcel) =
                Appoint(
                    parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt()
                )

            override fun newArray(size: Int): Array<Appoint?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Writes the fields in constructor order, which is the order createFromParcel reads them back;
     * reordering either side would silently swap values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(switch)
        out.writeInt(cancel_time)
        out.writeInt(end_time)
        out.writeInt(attendance)
    }
}
