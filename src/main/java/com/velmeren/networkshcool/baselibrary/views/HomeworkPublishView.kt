/*
 * Callback contract for publishing homework, receiving a lesson's student list and the publish
 * result.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.StudentData

interface HomeworkPublishView : IBaseView{

    fun handleLessonStudentInfo(studentList: MutableList<StudentData>)

    /**
     * Both flags arrive as strings, not booleans, so the implementer compares text.
     */
    fun publishHomeworkSuccess(isGoback: String,isDraft:String)

}
