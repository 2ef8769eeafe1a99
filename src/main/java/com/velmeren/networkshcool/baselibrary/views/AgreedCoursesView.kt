/*
 * Callback contract a screen implements to receive an appointment result, a teacher list, a
 * teacher's detail with a year, and a teacher's free-time list, on top of the shared IBaseView
 * callbacks.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.AppointTeaDetail
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaEntity
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime

interface AgreedCoursesView : IBaseView{


    /**
     * Reports the outcome as a success flag plus a message rather than as an entity.
     */
    fun onAppointSuccess(success: Boolean, message: String)

    fun onAppointTeaListSuccess(entity: AppointTeaEntity)
    fun onAppointTeaDetailSuccess(teaDetailEntity: AppointTeaDetail, year: Int)

    fun onAppointTeaFreetTimeSuccess(freeTimeList: MutableList<AppointTeaFreetTime>)

}
