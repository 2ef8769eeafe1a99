package com.velmeren.networkshcool.baselibrary.api

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtils {
    /** Work on the io scheduler, results on the main thread. */
    fun <T> ioToMain(): ObservableTransformer<T, T> = ObservableTransformer {
        // subscribeOn runs the request off the main thread. observeOn delivers results on it, as
        // BaseSubscriber's toast needs.
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
