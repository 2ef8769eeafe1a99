/*
 * Loads one page of students for a lesson, optionally filtered by name, and hands the result to
 * the SelectStudentView held by BasePresenter together with mContext. The request runs on the IO
 * scheduler and its callbacks run on the Android main thread.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.StudentAllEntity
import com.velmeren.networkshcool.baselibrary.views.SelectStudentView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class SelectStudentPresenter(mContext: Context, mView: SelectStudentView) : BasePresenter<SelectStudentView>(mContext, mView) {
    /**
     * 获取学生列表
     * @param lessonId String
     * @param pageNum Int
     * @param rows Int
     * @param name String
     */
    fun getStudentList(lessonId : String, pageNum : Int, rows : Int, name : String ="") {
        // Parameters keep insertion order; name is added only when non-empty, so the default ""
        // sends no name filter at all.
        val paramT = LinkedHashMap<String,Any>()
        paramT["lesson_id"] = lessonId
        paramT["page"] = pageNum
        paramT["rows"] = rows
        if (name.isNotEmpty()) {
            paramT["name"] = name
        }
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .getStudentList(paramT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<StudentAllEntity>>>(mContext, pageNum == 1, false) {
                    // BaseSubscriber gets true as its second argument only for page 1. A response
                    // with a null body or null data produces no view call; otherwise the name used
                    // for this query is returned alongside the data.
                    override fun onSuccess(t: Response<ApiResponse<StudentAllEntity>>) {
                        t.body()?.data?.let { mView.handlerStudentInfo(it, name) }
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.handlerStudentInfoFailed(message)
                    }
                })
    }
}
