/*
 * Callback contract for leave requests, covering leave data, lesson and course lists, leave
 * details, and the success or failure of leave actions.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.VacateCourseEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo
import kotlin.jvm.JvmDefaultWithoutCompatibility

/**
 * 请假
 */
@JvmDefaultWithoutCompatibility
interface VacateView : IBaseView {
    /**
     * Every callback has an empty default body, so an implementing screen overrides only those its
     * flow reaches.
     */
    fun onGetVacate(entity: VacateEntity) {

    }

    fun onGetLessonList(list: List<VacateLessonInfo>) {

    }


    fun onGetCourseList(list: List<VacateCourseEntity>) {

    }

    fun onGetVacateDetail(entity: VacateInfoEntity) {

    }

    fun onGetVacateLesson(entity: VacateDetailEntity) {

    }

    /**
     * Receives only an error message string, not an entity.
     */
    fun onGetLeaveLessonDetail(errorMessage: String) {

    }

    fun vacateSuccess(){}

    fun onResultFailed(){}
    fun onLeaveLessonSuccess(){}

    /**
     * Unlike onResultFailed, this failure callback carries the error message.
     */
    fun onLeaveLessonFailed(errorMessage: String){}

}
