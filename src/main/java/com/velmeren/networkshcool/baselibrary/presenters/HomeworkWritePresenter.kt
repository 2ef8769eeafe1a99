/*
 * Student side of a homework on the v1 teachers-students service. getHomeworkInfo shows the
 * details, submitHomework hands in an answer and rollbackHomework withdraws one. Submitting
 * follows HomeworkPublishPresenter's order: limit checks, then upload of files whose url does not
 * start with "http", then the request. It builds its own body of content and resources only.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.utils.TKUploadUtils
import com.velmeren.networkshcool.baselibrary.views.HomeworkWriteView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

/**
 * A student's homework: loads it with the student's answers and remarks, hands in an answer (text
 * and files, new files uploaded first), takes back an answer not yet marked.
 */
class HomeworkWritePresenter(mContext: Context, mView: HomeworkWriteView) : BasePresenter<HomeworkWriteView>(mContext, mView) {

    /**
     * Looks the service up anew for each request; all three calls go through it.
     */
    private fun api() = RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")

    fun getHomeworkInfo(homeworkId: String) {
        api().getHomeworkStudentDetails(homeworkId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<HomeworkStudentDetailEntity>>>(mContext, true, false) {
                override fun onSuccess(t: Response<ApiResponse<HomeworkStudentDetailEntity>>) {
                    // A null body or null data leaves the view untouched.
                    t.body()?.data?.let { mView.showHomeworkInfo(it) }
                }

                override fun onFailure(message: String, errorCode: Int) {
                    mView.hideLoading()
                }
            })
    }

    fun submitHomework(homeworkId: String, content: String, mediaList: List<TKHomeworkResourceEntity>) {
        // Either check returning true ends the call before any upload.
        if (TKUploadUtils.checkMaxNum(mediaList.size) || TKUploadUtils.checkState()) return
        uploadWithId("homework", mediaList.filter { !it.url.startsWith("http") }.toMutableList()) { uploaded ->
            val map = mutableMapOf<String, Any>("content" to content, "resources" to resourceRefs(mediaList, uploaded))
            // Runs in the upload callback with a fresh body: the content as typed, and resources
            // from resourceRefs with hosted files first, then the uploads. homeworkId goes as its
            // own argument.
            api().submitHomework(homeworkId, map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<*>>>(mContext, true, false) {
                    override fun onSuccess(t: Response<ApiResponse<*>>) {
                        mView.hideLoading()
                        // EventBus subscribers get event_resfreshundeal_num before the view's
                        // callback runs.
                        EventBus.getDefault().post(MessageEvent("event_resfreshundeal_num"))
                        // Always passes the fixed string "0".
                        mView.submitHomeworkSuccess("0")
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.hideLoading()
                    }
                })
        }
    }

    fun rollbackHomework(homeworkId: String) {
        api().rollbackHomework(homeworkId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<*>>>(mContext, true, false) {
                override fun onSuccess(t: Response<ApiResponse<*>>) {
                    // Success carries no data; the view only learns the answer was withdrawn.
                    mView.rollbackHomeworkSuccess()
                }

                // A failed rollback calls nothing on the view, not even hideLoading.
                override fun onFailure(message: String, errorCode: Int) {
                }
            })
    }
}
