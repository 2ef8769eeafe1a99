/*
 * Carries five integer switch settings and makes them Parcelable by hand, so they can travel
 * inside Android Parcels. writeToParcel writes the five ints in declaration order.
 * CREATOR.createFromParcel reads them back by position in that same order. Adding, removing or
 * reordering a property means changing both sides together.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class NetworkDisk(
    var company_switch: Int,//机构网盘开启状态
    var teacher_switch: Int,//班主任网盘开启状态
    var relate_courseware_switch: Int,//关联文件开启状态
    var courseware_share: Int,//课件库开启状态
    /*
     * 课件库下载
     * */
    var courseware_share_download: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(company_switch)
            writeInt(teacher_switch)
            writeInt(relate_courseware_switch)
            writeInt(courseware_share)
            writeInt(courseware_share_download)
        }
    }

    companion object CREATOR : Parcelable.Creator<NetworkDisk> {
        override fun createFromParcel(parcel: Parcel): NetworkDisk {
            // Reads go by position only: the third, fourth and fifth readInt fill
            // relate_courseware_switch, courseware_share and courseware_share_download.
            return NetworkDisk(
                parcel.readInt(),//机构网盘开启状态
                parcel.readInt(),//班主任网盘开启状态
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<NetworkDisk?> {
            return arrayOfNulls(size)
        }
    }
}
