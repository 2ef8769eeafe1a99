/*
 * Saves the user's name and an optional avatar. A non-empty image list is first uploaded under
 * "avatar". Each uploaded entity's path is then posted to the USER v1 service, and its url is
 * stored in preferences.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.views.EditUserInfoView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class EditUserInfoPresenter constructor(mContext: Context, mView: EditUserInfoView) : BasePresenter<EditUserInfoView>(mContext, mView) {


    fun saveUserInfo(imgList: List<String>,name: String){
        if (imgList.isNotEmpty()){
            uploadFile("avatar",imgList) {
                // Each upload result sends its own save request, so two images would post the
                // profile twice.
                for (uploadEntity in it) {
                    saveUserInfo(uploadEntity.path,name)
                    AppPrefsUtil.saveRemoteHeaderUrl(uploadEntity.url)
                }
            }
        }else{
            // With no images, an empty avatar is passed, which the private overload leaves out of
            // the request.
            saveUserInfo("",name)
        }

    }

    private fun saveUserInfo(avatar: String,name: String){
        // Loading is shown before the map is built; success hides it and failure shows the failed
        // state.
        mView.showLoading()
        val map: MutableMap<String,String> = HashMap()
        // Example: ("", name) sends only {"username": name}, while a non-empty avatar adds the
        // "avatar" key.
        if (avatar.isNotEmpty()) map.put("avatar" , avatar)
        map.put("username" , name)
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v1")
                .saveUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<String>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<String>>) {
                        mView.hideSuccessLoading()
                        mView?.handlerSuccess()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.showFailed()
                    }
                })
    }

}
