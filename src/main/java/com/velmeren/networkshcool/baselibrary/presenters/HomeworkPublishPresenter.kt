/*
 * Turns a teacher's homework form into one publish request. Files whose url does not start with
 * "http" go through uploadWithId first. resourceRefs then merges the hosted files with the
 * uploaded ones into the resources list; HomeworkWritePresenter uses the same function.
 * getHomeworkInfo loads an existing homework for editing and splits the reply between the caller's
 * lambda and the view's student list. A successful publish posts event_publish_homework_success on
 * EventBus, then tells the view; failures only hide loading.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.StudentData
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.utils.TKUploadUtils
import com.velmeren.networkshcool.baselibrary.views.HomeworkPublishView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

/** Files already on the server first, then the ones just uploaded, as {id, source, duration}. */
internal fun resourceRefs(mediaList: List<TKHomeworkResourceEntity>, uploaded: List<UploadEntity>): List<Map<String, Any>> =
    mediaList.filter { it.url.startsWith("http") }.map { mapOf("id" to it.id, "source" to it.source, "duration" to it.duration) } +
            uploaded.map { u -> mapOf("id" to u.id, "source" to "1", "duration" to (mediaList.firstOrNull { it.id == u.localId }?.duration ?: 0)) }

/**
 * Publishes a lesson's homework to the chosen students, or saves it as a draft ("is_draft" 1), its
 * new files uploaded first; loads a draft back to edit it.
 */
class HomeworkPublishPresenter(mContext: Context, mView: HomeworkPublishView) : BasePresenter<HomeworkPublishView>(mContext, mView) {

    /** A draft: its text and files go to onInfo, its students (chosen) to handleLessonStudentInfo. */
    fun getHomeworkInfo(homeworkId: String, onInfo: (HomeworkTeacherDetailEntity) -> Unit) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
            .getHomeworkTeacherDetails(homeworkId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<HomeworkTeacherDetailEntity>>>(mContext, true, false) {
                override fun onSuccess(t: Response<ApiResponse<HomeworkTeacherDetailEntity>>) {
                    // A null body or null data stops here, so neither onInfo nor the view hears of
                    // the reply.
                    val info = t.body()?.data ?: return
                    onInfo(info)
                    // onInfo runs before this; every student of the homework is rebuilt with the
                    // same last flag, true.
                    mView.handleLessonStudentInfo(info.students.map { StudentData(it.avatar, it.student_id, it.nickname, it.name, true) }.toMutableList())
                }

                override fun onFailure(message: String, errorCode: Int) {
                    mView.hideLoading()
                }
            })
    }

    /**
     * map is the caller's own map: it gains a "resources" key, and its "is_draft" value is read
     * back on success.
     */
    fun publishHomework(map: MutableMap<String, Any>, mediaList: List<TKHomeworkResourceEntity>) {
        // Either check returning true ends the call before any upload or request.
        if (TKUploadUtils.checkMaxNum(mediaList.size) || TKUploadUtils.checkState()) return
        // Example for resourceRefs: take a hosted file with id 5, and a local file with id L1 and
        // duration 30 that comes back as upload id 9 with localId L1. The result is [{id 5, its
        // source, its duration}, {id 9, source "1", duration 30}]. An upload matching no local id
        // gets duration 0.
        uploadWithId("homework", mediaList.filter { !it.url.startsWith("http") }.toMutableList()) { uploaded ->
            map["resources"] = resourceRefs(mediaList, uploaded)
            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .publishHomework(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, true, false) {
                    override fun onSuccess(t: Response<ApiResponse<Any>>) {
                        mView.hideLoading()
                        EventBus.getDefault().post(MessageEvent("event_publish_homework_success"))
                        // is_draft is turned into text with toString, so a missing key reaches the
                        // view as "null"; the first argument is always "1".
                        mView.publishHomeworkSuccess("1", map["is_draft"].toString())
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.hideLoading()
                    }
                })
        }
    }
}
