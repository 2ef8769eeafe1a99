/*
 * Sends a user suggestion (content text and label) to the USER v1 API, first uploading any
 * attached images and forwarding the resulting paths. requestSuggestion chooses between the upload
 * path and the direct path. Both paths end in requestContentSuggestion, which builds the request
 * map, shows loading, and reports success or failure to the FeedbackView on the main thread.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.views.FeedbackView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class FeedbackPresenter(mContext: Context, mView: FeedbackView) : BasePresenter<FeedbackView>(mContext, mView) {
    fun requestSuggestion(content:String,label:String,imgList:List<String>){
        if (imgList.isNotEmpty()){
            // The request waits for the upload callback, and each returned item's path is sent in
            // place of the local image list, so two images yield a two-entry files list.
            uploadFile("temp",imgList) { list ->
                val images = ArrayList<String>()
                list.forEach {
                    images.add(it.path)
                }
                requestContentSuggestion(content,label,images)
            }
        }else{
            // imgList is empty here, so the request map gets no files key.
            requestContentSuggestion(content,label,imgList)
        }

    }
    private fun requestContentSuggestion(content:String,label:String,list:List<String>) {
        // Loading starts only now, after any upload has finished, not when requestSuggestion is
        // first called.
        mView.showLoading()
        val map = HashMap<String, Any?>()
        map["content"] = content
        map["label"] = label
        // The files key is left out entirely rather than sent as an empty list.
        if (list.isNotEmpty()) {
            map["files"] = list
        }
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v1")
                .requestSuggestion(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<String>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<String>>) {
                        mView.hideSuccessLoadingShowTips()
                        mView.handlerSuccess()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.showFailed()
                    }

                })

    }
}
