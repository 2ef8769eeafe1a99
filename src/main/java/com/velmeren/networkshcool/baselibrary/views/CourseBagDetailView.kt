/*
 * Callback contract for a course package detail screen, covering cancelling an appointment,
 * loading its detail, refreshing the list and opening playback rooms.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.corelibrary.TKJoinBackRoomModel
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity

interface CourseBagDetailView : IBaseView {
    fun onAppointCancleSuccess(success: Boolean, message: String)

    fun onAppointDetailSuccess(entity: AppointItemEntity)
    /**
     * A flag-and-message result for the detail request, separate from the entity callback above.
     */
    fun onAppointDetailCallBack(success: Boolean, message: String)

    fun onRefreshList()

    fun joinPlaybackRoom(tkJoinBackRoomModelList: MutableList<TKJoinBackRoomModel>)
}
