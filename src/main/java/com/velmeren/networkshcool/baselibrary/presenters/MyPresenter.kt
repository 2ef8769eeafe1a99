/*
 * Loads a user's extended info, profile, paged orders, paged lessons, lesson detail and a QR code
 * image, and hands each result to the matching method on the bound MyView. Each method asks
 * RetrofitServiceManager for an API service by path group and version string, runs the request on
 * a background scheduler and delivers results on the main thread. Only a non-null body data
 * payload reaches the view. Failures never reach the view: the BaseSubscriber failure overrides
 * are empty and the QR path only logs. The methods share no state beyond the context and view held
 * by BasePresenter, so they can be called in any order.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.api.RxUtils
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.MyLessonDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MyLessonEntity
import com.velmeren.networkshcool.baselibrary.entity.MyOrderEntity
import com.velmeren.networkshcool.baselibrary.entity.UserExtInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser
import com.velmeren.networkshcool.baselibrary.views.MyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class MyPresenter(mContext: Context, mView: MyView) : BasePresenter<MyView>(mContext, mView) {

    fun getUserExtInfo() {
        // When this flag is set the method returns before any request, so showUserExtInfo is not
        // called at all on that call.
        if (VariableConfig.checkIdentityFlag) {
            return
        }
        // The io and main-thread schedulers are set explicitly here, while the other requests
        // compose RxUtils.ioToMain instead.
        RetrofitServiceManager.getInstance()
            .getApiService(
                VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,
                "v1"
            )
            .userExtInfo
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<UserExtInfoEntity>>>(mContext, false, false) {
                // Retrofit returns a null body for unsuccessful responses, so a non-2xx reply or a
                // null data field skips the view call without notice.
                override fun onSuccess(response: Response<ApiResponse<UserExtInfoEntity>>) {
                    response.body()?.data?.apply {
                        mView.showUserExtInfo(this)
                    }
                }

                // Errors are dropped here, so the view receives no callback when this request
                // fails.
                override fun onFailure(message: String?, errorCode: Int) {
                }
            })

    }
    /**
     * Uses the USER path group at version v2, while the extended info comes from TEACHERS_STUDENTS
     * at v1.
     */
    fun getUserInfo() {
        RetrofitServiceManager.getInstance()
            .getApiService(
                VariableConfig.UrlPathHelp.USER,
                "v2"
            )
            .userInfo
            .compose(RxUtils.ioToMain())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<UserInfoEntity>>>(mContext, false, false) {
                override fun onSuccess(response: Response<ApiResponse<UserInfoEntity>>) {
                    response.body()?.data?.apply {
                        mView.showUserInfo(this)
                    }
                }

                override fun onFailure(message: String, errorCode: Int) {
                }
            })

    }
    fun getUserOrder(page:Int){
        val mapParam = HashMap<String,Any>()
        mapParam["page"] = page
        // The page size is fixed at 10 rows per request, and the caller chooses only the page
        // number.
        mapParam["rows"] = 10
        RetrofitServiceManager.getInstance()
            .getApiService(
                VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,
                "v1"
            )
            .getUserOrder(mapParam)
            .compose(RxUtils.ioToMain())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<MyOrderEntity>>>(mContext, false, false) {
                // The response parameter is nullable in this override, so the chain guards a null
                // response as well as a null body and null data.
                override fun onSuccess(t: Response<ApiResponse<MyOrderEntity>>?) {
                    t?.body()?.data?.apply {
                        mView.showMyOrder(this)
                    }
                }

                override fun onFailure(message: String, errorCode: Int) {
                }
            })
    }
    fun getUserLesson(page: Int){
        val mapParam = HashMap<String,Any>()
        mapParam["page"] = page
        mapParam["rows"] = 10
        // Sends the same page and rows map as the order request, but to the getUserConsume
        // endpoint.
        RetrofitServiceManager.getInstance()
            .getApiService(
                VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,
                "v1"
            )
            .getUserConsume(mapParam)
            .compose(RxUtils.ioToMain())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<MyLessonEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<MyLessonEntity>>?) {
                    t?.body()?.data?.apply {
                        mView.showMyLesson(this)
                    }
                }

                override fun onFailure(message: String, errorCode: Int) {
                }
            })
    }
    fun getUserLessonDetail(orderId: String, page: Int){
        val mapParam = HashMap<String,Any>()
        mapParam["page"] = page
        mapParam["rows"] = 10
        // The orderId goes as its own argument beside the paging map, so one lesson's detail is
        // paged separately from the lesson list.
        RetrofitServiceManager.getInstance()
            .getApiService(
                VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,
                "v1"
            )
            .getUserConsumeDetail(orderId, mapParam)
            .compose(RxUtils.ioToMain())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<MyLessonDetailEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<MyLessonDetailEntity>>?) {
                    t?.body()?.data?.apply {
                        mView.showMyLessonDetail(this)
                    }
                }

                override fun onFailure(message: String, errorCode: Int) {
                }
            })
    }

    /**
     * No BaseSubscriber is used here; the two lambdas handle the success and error cases directly
     * and only log problems.
     */
    fun getQRCode(){
        val userToken = MySPUtilsUser.getInstance().userToken
        // Whole seconds since the epoch, so 1700000000123 ms becomes 1700000000, which is sent as
        // a string along with the stored token.
        val unixTime =  System.currentTimeMillis() / 1000L
        RetrofitServiceManager.getInstance()
            .getApiService(
                VariableConfig.UrlPathHelp.USER,
                "v1"
            )
            .getQRCodeUrl(userToken,unixTime.toString())
            .compose(RxUtils.ioToMain())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // decodeStream reads the raw response bytes and returns null when they cannot
                    // be decoded as an image, which the next check catches.
                    response.body()?.let { body ->
                        val bitmap = BitmapFactory.decodeStream(body.byteStream())
                        if (bitmap != null) {
                            mView.showQRCode(bitmap)
                        } else {
                            Log.d("QRCodeImageResponse","Bitmap is null")
                        }
                    } ?: Log.d("QRCodeImageResponse","Response body is null")
                } else {
                    // Reading the error body with string() consumes its stream, so it can be read
                    // only once.
                    Log.e("QRCodeImageResponse","Error: ${response.errorBody()?.string()}")
                }
            }, { throwable ->
                Log.e("QRCodeImageResponse","Error: ${throwable.message}")
                // Passing the throwable logs its full stack trace, while the line above logs only
                // the message.
                Log.e("QRCodeImageResponse", "Error", throwable)
            })

    }
}
