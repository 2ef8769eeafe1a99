/*
 * Loads shortcut phrases for a homework and submits a homework remark with media attached,
 * reporting each outcome to CommentDialogView. Submission splits the media by URL into remote
 * items and local items. It uploads only the local ones through uploadWithId, then merges both
 * groups into a "resources" list. That list is written into the caller's map before the private
 * overload posts it. Requests run on the IO scheduler and deliver on the main thread.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.utils.NSLog
import com.velmeren.networkshcool.baselibrary.utils.TKUploadUtils
import com.velmeren.networkshcool.baselibrary.views.CommentDialogView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class CommentDialogPresenter (mContext: Context, mView: CommentDialogView) : BasePresenter<CommentDialogView>(mContext, mView) {


    fun getShortcutList(homeworkId: String){
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .usefulExpressions2(homeworkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<List<ShortcutEntity>>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<List<ShortcutEntity>>>) {
                        NSLog.d("goyw", "t student: " + t.body()?.data)
                        // The view receives the data even when the body or its data is null, so
                        // showShortcutList must accept null.
                        mView.showShortcutList(t.body()?.data)
                    }

                    // Failures are dropped, and the view gets no callback.
                    override fun onFailure(message: String, errorCode: Int) {
                    }
                })
    }

    fun submitHomeworkRemark(homeworkId: String, map: MutableMap<String, Any>, mediaList: List<TKHomeworkResourceEntity>) {
        // If either check returns true, the call ends before any upload or request is made.
        if (TKUploadUtils.checkMaxNum(mediaList.size)) return
        if (TKUploadUtils.checkState()) return
        var ud = ArrayList<Long>()
        // A URL counts as remote when it starts with "http" or "/http", which also covers the
        // https forms; a plain file path counts as local.
        val uploadMediaList = mediaList.filter {
            !(it.url.startsWith("http") || it.url.startsWith("https") || it.url.startsWith("/http") || it.url.startsWith("/https"))
        }
        var localUploadList = ArrayList<TKHomeworkResourceEntity>()
        // Durations of local items are collected in the same order as localUploadList, so index i
        // in ud matches the i-th item handed to the upload.
        for (item in uploadMediaList) {
            ud.add(item.duration.toLong())
            localUploadList.add(item)
        }
        var list = mediaList.filter {
            it.url.startsWith("http") || it.url.startsWith("https") || it.url.startsWith("/http") || it.url.startsWith("/https")
        }.toMutableList()

        // Example: media [A remote, B local 30, C local 12] gives ud [30, 12] and resources [A
        // with its own source, B' with source "1" and 30, C' with "1" and 12].
        uploadWithId("homework", localUploadList) {
            val resources3 = arrayListOf<Map<String, Any?>>()

            // Already remote resources keep their own source
            list.forEach {
                val map = mutableMapOf<String, Any?>()
                map["id"] = it.id
                map["source"] = it.source
                map["duration"] = it.duration
                resources3.add(map)
            }

            // Newly uploaded resources, durations in upload order
            it.forEachIndexed { index, item ->
                val map = mutableMapOf<String, Any?>()
                map["id"] = item.id
                map["source"] = "1"
                map["duration"] = ud[index]
                resources3.add(map)
            }


            // This writes into the caller's map, so the caller also sees the added "resources"
            // entry.
            map["resources"] = resources3
            NSLog.d("jobMap : $map")
            // Two arguments resolve to the private overload below, not back to this method.
            submitHomeworkRemark(homeworkId, map)
        }
    }

    private fun submitHomeworkRemark(homeworkId: String,map: MutableMap<String, Any>) = RetrofitServiceManager
            .getInstance()
            .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
            .homeworkremark(homeworkId, map)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<*>>>(mContext, false, false) {
                // Any successful response hides the loading state, whatever its body holds.
                override fun onSuccess(apiResponseResponse: Response<ApiResponse<*>>) {
                    mView.hideSuccessLoading()
                }

                override fun onFailure(message: String, errorCode: Int) {
                    mView.showFailed()
                }
            })

}
