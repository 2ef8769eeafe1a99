/*
 * Loads one page of appointments filtered by state and reports the result, or an error, to the
 * AppointView on the main thread. The request runs on the io scheduler through the
 * TEACHERS_STUDENTS "v1" service with a fixed page size of 50.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.AppointEntity
import com.velmeren.networkshcool.baselibrary.views.AppointView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class AppointPresenter(mContext: Context, mView: AppointView) : BasePresenter<AppointView>(mContext, mView) {
    /**
     * Results and failures both go to onAppointSuccess, called with two signatures: one takes the
     * AppointEntity, the other a flag and a message.
     */
    fun getAppoint(page: Int, state: Int) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,"v1")
            .getAppoint(page, 50, state)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<AppointEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<AppointEntity>>?) {
                    // Example: a 200 response with data gives one entity callback. A 500 response
                    // with null data skips this branch and gets a false callback below. A 200
                    // response with null data gives no callback. A null response gives false with
                    // "onFailure".
                    if(t?.body()?.data!=null){
                        mView.onAppointSuccess(t.body()?.data!!)
                    }
                    // A non-200 response that still carries data reaches the view with the data
                    // above. A non-200 response without data is reported as a failure with the
                    // HTTP message.
                    if (t?.code() != 200) {
                        if (t?.body()?.data == null) {
                            mView.onAppointSuccess(false,t?.message() ?: "onFailure")
                        }
                    }
                }

                // Errors delivered by BaseSubscriber are reported as false, with "onFailure" used
                // as the message when none is given.
                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    if (errorMsg != null) {
                        mView.onAppointSuccess(false,errorMsg)
                    }else{
                        mView.onAppointSuccess(false,"onFailure")
                    }
                }
            })
    }

}
