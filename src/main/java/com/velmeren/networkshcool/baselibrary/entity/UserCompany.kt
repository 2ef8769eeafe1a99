/*
 * Holds a company's id, name and config, and flattens them into a Parcel, passing the config's
 * share to CompanyConfig.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class UserCompany(val id:Int,val companyname: String, val config:CompanyConfig) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(companyname)
        // The config is written into the same parcel right after id and name, so reading must
        // follow that exact order.
        config.writeToParcel(parcel,flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserCompany> {
        override fun createFromParcel(parcel: Parcel): UserCompany {
            // Reads id, then name, then hands the rest of the parcel to CompanyConfig; a null name
            // fails the !! check.
            return UserCompany(parcel.readInt(),parcel.readString()!!,CompanyConfig.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<UserCompany?> {
            return arrayOfNulls(size)
        }
    }
}
