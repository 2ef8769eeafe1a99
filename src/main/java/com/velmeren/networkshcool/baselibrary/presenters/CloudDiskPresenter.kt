/*
 * Drives the cloud-disk screen's server calls and reports each outcome to a CloudDistView. Every
 * method calls the teacher/student API service, using version "v1" for most calls and "v4" to
 * register uploaded files. Each request runs on the IO scheduler, and its result is delivered on
 * the Android main thread to a BaseSubscriber built with both flags false. Uploading has two
 * stages: the inherited uploadFile helper stores the files, and then its results are registered
 * with the disk. Callbacks reach the view through mView!!, so they throw if that reference is null
 * when a response arrives.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig.UrlPathHelp
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadFileMaxSizeEntity
import com.velmeren.networkshcool.baselibrary.views.CloudDistView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class CloudDiskPresenter(mContext: Context, mView: CloudDistView) :
        BasePresenter<CloudDistView>(mContext, mView) {


    /**
     * The caller's map is passed unchanged to the endpoint and is also read again in the
     * callbacks. A non-null "keywords" entry sends results to the search callback instead of the
     * plain list callback. On a 403 error, "company_id" is cast to Int, so the cast throws if that
     * key is missing or holds another type.
     */
    fun getMyCloudDisk(mMap: Map<String, Any>) {
        RetrofitServiceManager.getInstance()
                .getApiService(UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .getMyCloudDisk(mMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<NetworkDiskEntity>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<NetworkDiskEntity>>) {
                        // If the body or its data is null, the view gets neither a list callback
                        // nor showFailed.
                        t.body()?.data?.let {
                            if (mMap["keywords"] != null) {
                                mView!!.onSuccessCloudDiskListForSearch(it)
                            } else {
                                mView!!.onSuccessCloudDiskList(it)
                            }
                        }
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        if (errorCode == 403) {
                            mView!!.onErrorNoPermission(mMap["company_id"] as Int)
                        } else {
                            mView!!.showFailed()
                        }
                    }
                })
    }

    /**
     * Same routing and map rules as getMyCloudDisk; only the endpoint called differs.
     */
    fun getCompanyCloudDisk(mMap: Map<String, Any>) {
        RetrofitServiceManager.getInstance()
                .getApiService(UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .resource(mMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<NetworkDiskEntity>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<NetworkDiskEntity>>) {
                        t.body()?.data?.let {
                            if (mMap["keywords"] != null) {
                                mView!!.onSuccessCloudDiskListForSearch(it)
                            } else {
                                mView!!.onSuccessCloudDiskList(it)
                            }
                        }
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        if (errorCode == 403) {
                            mView!!.onErrorNoPermission(mMap["company_id"] as Int)
                        } else {
                            mView!!.showFailed()
                        }
                    }
                })
    }

    /**
     * The new folder's title and its parent directory id ("pid") form the body, and submitWay is
     * passed to the endpoint separately.
     */
    fun onCreateNewFiles(catalogTitle: String, dirId: Int, submitWay: Int) {
        val mMap = HashMap<String, Any?>()
        mMap["catalog_title"] = catalogTitle
        mMap["pid"] = dirId
        RetrofitServiceManager.getInstance()
                .getApiService(UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .onCreateFiles(submitWay, mMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<Any>>) {
                        // The list is refreshed before the loading indicator is hidden. On
                        // failure, only showFailed is called, so hiding any loading state is left
                        // to the view.
                        mView!!.onRefreshList()
                        mView!!.hideLoading()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView!!.showFailed()
                    }
                })
    }

    fun getUploadFileMaxSize(company_id: Int) {
        RetrofitServiceManager.getInstance()
                .getApiService(UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .getUploadFileMaxSize(company_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<UploadFileMaxSizeEntity>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<UploadFileMaxSizeEntity>>) {
                        // max_filesize is passed on even when it is null because the body or data
                        // was missing. onIntentFiles must therefore accept null.
                        mView!!.onIntentFiles(t.body()?.data?.max_filesize)
                        mView!!.hideLoading()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView!!.showFailed()
                    }
                })
    }

    /**
     * Each selected entry becomes an {"id", "type"} pair, and all pairs go under "ids" in one
     * request. For example, entries with ids 5 and 9 give two maps in that list.
     */
    fun onDelFiles(submitWay: Int, networkDiskBeansSelected: List<NetworkDiskEntity.DataBean>?) {
        val delList = ArrayList<Map<String, Any>>()
        // A null selection still sends the request, with an empty "ids" list.
        networkDiskBeansSelected?.let {
            for (bean in it) {
                val mMap = mutableMapOf<String, Any>()
                mMap["id"] = bean.id
                mMap["type"] = bean.type_id
                delList.add(mMap)
            }
        }
        val mMap = HashMap<String, Any?>()
        mMap["ids"] = delList
        RetrofitServiceManager.getInstance()
                .getApiService(UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .onDelFiles(submitWay, mMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<Any>>) {
                        // The refresh comes first, then the delete notice, then the loading
                        // indicator is hidden.
                        mView!!.onRefreshList()
                        mView!!.onDelSuccess()
                        mView!!.hideLoading()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView!!.showFailed()
                    }
                })
    }

    /**
     * 云盘上传文件
     * {'files':[{'url':'https://files.example/xxx/xxx.doc','name':'xxx.doc'},{'url':'https://files.example/xxx/xxx.pdf','name':'xxx.pdf'}],'dir_id':1}}
     */
    fun uploadFile(company_id: Int, dir_id: Int, fileList: List<String>) {
        // An empty list returns without any request or callback, so the view is left in whatever
        // loading state it was in.
        if (fileList.isNotEmpty()) {
            // The "temp" argument and the file paths go to the inherited helper. Its lambda
            // receives the stored entries, and each entry supplies the url and name used below.
            uploadFile("temp", fileList) {
                val filesList = ArrayList<Map<String, Any>>()
                for (entity in it) {
                    val file = mutableMapOf<String, Any>()
                    file["url"] = entity.url
                    file["name"] = entity.name
                    // The suffix test is case-sensitive and does not look for a dot. "a.pptx"
                    // gives 1, while "a.PPTX" and "a.ppt" give 0.
                    file["is_dynamic"] = if (entity.name.endsWith("pptx")) 1 else 0
                    filesList.add(file)
                }
                // Registration sends {"files": [...], "dir_id": dir_id} to the "v4" service, with
                // company_id passed as a separate argument.
                RetrofitServiceManager.getInstance()
                        .getApiService(UrlPathHelp.TEACHERS_STUDENTS, "v4")
                        .uploadCloudFiles(company_id, mapOf("files" to filesList, "dir_id" to dir_id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                            override fun onSuccess(response: Response<ApiResponse<Any>>) {
                                // Success uses hideSuccessLoading rather than hideLoading, then
                                // reloads the list to show the new files.
                                mView!!.hideSuccessLoading()
                                mView!!.onRefreshList()
                            }

                            override fun onFailure(message: String, errorCode: Int) {
                                // A failure here only reports showFailed. The files stored in the
                                // first stage are not removed.
                                mView!!.showFailed()
                            }
                        })
            }
        }
    }

}
