package com.velmeren.networkshcool.baselibrary.api

import android.content.Context
import android.widget.Toast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

/**
 * Observer for the API calls: onSuccess only for a 2xx response whose ApiResponse body has result 0;
 * anything else goes to onFailure(msg, result or HTTP code, -1 for a transport error), toasted when
 * isShowToast. isSaveSessionId is taken for the callers' form; sessions ride on the token header.
 */
abstract class BaseSubscriber<T>(
    private val context: Context,
    private val isShowToast: Boolean,
    private val isSaveSessionId: Boolean
) : Observer<T>, ResultCallback<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        // Values that are not a Response skip every check and count as success.
        if (t !is Response<*>) {
            onSuccess(t)
            return
        }
        val body = t.body()
        when {
            // A 2xx with a null body also fails. An empty status message falls back to text such
            // as "HTTP 404".
            !t.isSuccessful || body == null -> fail(t.message().ifEmpty { "HTTP ${t.code()}" }, t.code())
            // Only ApiResponse bodies have their result checked. Any other body, such as
            // ResponseBody, passes on a 2xx.
            body is ApiResponse<*> && body.result != 0 -> fail(body.msg ?: "", body.result)
            else -> onSuccess(t)
        }
    }

    override fun onError(e: Throwable) {
        fail(e.message ?: e.toString(), -1)
    }

    override fun onComplete() {}

    private fun fail(msg: String, code: Int) {
        // Toast needs the main thread, so subscribe through RxUtils.ioToMain. An empty msg shows
        // no toast.
        if (isShowToast && msg.isNotEmpty()) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        onFailure(msg, code)
    }
}
