/*
 * Callback contract for appointment screens, built on IBaseView.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.AppointEntity

interface AppointView :IBaseView{

    fun onAppointSuccess(success: Boolean, message: String)

    /**
     * Overloads onAppointSuccess: Kotlin picks this one when an AppointEntity is passed, and the
     * other one for a flag and a message.
     */
    fun onAppointSuccess(entity: AppointEntity)

}
