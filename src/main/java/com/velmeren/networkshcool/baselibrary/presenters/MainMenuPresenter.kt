/*
 * Feeds the main screen with five independent requests: the schedule as lesson reminders, the
 * to-do counts, the user's info, the version check and the unread-notice count. Each subscribes on
 * the io scheduler, calls back on the Android main thread and reports to one MainMenuView method.
 * None depends on another, so they may be called in any order.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.networkshcool.baselibrary.BuildConfig

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.DealBeanEntity
import com.velmeren.networkshcool.baselibrary.entity.DealNumEntity
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity
import com.velmeren.networkshcool.baselibrary.entity.MycourseEntity
import com.velmeren.networkshcool.baselibrary.entity.SysVersionEntity
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity
import com.velmeren.networkshcool.baselibrary.views.MainMenuView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 * 主界面Presenter: the to-do counts and the user's info the tabs show.
 */
class MainMenuPresenter(mContext: Context, mView: MainMenuView) : BasePresenter<MainMenuView>(mContext, mView) {

    /** The lessons not yet over (the schedule), for the lesson reminders. */
    fun getLessonList() {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
            .getSchedule()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<MycourseEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<MycourseEntity>>?) {
                    // data.data is the schedule list inside the reply; a null at any step gives an
                    // empty list rather than a failure.
                    val lessons = t?.body()?.data?.data.orEmpty().map {
                        LessonEntity().apply {
                            // serial and starttime come as strings and go through toInt, so each
                            // must be a decimal integer within Int range, such as "1700" giving
                            // 1700. Any other text throws NumberFormatException.
                            id = it.serial.toInt()
                            roomname = it.roomname
                            starttime = it.starttime.toInt()
                        }
                    }
                    // success is true whenever the call itself succeeded, even with an empty list.
                    mView.onLessonList(true, lessons, t?.body()?.msg)
                }

                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    mView.onLessonList(false, null, errorMsg)
                }
            })
    }

    /** The to-do counts per group (num1..num5), from the to-do list call. */
    fun getDealNum() {
        // Asks the to-do list call with query_affect_num set to 1 and keeps only the five counts
        // from its reply.
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
            .getDealList(mutableMapOf<String, Any>("query_affect_num" to 1))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<DealBeanEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<DealBeanEntity>>?) {
                    val data = t?.body()?.data
                    val num = data?.let {
                        // The counts are copied one by one into DealNumEntity, the type the view
                        // takes.
                        DealNumEntity().apply {
                            num1 = it.num1
                            num2 = it.num2
                            num3 = it.num3
                            num4 = it.num4
                            num5 = it.num5
                        }
                    }
                    // success follows the data, not the call: a reply without data reports false
                    // with the server's msg and a null count.
                    mView.onDealNum(num != null, num, t?.body()?.msg)
                }

                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    mView.onDealNum(false, null, errorMsg)
                }
            })
    }

    fun getUserInfo() {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v2")
            .getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<UserInfoEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<UserInfoEntity>>?) {
                    // A missing body or data and a failed call look alike to the view: both pass
                    // null.
                    mView.showUserInfo(t?.body()?.data)
                }

                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    mView.showUserInfo(null)
                }
            })
    }

    /** A version newer than this app's, if the server has one (an empty answer means none). */
    fun sysversion() {
        // Sends the platform name "android" and this build's VERSION_NAME, the version a newer one
        // is measured against.
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v1")
            .sysversion("android", BuildConfig.VERSION_NAME)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<SysVersionEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<SysVersionEntity>>?) {
                    // Reports true even when data is null, which by the method comment means no
                    // newer version.
                    mView.onSysVersion(true, t?.body()?.data, t?.body()?.msg)
                }

                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    mView.onSysVersion(false, null, errorMsg)
                }
            })
    }

    /** The count of unread notices, as {"count": n}. */
    fun getUnreadNotice() {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
            .unreadNotice()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<Map<String, Int>>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<Map<String, Int>>>?) {
                    // As in getDealNum, success means data was present; a null map gives false
                    // with the server's msg.
                    mView.onUnreadNotice(t?.body()?.data != null, t?.body()?.data, t?.body()?.msg)
                }

                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    mView.onUnreadNotice(false, null, errorMsg)
                }
            })
    }
}
