/*
 * Callback contract for the main menu screen, covering system version, unread notices, the lesson
 * list, user info and a count entity.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.DealNumEntity
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity
import com.velmeren.networkshcool.baselibrary.entity.SysVersionEntity
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity

interface MainMenuView : IBaseView {


    /**
     * Each on* callback carries a success flag, a nullable payload and a nullable message, so the
     * payload can be null even when the flag is true and implementers should check both.
     */
    fun onSysVersion(isSuccess: Boolean, sysVersionEntity: SysVersionEntity?, msg: String?)
    /**
     * The unread notice payload is typed Any?, so the receiver must cast it to whatever type it
     * expects.
     */
    fun onUnreadNotice(isSuccess: Boolean, data: Any?, msg: String?)
    fun onLessonList(isSuccess: Boolean, lessonList: List<LessonEntity>?, msg: String?)

    fun showUserInfo(userInfo: UserInfoEntity?)

    fun onDealNum(isSuccess: Boolean, entity: DealNumEntity?, msg: String?)

}
