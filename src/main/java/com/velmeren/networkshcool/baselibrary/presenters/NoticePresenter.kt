/*
 * Wraps two notice endpoints of the teachers/students v1 API service for an Activity and reports
 * each outcome to a NoticeView. noticeList requests one page of notices and readNotice marks a set
 * of notice ids as read. Both build a parameter map, apply the RxUtils.ioToMain transformer and
 * subscribe with a BaseSubscriber whose onSuccess and onFailure forward to the view. The calls
 * hold no state between them and can run in any order.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.app.Activity

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.api.RxUtils
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.NoticeEntity
import com.velmeren.networkshcool.baselibrary.views.NoticeView

import retrofit2.Response

class NoticePresenter(private val mActivity: Activity, internal val noticeInaAppView: NoticeView) {


    /**
     * 获取公告列表
     */
    fun noticeList(page: Int) {
        // Only the page number varies; rows is fixed at 10 for every request.
        val map = HashMap<String, Any>()
        map["page"] = page
        map["rows"] = 10
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").notice(map)
                .compose(RxUtils.ioToMain())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<NoticeEntity>>>(mActivity, false, false) {
                    override fun onSuccess(response: Response<ApiResponse<NoticeEntity>>?) {
                        // Success is reported even when the body or its data is null, in which
                        // case the view gets true, a null list and an empty message.
                        noticeInaAppView.onGetNoticeList(true, response?.body()?.data, "")
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        noticeInaAppView.onGetNoticeList(false, null, message)
                    }
                })
    }

    /**
     * 已读公告
     */
    fun readNotice(datas:IntArray,position:Int) {
        val map = HashMap<String, Any>()
        // The whole id array goes under the single "id" key.
        map["id"] = datas
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").readnotice(map)
                .compose(RxUtils.ioToMain())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mActivity, true, false) {
                    override fun onSuccess(apiresponse: Response<ApiResponse<Any>>?) {
                        // position is never sent to the server; it is only echoed back on success
                        // so the view knows which item was read, and failure passes null instead.
                        noticeInaAppView.readNoticeCallback(true,position, "")
                    }
                    override fun onFailure(message: String, errorCode: Int) {
                        noticeInaAppView.readNoticeCallback(false,null, message)
                    }
                })
    }




}
