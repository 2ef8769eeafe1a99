/*
 * Carries extra user details (three optional strings, an identity list, an optional Config and an
 * optional company list) across Android Parcels. writeToParcel and the private Parcel constructor
 * must mirror each other field by field: the three strings, the string list, then a 0/1 presence
 * flag before Config's own data, and a presence flag, count and each company in order for
 * company_list. CREATOR rebuilds instances by calling that constructor.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class UserExtInfoEntity(
    val courses: String?,
    val cups: String?,
    val flowers: String?,
    var identitys: List<String>,
    var config: Config?,
    var company_list: List<UserCompany>?
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        mutableListOf<String>().apply {
            // readStringList fills this new list in place; identitys is non-null, so
            // writeStringList always writes a list here.
            parcel.readStringList(this)
        },
        parcel.readInt().let {
            // A 0 flag means writeToParcel saw a null config and wrote nothing more for it.
            if (it == 0) {
                null
            } else {
                parcelableCreator<Config>().createFromParcel(parcel)
            }
        },
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                arrayListOf<UserCompany>().apply {
                    // The count is read once when the range is built, so a stored count of 2 reads
                    // two UserCompany records back to back.
                    for (i in 0 until parcel.readInt()) {
                        add(UserCompany.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        }

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(courses)
        parcel.writeString(cups)
        parcel.writeString(flowers)
        parcel.writeStringList(identitys)
        if (config == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            config!!.writeToParcel(parcel, flags)
        }

        if (company_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count written here is what the constructor loops over, so it must come before
            // the companies.
            parcel.writeInt(company_list!!.size)
            for (i in company_list!!) {
                i.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserExtInfoEntity> {
        override fun createFromParcel(parcel: Parcel): UserExtInfoEntity {
            return UserExtInfoEntity(parcel)
        }

        override fun newArray(size: Int): Array<UserExtInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
