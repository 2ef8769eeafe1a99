/*
 * Uploads local media and file paths to the server, then asks the server for an id for each
 * uploaded file. Both upload paths request one upload token per file from the v4 teachers-students
 * API. They collect the tokens in a list that all the reply callbacks share, and when the list
 * size reaches the file count they hand every token to TKUploadUtils. The upload listener passes
 * the uploaded entries to getFileInfoList, which calls success after every id reply has arrived.
 * Progress and failures go to mView, and getCompanyAll separately loads a company list into the
 * view.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import android.text.TextUtils
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.FileInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadToken
import com.velmeren.networkshcool.baselibrary.entity.UserCompany
import com.velmeren.networkshcool.baselibrary.utils.FileUtil
import com.velmeren.networkshcool.baselibrary.utils.TKUploadUtils
import com.velmeren.networkshcool.baselibrary.views.IBaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.util.ArrayList
import java.util.Locale

/**
 * Generic presenter base: each BaseSubscriber uses mContext, and mView of type T receives the
 * loading, progress, failure and company callbacks.
 */
open class BasePresenter<T : IBaseView>(protected var mContext: Context, protected  var mView: T) {

    /**
     * When TKUploadUtils.checkMaxNum rejects the list size, this returns with no callback at all.
     * Otherwise it uploads into the "homework" directory without showing loading.
     */
    fun upload(
        mediaList: List<TKHomeworkResourceEntity>,
        success: (List<UploadEntity>) -> Unit
    ) {
        if (TKUploadUtils.checkMaxNum(mediaList.size)) return
        val duration = ArrayList<Long>()
        // only local files are uploaded, remote urls are skipped
        val fileList =
            mediaList.filter { !(it.url.startsWith("http") || it.url.startsWith("https") || it.url.startsWith("/http") || it.url.startsWith("/https")) }
                .map {
                    duration.add(it.duration.toLong())
                    it
                }.toMutableList()
        // Entries that pass the filter keep their order; if every entry is remote, uploadWithId
        // gets an empty list and success receives an empty list.
        uploadWithId("homework", fileList, false) { list -> success.invoke(list) }
    }

    /**
     * fileList is edited in place, so entries with an empty url are removed from the caller's own
     * list.
     */
    fun uploadWithId(
        dir: String,
        fileList: MutableList<TKHomeworkResourceEntity>,
        showLoading:Boolean = true,
        success: (List<UploadEntity>) -> Unit
    ) {
        // Loading is shown before the empty checks, so an empty list still calls showLoading
        // before success gets an empty list.
        if(showLoading) mView.showLoading()
        if (fileList.isEmpty()) {
            success.invoke(emptyList())
            return
        }
        // drop entries that have no url
        val checkList = mutableListOf<String?>()
        fileList.forEach {
            if (TextUtils.isEmpty(it.url)) checkList.add(it.url)
        }
        if (checkList.isNotEmpty()) {
            // Each empty url removes the first entry that matches it, so three empty-url entries
            // are removed one per pass; the label lets a url with no match move on to the next
            // one.
            checkList.forEach z@{ url ->
                val items = fileList.firstOrNull { TextUtils.equals(url, it.url) }
                val idx = items ?: return@z
                fileList.remove(idx)
            }
        }
        if (fileList.isEmpty()) {
            success.invoke(emptyList())
            return
        }
        // Filled on the main thread by the reply callbacks, in the order the token replies arrive
        // rather than the order of fileList.
        val uploadTokenList = mutableListOf<UploadToken>()
        fileList.forEach { result ->
            val url = result.url
            val type = result.type
            // One token request is sent per entry, and the requests are not chained; base64
            // entries ask for a png extension, and the others pass their type as the extension.
            RetrofitServiceManager.getInstance()
                .getApiService(
                    VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,
                    "v4"
                )
                .getUploadToken(
                    mapOf(
                        "ext" to if (type == "base64") "png" else type,
                        "directory" to dir
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<UploadToken>>>(mContext,false,false) {

                    override fun onSuccess(t: Response<ApiResponse<UploadToken>>) {
                        val entity = t.body()!!.data
                        // base64 content keeps its url as the file path, while other entries go
                        // through FileUtil.compressFile with their type.
                        if (type == "base64") entity.filePath = url else entity.filePath =
                            FileUtil.compressFile(url, type)
                        entity.fileType = type
                        // localId carries the entry's id, so the results can be matched back to
                        // the entries even though tokens arrive out of order.
                        entity.localId = result.id
                        uploadTokenList.add(entity)
                        // start the upload once every file has its token
                        if (fileList.size == uploadTokenList.size) {
                            TKUploadUtils.setOnUploadListener(object :
                                TKUploadUtils.OnUploadListener {

                                // Uploaded entries still need server ids, so they pass through
                                // getFileInfoList before reaching the caller.
                                override fun onUploadList(uploadList: List<UploadEntity>) {


                                    getFileInfoList(uploadList) {
                                        success.invoke(it)
                                    }


                                }

                                override fun onUploading(map: Map<String, UploadEntity>) {
                                    // The view receives a mutable copy of the progress map.
                                    mView.uploading(map.toMutableMap())
                                }

                                override fun onUploadFailure() {
                                    mView.showFailed()
                                }
                            })
                            // The listener is registered before the upload starts, so it receives
                            // every callback from this batch.
                            TKUploadUtils.upload(mContext, uploadTokenList)
                        }
                    }

                    // A failed token request is only reported to the view; uploadTokenList then
                    // stays short of fileList.size, so this batch never starts uploading and
                    // success is not called.
                    override fun onFailure(message: String, code: Int) {
                        mView.showFailed()
                    }

                })
        }
    }

    /**
     * Unlike uploadWithId, this copies the caller's list and shows loading only when files is
     * non-empty.
     */
    fun uploadFile(
        dir: String,
        files: List<String>,
        success: (List<UploadEntity>) -> Unit
    ) {
        val fileList = files.toMutableList()
        if (fileList.isEmpty()) {
            success.invoke(emptyList())
            return
        }
        mView.showLoading()
        val uploadTokenList = mutableListOf<UploadToken>()
        val checkList = mutableListOf<String>()
        fileList.forEach {
            if (TextUtils.isEmpty(it)) checkList.add(it)
        }
        if (checkList.isNotEmpty()) fileList.removeAll(checkList)
        // A path is kept only if it has a dot after the first character with something after that
        // dot: "a.jpg" stays, while ".jpg" and "photo." are removed.
        fileList.removeAll { val dot = it.lastIndexOf("."); !(dot > 0 && (dot + 1) < it.length) }
        // If no path remains, loading is hidden and success is not invoked.
        if (fileList.isEmpty()) {
            mView.hideLoading()
            return
        }
        fileList.forEach { result ->
            val dot = result.lastIndexOf(".")
            // The query is cut at its last "?", so "a/b.JPG?v=2" becomes "a/b.JPG" and gives the
            // type "jpg".
            val realPath = if (result.contains("?")) {
                result.substring(0, result.lastIndexOf("?"))
            } else {
                result
            }
            // Repeats the extension rule from the removeAll above, measured on the unstripped
            // path.
            if (dot > 0 && (dot + 1) < result.length) {
                val type = realPath.split(".").last().lowercase(Locale.getDefault())
                // Compression receives the path as given, query included, while the type comes
                // from the path without its query.
                val path = FileUtil.compressFile(result, type)
                RetrofitServiceManager.getInstance()
                    .getApiService(
                        VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,
                        "v4"
                    )
                    .getUploadToken(
                        mapOf<String, String>(
                            "ext" to type,
                            "directory" to dir
                        )
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseSubscriber<Response<ApiResponse<UploadToken>>>(mContext,false,false) {

                        override fun onSuccess(t: Response<ApiResponse<UploadToken>>) {
                            val entity = t.body()!!.data
                            entity.filePath = path
                            entity.fileType = type
                            // No localId is set here, because plain paths have no entry id to
                            // carry.
                            uploadTokenList.add(entity)
                            // The upload starts only when the token count equals the size of the
                            // filtered list.
                            if (fileList.size == uploadTokenList.size) {
                                TKUploadUtils.setOnUploadListener(object :
                                    TKUploadUtils.OnUploadListener {

                                    override fun onUploadList(uploadList: List<UploadEntity>) {


                                        getFileInfoList(uploadList) {
                                            success.invoke(it)
                                        }


                                    }

                                    override fun onUploading(map: Map<String, UploadEntity>) {
                                        mView.uploading(map.toMutableMap())
                                    }

                                    override fun onUploadFailure() {
                                        mView.showFailed()
                                    }
                                })
                                // All collected tokens are uploaded together under the listener
                                // registered just above.
                                TKUploadUtils.upload(mContext, uploadTokenList)
                            }
                        }

                        override fun onFailure(message: String, code: Int) {
                            mView.showFailed()
                        }

                    })
            }
        }
    }

    /**
     * Sends one request per uploaded entry, all issued together, and each request carries a
     * one-item files list with that entry's name, size and path.
     */
    fun getFileInfoList(
        uploadList: List<UploadEntity>,
        success: (List<UploadEntity>) -> Unit
    ) {
        val fileInfoList = mutableListOf<UploadEntity>()
        uploadList.forEach {
            val list = mutableListOf<Map<String,Any?>>()
            val map = mutableMapOf<String,Any?>()
            map["file_name"] = it.name
            map["file_size"] = it.size
            map["file_path"] = it.path
            list.add(map)
            RetrofitServiceManager.getInstance().getApiService(
                VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,
                "v4"
            )
                .getFileInfo(mapOf<String,Any>("files" to list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<FileInfoEntity>>>(mContext,false,false) {

                    override fun onSuccess(t: Response<ApiResponse<FileInfoEntity>>?) {
                        // Only the first element of the reply is read, and a missing body, data or
                        // id gives the id "0".
                        val item = t?.body()?.data?.get(0)
                        var num = "0"
                        if (item != null) num = item.id ?: "0"
                        // The id is written onto the caller's UploadEntity, so the same objects
                        // come back in the result.
                        it.id = num
                        fileInfoList.add(it)
                        // Replies can arrive in any order, so the list is sorted by filetype once
                        // its size reaches uploadList.size; with three uploads, success fires on
                        // the third reply.
                        if (fileInfoList.size == uploadList.size)success.invoke(fileInfoList.sortedBy {
                            it.filetype
                        })
                    }

                    // A failure is shown in the view and leaves fileInfoList short of
                    // uploadList.size, so success is not invoked for this batch.
                    override fun onFailure(message: String?, code: Int) {
                        mView.showFailed()
                    }
                })
        }

    }

    /**
     * Makes no request while VariableConfig.checkIdentityFlag is true, and uses the v1 API rather
     * than v4.
     */
    fun getCompanyAll(){
        if (VariableConfig.checkIdentityFlag) return
        RetrofitServiceManager.getInstance().getApiService(
            VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,
            "v1"
        ).allCompany()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<List<UserCompany>>>>(mContext,false,false) {

                override fun onSuccess(t: Response<ApiResponse<List<UserCompany>>>?) {
                    // A missing body or data means the view gets no company callback.
                    t?.body()?.data?.let { mView.onCompanyList(it) }
                }

                // Failures are ignored, so the view gets neither a list nor an error.
                override fun onFailure(message: String?, code: Int) {
                }
            })
    }

}
