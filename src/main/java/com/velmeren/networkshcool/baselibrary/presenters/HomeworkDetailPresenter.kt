/*
 * Loads a homework's teacher-side details and deletes a homework after the user confirms in a
 * dialog, both through the TEACHERS_STUDENTS v1 API. showDeleteDialog is the only path to
 * deletion, because the private deleteHomework runs from the dialog's listener. Only a successful
 * delete response reaches the view, through deleteHomeworkSuccess.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog
import com.velmeren.networkshcool.baselibrary.views.HomeworkDetailView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 * 作业详情
 */
class HomeworkDetailPresenter(mContext: Context, mView: HomeworkDetailView) : BasePresenter<HomeworkDetailView>(mContext, mView) {
    /**
     * 获取作业详情
     */
    fun getHomeworkTeacherDetails(homeworkId: String?) {
        // A null id returns before any request is made, so the view receives no callback at all.
        if (null == homeworkId) return
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .getHomeworkTeacherDetails(homeworkId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<HomeworkTeacherDetailEntity>>>(mContext,isShowToast = true,isSaveSessionId = false) {
                    override fun onSuccess(response: Response<ApiResponse<HomeworkTeacherDetailEntity>>) {
                        val entity = response.body()?.data
                        mView.showHomeworkInfo(entity)
                    }

                    // Failures leave the view unchanged; only a success calls showHomeworkInfo,
                    // passing null when the body or its data is missing.
                    override fun onFailure(message: String, errorCode: Int) {
                    }
                })
    }

    /**
     * 删除作业
     */
    fun showDeleteDialog(homeworkId: String, hwTitle: String) {
        // The title is inserted into the homeworklist_delete_work string with String.format, so
        // that resource must hold a matching format placeholder.
        val dialog = MKCommonDialog(R.string.mk_warm_tip,
                String.format(mContext.resources.getString(R.string.homeworklist_delete_work), hwTitle),
                R.string.mk_cancle,
                R.string.mk_confirm)
        // The listener deletes using the homeworkId captured when the dialog was built.
        dialog.setListener {
            deleteHomework(homeworkId)
        }
        // mContext must be a FragmentActivity; any other Context throws ClassCastException at this
        // cast.
        dialog.show((mContext as FragmentActivity).supportFragmentManager, null)
    }

    /**
     * 删除作业
     */
    private fun deleteHomework(hId: String) {
        // An empty id returns without a request or any view callback.
        if (hId.isEmpty()) return
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .deleteHomework(hId)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<String>>>(mContext, isShowToast = false,isSaveSessionId = false) {
                    override fun onSuccess(t: Response<ApiResponse<String>>) {
                        mView.deleteHomeworkSuccess()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                    }
                })
    }
}
