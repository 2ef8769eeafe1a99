/*
 * Callback contract for commenting on a student's homework, covering showing the homework, the
 * result of deleting a remark, and the quick-comment list.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity

interface HomeworkCommentView : IBaseView{

    /**
     * The entity, the message and the list are all nullable, so each implementer must handle null
     * input.
     */
    fun showHomeworkInfo(entity: HomeworkStudentDetailEntity?)

    fun handleDelRemark(isSuccess: Boolean, msg: String?)

    fun showShortcutList(shortcutList: MutableList<ShortcutEntity>?)
}
