/*
 * Calls the API service chosen by VariableConfig.UrlPathHelp.TEACHERS_STUDENTS at "v1" to list the
 * teachers for an appointment, load a teacher's free times and details, and submit a booking.
 * Every method builds its request through RetrofitServiceManager, runs it on the RxJava io
 * scheduler and delivers on the Android main thread, so view callbacks run on the UI thread.
 * Results are passed on only when the response body carries non-null data. The view given to the
 * constructor is the default receiver, while two methods take a separate AgreedCoursesView
 * listener instead.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaDetail
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaEntity
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.views.AgreedCoursesView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 * Des:已接约课程
 */
 class AgreedCoursePresenter(mContext: Context, mView: AgreedCoursesView) : BasePresenter<AgreedCoursesView>(mContext, mView) {

    /**
     * Requests page `page` of teachers for the appointment with a fixed page size of 50, filtered
     * by date and name, and hands the AppointTeaEntity to the constructor's view. A response with
     * no body or null data produces no callback.
     */
    fun getTeaList(appointId: Int, page: Int, date: String, name: String) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,"v1")
            .appointTeacher(appointId, page, 50, date, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<AppointTeaEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<AppointTeaEntity>>?) {
                    if (t?.body()?.data != null) {
                        // The !! cannot throw here because the check above read the same response
                        // body and found its data non-null.
                        mView.onAppointTeaListSuccess(t.body()?.data!!)
                    }
                }
                override fun onFailure(errorMsg: String?, errorCode: Int) {
                }
            })
    }
    /**
     * Sends the same request as the overload above, but the result goes to the given listener
     * rather than to the presenter's own view.
     */
    fun getTeaList(appointId: Int, page: Int, date: String, name: String,listener: AgreedCoursesView) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,"v1")
            .appointTeacher(appointId, page, 50, date, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<AppointTeaEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<AppointTeaEntity>>?) {
                    if (t?.body()?.data != null) {
                        listener.onAppointTeaListSuccess(t.body()?.data!!)
                    }
                }
                override fun onFailure(errorMsg: String?, errorCode: Int) {
                }
            })
    }

    /**
     * Fetches the free time slots of teacher `userid` for the appointment on the given date. The
     * list is copied into a MutableList before it reaches the view.
     */
    fun getTeaFreetTimeList(appointId: Int, userid: Int, data: String) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,"v1")
            .appointTeacherTime(appointId, userid, data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<List<AppointTeaFreetTime>>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<List<AppointTeaFreetTime>>>?) {
                    if (t?.body()?.data != null) {
                        // Example: a body whose data is a list of three slots reaches the view as
                        // a new mutable list of those three slots.
                        mView.onAppointTeaFreetTimeSuccess(t.body()?.data!!.toMutableList())
                    }
                }
                override fun onFailure(errorMsg: String?, errorCode: Int) {
                }
            })
    }

    /**
     * Submits a booking. appointId is passed as its own argument, and the teacher, date, time
     * range and lesson go into the map. The outcome is reported through onAppointSuccess(Boolean,
     * String).
     */
    fun onCommitAppoint(appointId: Int, appointLessonId: Int, userid: Int, data: String, fromTime: String, toTime: String) {
        // The keys are the field names sent with the booking; ids stay Int and the date and times
        // stay String.
        val map = HashMap<String, Any>()
        map["teacher_id"] = userid
        map["start_date"] = data
        map["start_time"] = fromTime
        map["end_time"] = toTime
        map["lesson_id"] = appointLessonId
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,"v1")
            .apoint(appointId, map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<Any>>?) {
                    if (t?.body()?.data != null) {
                        // Success is reported only when data is non-null. The flag is then whether
                        // the HTTP status is exactly 200, and the message is the HTTP reason
                        // phrase from Retrofit's Response. A response with null data yields no
                        // callback at all.
                        mView.onAppointSuccess(t.code() == 200, t.message())
                    }
                }

                // Every failure reaches the view as false, with "onFailure" used as the message
                // when none is supplied.
                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    if (errorMsg != null) {
                        mView.onAppointSuccess(false,errorMsg)
                    }else{
                        mView.onAppointSuccess(false,"onFailure")
                    }
                }
            })
    }

    /**
     * Loads the detail of teacher `userid` for the appointment and hands it to the given listener
     * together with `type`, which is passed back unchanged.
     */
    fun getTeaDetail(appointId: Int, userid: Int,type:Int,listener: AgreedCoursesView) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,"v1")
            .appointTeacherDetail(appointId, userid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<AppointTeaDetail>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<AppointTeaDetail>>?) {
                    if (t?.body()?.data != null) {
                        listener.onAppointTeaDetailSuccess(t.body()?.data!!,type)
                    }
                }
                override fun onFailure(errorMsg: String?, errorCode: Int) {
                }
            })
    }
}
