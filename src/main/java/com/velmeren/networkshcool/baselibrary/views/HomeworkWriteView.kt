/*
 * Callback contract for a student writing homework: show it, confirm a submission with its draft
 * flag, and confirm a rollback.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity

interface HomeworkWriteView : IBaseView {

    fun showHomeworkInfo(entity: HomeworkStudentDetailEntity)

    fun submitHomeworkSuccess(isDraft: String)

    fun rollbackHomeworkSuccess()

}
