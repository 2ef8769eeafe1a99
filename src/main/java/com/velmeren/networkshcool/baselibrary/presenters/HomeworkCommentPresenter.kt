/*
 * Drives the teacher's homework-marking screen against the TEACHERS_STUDENTS API: loading a
 * student's submission details (v3), deleting a remark (v3), submitting a remark with attached
 * media (v3), and loading shortcut phrases (v1). Each call runs on the io scheduler and delivers
 * its result to HomeworkCommentView on the main thread. Submitting has two stages. The media
 * overload splits resources into already-remote and local ones, uploads the local ones, and merges
 * both into the resources entry of the caller's map. It then hands the map to the map-only
 * overload, which posts a refresh event on success.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.utils.NSLog
import com.velmeren.networkshcool.baselibrary.utils.TKUploadUtils
import com.velmeren.networkshcool.baselibrary.views.HomeworkCommentView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

/**
 * 批改作业
 */
class HomeworkCommentPresenter(mContext: Context, mView: HomeworkCommentView) : BasePresenter<HomeworkCommentView>(mContext, mView) {

    /**
     * 获取作业详情v3
     */
    fun getHomeworkTeacherDetailsV3(homeworkId: String, studentId: String) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v3")
                .getHomeworkTeacherDetailsV3(homeworkId,studentId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<HomeworkStudentDetailEntity>>>(mContext, isShowToast = true,isSaveSessionId = false) {
                    override fun onSuccess(response: Response<ApiResponse<HomeworkStudentDetailEntity>>) {
                        val entity = response.body()?.data
                        mView.showHomeworkInfo(entity)
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        // Failure only hides the loading state; showHomeworkInfo is not called, so
                        // the view keeps what it already shows.
                        mView.hideLoading()
                    }
                })
    }
     /*删除v3老师批阅*/
    fun delRemark(recordId:String) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v3")
                .deleteRemarkV3(recordId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<*>>>(mContext, isShowToast = true,isSaveSessionId = false) {
                    override fun onSuccess(response: Response<ApiResponse<*>>) {
                        // Deletion counts as successful only when the body's result equals 0, and
                        // a null body gives false; the server msg is passed along either way.
                        mView.handleDelRemark(response.body()?.result==0,response.body()?.msg)
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.handleDelRemark(false,message)
                    }
                })
    }


    /**
     * 提交作业批阅
     */
    fun submitHomeworkRemark(homeworkId: String, map: MutableMap<String, Any>, mediaList: List<TKHomeworkResourceEntity>) {
        // If either guard returns true, the method aborts: nothing is uploaded or submitted, and
        // the view gets no callback from this method.
        if (TKUploadUtils.checkMaxNum(mediaList.size)) {
            return
        }
        if (TKUploadUtils.checkState()) {
            return
        }
        val durations = ArrayList<Long>()
        // 重新上传本地或未上传成功的文件
        val newUplodList = mediaList.filter {
            // A url counts as already uploaded when it starts with http (which also covers https)
            // or /http; anything else, such as a device file path, goes into the upload list.
            !(it.url.startsWith("http") || it.url.startsWith("https") || it.url.startsWith("/https") || it.url.startsWith("/http"))
        }
        // 已上传的远程资源
        val oldList = mediaList.filter {
            (it.url.startsWith("http") || it.url.startsWith("https") || it.url.startsWith("/https") || it.url.startsWith("/http"))
        }.toMutableList()

        // durations and uploadList are filled in the same order, so index i in the upload callback
        // takes the duration of the i-th local file.
        val uploadList=ArrayList<TKHomeworkResourceEntity>(newUplodList.size)
            newUplodList.forEach {
                durations.add(it.duration.toLong())
                uploadList.add(it)
            }
        uploadWithId("homework", uploadList) { list ->
            val array = ArrayList<Any?>()
            // Remote resources come first in the resources array and keep their own id, source and
            // duration; for example, one remote file plus two local files yields three entries
            // with the remote one first.
            oldList.forEach {
                val  objectMap =  LinkedHashMap<String, Any?>()
                objectMap["id"] = it.id          //id
                objectMap["source"] = it.source    //媒体类型
                objectMap["duration"] = it.duration   //时长
                array.add(objectMap)
            }

            list.forEachIndexed { index, uploadEntity ->
                val  objectMap =  LinkedHashMap<String, Any?>()
                objectMap["id"] = uploadEntity.id   //id
                // Every newly uploaded entry gets source "1" whatever the local entity's source
                // was, and its id comes from the upload result.
                objectMap["source"] = "1"    //媒体类型
                objectMap["duration"] = durations[index]    //时长
                array.add(objectMap)
            }
            // The caller's map is modified in place, and any existing resources value is
            // overwritten before the submit request.
            map["resources"] = array
            submitHomeworkRemark(homeworkId, map)
        }
    }

    /**
     * 提交作业批阅
     */
    fun submitHomeworkRemark(homeworkId: String, map: MutableMap<String, Any>) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v3")
                .homeworkRemarkV3(homeworkId, map)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<*>>>(mContext, isShowToast = false,isSaveSessionId = false) {
                    override fun onSuccess(apiResponseResponse: Response<ApiResponse<*>>) {
                        val event = MessageEvent()
                        // Posted on the default EventBus for any subscriber handling this
                        // message_type; it is sent before the loading indicator is hidden.
                        event.message_type = "event_resfreshundeal_num"
                        EventBus.getDefault().post(event)
                        mView.hideSuccessLoading()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.showFailed()
                    }
                })

    }

    /**
     * 获取批阅常用语列表
     */
    fun getShortcutList(homeworkId: String) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .usefulExpressions2(homeworkId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<List<ShortcutEntity>>>>(mContext, isShowToast = false,isSaveSessionId = false) {
                    override fun onSuccess(t: Response<ApiResponse<List<ShortcutEntity>>>) {
                        NSLog.d("goyw", "t student: " + t.body()?.data)
                        val list = t.body()?.data
                        // A missing body or missing data passes null to showShortcutList.
                        mView.showShortcutList(list as MutableList<ShortcutEntity>?)
                    }

                    // Failures leave the view untouched.
                    override fun onFailure(message: String, errorCode: Int) {
                    }
                })
    }

}
