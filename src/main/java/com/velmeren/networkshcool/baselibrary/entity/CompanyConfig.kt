/*
 * Carries the company's feature settings (network disk, homework, appointment, course, func and
 * courseware configs) and writes them into an Android Parcel by hand. writeToParcel and the
 * CREATOR's createFromParcel must walk the fields in the same order: network_disk first, then the
 * four nullable configs, each preceded by an int presence flag, then courseware. If a field is
 * added, removed or reordered, both sides must change the same way, or every later read lands on
 * the wrong data.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class CompanyConfig(
    var network_disk: NetworkDisk,  // 网盘配置
    var homework_config: HomeworkConfig? = null,    // 作业相关配置
    val appoint: Appoint? = null, // 约课相关配置
    val course: CourseConfig? = null, // 课程相关配置
    val func: Func?,
    var courseware:Courseware

) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CompanyConfig> {
        /**
         * Nested configs are read straight from the parcel with no class-name header, so each
         * nested type's own parcel layout must match what it wrote.
         */
        override fun createFromParcel(parcel: Parcel): CompanyConfig {
            return CompanyConfig(
                NetworkDisk.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<HomeworkConfig>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Appoint.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<CourseConfig>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<Func>().createFromParcel(parcel),
                parcelableCreator<Courseware>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CompanyConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        network_disk.writeToParcel(parcel, flags)
        // Writing 1 before the nested object tells the reader to parse it. A lone 0 stands for
        // null, and nothing follows it.
        if (homework_config == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            homework_config?.writeToParcel(parcel, flags)
        }
        if (appoint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            appoint?.writeToParcel(parcel, flags)
        }
        if (course == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            course?.writeToParcel(parcel, flags)
        }
        if (func == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            func?.writeToParcel(parcel, flags)
        }
        courseware.writeToParcel(parcel,flags)
    }
}
