/*
 * Drives the leave (vacate) screens: it lists leave records, courses and lessons, fetches a
 * record's details and a lesson's original information, and submits leave requests. Each method
 * makes one call on the teachers/students v1 API service, subscribes on the IO scheduler, observes
 * on the Android main thread and reports to the VacateView inherited from BasePresenter. The
 * methods share no state, so they can be called in any order. Only vacate calls the view's loading
 * methods, and getVacateList, getCourseList and getLessonList give the view no callback on
 * failure.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.VacateCourseEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo
import com.velmeren.networkshcool.baselibrary.views.VacateView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class VacatePresenter(mContext: Context, mView: VacateView) : BasePresenter<VacateView>(mContext, mView) {

    /**
     * 获取请假列表的
     * @param page 页码
     */
    fun getVacateList(page: Int) {
        // Page size is fixed at 10 rows; only page changes between calls.
        val params: MutableMap<String, Any> = HashMap()
        params["page"] = page
        params["rows"] = 10
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .vacateList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<VacateEntity>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<VacateEntity>>?) {
                        // The view is called only when a response body exists; a missing body ends
                        // the request without any callback.
                        if (t?.body() != null) {
                            val response = t.body()
                            mView.onGetVacate(response!!.data!!)
                        }
                    }

                    override fun onFailure(message: String?, errorCode: Int) {}
                })
    }

    /**
     * 获取请假课程列表的
     */
    fun getCourseList() {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .vacateCourse()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<List<VacateCourseEntity>>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<List<VacateCourseEntity>>>) {
                        val response: ApiResponse<List<VacateCourseEntity>> = t.body()!!
                        mView.onGetCourseList(response.data!!)
                    }

                    override fun onFailure(message: String?, errorCode: Int) {}
                })
    }

    /**
     * 获取课程列表的
     */
    fun getLessonList(courseId: String, map: Map<String, Any>) {
        // courseId selects the course, and map is handed unchanged to vacateLesson as additional
        // parameters.
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .vacateLesson(courseId, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<List<VacateLessonInfo>>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<List<VacateLessonInfo>>>) {
                        val response: ApiResponse<List<VacateLessonInfo>> = t.body()!!
                        mView.onGetLessonList(response.data!!)
                    }

                    override fun onFailure(message: String?, errorCode: Int) {}
                })
    }

    /**
     * 获取请假详情的
     */
    fun getVacateDetail(id: String) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .vacateDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<VacateInfoEntity>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<VacateInfoEntity>>) {
                        val response: ApiResponse<VacateInfoEntity> = t.body()!!
                        mView.onGetVacateDetail(response.data!!)
                    }

                    override fun onFailure(message: String?, errorCode: Int) {
                        // A detail failure is reported to the view, but without its message or
                        // error code.
                        mView.onResultFailed()
                    }
                })
    }

    /**
     * 获取请假原课程信息的
     */
    fun getLeaveLessonInfo(id: String) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .getLeaveLessonInfo(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<VacateDetailEntity>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<VacateDetailEntity>>) {
                        val response: ApiResponse<VacateDetailEntity> = t.body()!!
                        // Success and failure use differently named view methods:
                        // onGetVacateLesson receives the data, and onGetLeaveLessonDetail receives
                        // the error text.
                        mView.onGetVacateLesson(response.data!!)
                    }

                    override fun onFailure(message: String?, errorCode: Int) {
                        // A null message is replaced by the fixed fallback text, so the view
                        // always receives a non-null string.
                        mView.onGetLeaveLessonDetail(if (message == null) "未知错误" else message)
                    }
                })
    }

    /**
     * 课程请假
     */
    fun leaveByLesson(id: String, startTime: Long, remark: String) {
        // Only the new start time and the remark go into this map, in that order; the lesson id is
        // passed to leaveByLesson separately.
        val paramT: MutableMap<String, Any?> = LinkedHashMap()
        paramT["new_starttime"] = startTime
        paramT["remark"] = remark
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .leaveByLesson(id, paramT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<Any>>) {
                        // Even inside onSuccess, the HTTP status and the body are checked again.
                        // For example, a 404 or an empty body that reaches this point becomes
                        // onLeaveLessonFailed("请求失败").
                        if (t.isSuccessful && t.body() != null) {
                            mView.onLeaveLessonSuccess()
                        } else {
                            mView.onLeaveLessonFailed("请求失败")
                        }
                    }

                    override fun onFailure(message: String?, errorCode: Int) {
                        mView.onLeaveLessonFailed(if (message == null) "未知错误" else message)
                    }
                })
    }

    /**
     * Submits a leave request using the caller's map as given, wrapped in the view's loading
     * state.
     */
    fun vacate(map: Map<String, Any>) {
        // showLoading runs before the request starts, so each callback below ends the loading
        // state itself.
        mView.showLoading()
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .vacate(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<Any>>) {
                        // Success calls vacateSuccess first and then hideSuccessLoading. Failure
                        // only calls hideLoading and gives the view no message.
                        mView.vacateSuccess()
                        mView.hideSuccessLoading()
                    }

                    override fun onFailure(message: String?, errorCode: Int) {
                        mView.hideLoading()
                    }
                })
    }
}
