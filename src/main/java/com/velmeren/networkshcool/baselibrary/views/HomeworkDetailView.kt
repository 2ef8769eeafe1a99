/*
 * Teacher-side homework detail contract whose two callbacks have empty default bodies, so
 * implementers override only the ones they need.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity

interface HomeworkDetailView : IBaseView{

    fun showHomeworkInfo(entity: HomeworkTeacherDetailEntity?) {

    }

    fun deleteHomeworkSuccess() {

    }

}
