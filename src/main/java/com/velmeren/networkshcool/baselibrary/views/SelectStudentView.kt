/*
 * Callback contract for student selection: success passes the student data and an optional name
 * that defaults to empty, and failure passes a message.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.StudentAllEntity

interface SelectStudentView : IBaseView {
    /**
     * 请求学生详细信息成功
     */
    fun handlerStudentInfo(studentEntity: StudentAllEntity, name: String = "")

    /**
     * 请求学生详细信息失败
     */
    fun handlerStudentInfoFailed(message: String)
}
