/*
 * Fetches an appointment's details, cancels an appointment, and loads playback rooms for a serial
 * id, passing the results to CourseBagDetailView. Each method builds the TEACHERS_STUDENTS v1
 * service and moves the call off the main thread. It handles the response in an anonymous
 * BaseSubscriber. Playback room entities are copied field by field into TKJoinBackRoomModel
 * objects before the view sees them.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.corelibrary.TKJoinBackRoomModel
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.api.RxUtils
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity
import com.velmeren.networkshcool.baselibrary.entity.JoinPlaybackRoomEntity
import com.velmeren.networkshcool.baselibrary.views.CourseBagDetailView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class CourseBagDetailPresenter(mContext: Context, mView: CourseBagDetailView) :
    BasePresenter<CourseBagDetailView>(mContext, mView) {



    /**
     * 获取预约详情信息
     */
    fun getAppointDetail(appointId: Int) {

        RetrofitServiceManager.getInstance()
            .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
            .getAppointDetail(appointId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<AppointItemEntity>>>(mContext, false, false) {
                // The two checks are independent. Non-null data reaches onAppointDetailSuccess,
                // and any HTTP code other than 200 also reports failure. So a non-200 response
                // that carries data triggers both callbacks, while a 200 with null data triggers
                // neither.
                override fun onSuccess(t: Response<ApiResponse<AppointItemEntity>>?) {
                    t?.body()?.let {
                        if (it.data != null) {
                            mView.onAppointDetailSuccess(it.data!!)
                        }
                    }
                    if (t?.code() == 200) {

                    } else {
                        // Calling toString on a null msg yields the text "null"; for example, a
                        // 500 with no body reports (false, "null").
                        mView.onAppointDetailCallBack(false, t?.body()?.msg.toString())
                    }
                }

                // A null message is replaced by "onFailure", so the view always receives text.
                override fun onFailure(message: String?, errorCode: Int) {
                    if (message != null) {
                        mView.onAppointDetailCallBack(false, message)
                    }else{
                        mView.onAppointDetailCallBack(false, "onFailure")
                    }
                }
            })

    }

    /**
     * 取消预约课程
     */
    fun onCancleAppointCourse(appointId: Int,id:Int) {
        RetrofitServiceManager.getInstance()
            .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
            .cancelAppoint(appointId,id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<Any>>?) {
                    // The view is told only when the body carries non-null data. The first
                    // argument is whether the HTTP code was 200, and the second is the HTTP reason
                    // phrase from Response.message(), not the body's msg.
                    t?.body().let {
                        if (it?.data != null) {
                            // t cannot be null here, because a null t would make the body and its
                            // data null.
                            mView.onAppointCancleSuccess(
                                t!!.code() == 200,
                                t.message()
                            )
                        }
                    }
                }

                // Failures always report false, with "onFailure" standing in for a missing
                // message.
                override fun onFailure(message: String?, errorCode: Int) {
                    if (message != null) {
                        mView.onAppointCancleSuccess(false,message)
                    }else{
                        mView.onAppointCancleSuccess(false,"onFailure")
                    }
                }
            })
    }



    fun requestJoinPlaybackRoom(serialId: String){
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .joinPlaybackRoom(serialId)
                .compose(RxUtils.ioToMain())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<List<JoinPlaybackRoomEntity>>>>(mContext, true, false) {

                    override fun onSuccess(response: Response<ApiResponse<List<JoinPlaybackRoomEntity>>>) {
                        // A null body or null data leaves the list empty, and the view is still
                        // called with it.
                        val roomListEntries: List<JoinPlaybackRoomEntity>? = response.body()?.data
                        var playBackRoomList: ArrayList<TKJoinBackRoomModel> = ArrayList()
                        // Order is kept: the i-th entity becomes the i-th model.
                        roomListEntries?.forEach{
                            var entity: JoinPlaybackRoomEntity = it
                            var tkRoom = TKJoinBackRoomModel()
                            tkRoom.setRoomId(entity.room_id)
                            tkRoom.setName(entity.name)
                            tkRoom.setTitle(entity.title)
                            tkRoom.setUrl(entity.url)
                            tkRoom.setMp4url(entity.mp4url)
                            tkRoom.setM4aurl(entity.m4aurl)
                            tkRoom.setState(entity.state)
                            playBackRoomList.add(tkRoom)
                        }
                        mView.joinPlaybackRoom(playBackRoomList)
                    }

                    // Failures are ignored, and the view gets no callback.
                    override fun onFailure(message: String, errorCode: Int) {

                    }
                })
    }


}
