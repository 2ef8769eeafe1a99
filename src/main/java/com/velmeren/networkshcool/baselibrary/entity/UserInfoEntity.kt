/*
 * Holds a user's account profile and optional company, serialized to a Parcel. writeToParcel
 * writes nine strings, two ints, a 0/1 flag with the optional CompanyInfo, then qrcode. The
 * private constructor reads them back in exactly that order, so adding or reordering a field means
 * changing both. CREATOR rebuilds instances through that constructor.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class UserInfoEntity (
    val account: String = "",
    val avatar: String = "",
    val locale: String = "",
    val mobile: String = "",
    var userid: String = "",
    val username: String = "",
    val email: String = "",
    val code: String = "",
    val new_account: String = "",
    val force_pwd: Int = 0,
    val is_create_company: Int = 0,
    val my_company: CompanyInfo?,
    val qrcode: Int = 0
)  : Parcelable {
    /**
     * Each readString is asserted non-null; this holds for parcels written by writeToParcel,
     * because all nine string properties are non-null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt().let {
            // Flag 0 means my_company was null and no company data follows.
            if (it == 0) {
                null
            } else {
                parcelableCreator<CompanyInfo>().createFromParcel(parcel)
            }
        },
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account)
        parcel.writeString(avatar)
        parcel.writeString(locale)
        parcel.writeString(mobile)
        parcel.writeString(userid)
        parcel.writeString(username)
        parcel.writeString(email)
        parcel.writeString(code)
        parcel.writeString(new_account)
        parcel.writeInt(force_pwd)
        parcel.writeInt(is_create_company)
        if (my_company == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            my_company.writeToParcel(parcel, flags)
        }
        // qrcode is written after the company data, so reading it back depends on CompanyInfo
        // reading exactly the bytes it wrote.
        parcel.writeInt(qrcode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfoEntity> {
        override fun createFromParcel(parcel: Parcel): UserInfoEntity {
            return UserInfoEntity(parcel)
        }

        override fun newArray(size: Int): Array<UserInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
