/*
 * Holds a file's name, download URL, preview URL and size as nullable strings, and implements
 * Parcelable so instances can be passed through a Parcel.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class FileEntity(
    var fileName: String? = "",
    var downloadUrl: String? = "",
    var previewUrl: String? = "",
    var size: String? = ""
) : Parcelable {

    /**
     * Writes the four fields in constructor order; createFromParcel reads them back positionally,
     * so both orders must stay the same.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(downloadUrl)
        parcel.writeString(previewUrl)
        parcel.writeString(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileEntity> {
        /**
         * readString can return null, which the nullable properties accept.
         */
        override fun createFromParcel(parcel: Parcel): FileEntity {
            return FileEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FileEntity?> {
            return arrayOfNulls(size)
        }
    }

}
