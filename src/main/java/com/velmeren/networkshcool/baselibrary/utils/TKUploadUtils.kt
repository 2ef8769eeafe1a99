/*
 * Uploads a batch of local files or Base64 payloads to cloud object storage and reports progress,
 * the finished file list, or failure to one shared listener on the main thread. Each token picks
 * its backend: "hwcloud" tokens go to an OBS client on a five-thread pool, and "qcloud" tokens go
 * to a COS transfer manager. Both paths add finished entries to one per-call list and deliver it
 * when its size reaches the token count. The object holds shared state: the upload flag, the
 * listener, and the OBS clients that release() closes. Set the listener before calling upload, or
 * every callback is skipped.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.obs.services.ObsClient
import com.obs.services.ObsConfiguration
import com.obs.services.exception.ObsException
import com.obs.services.model.ObjectMetadata
import com.obs.services.model.ProgressListener
import com.obs.services.model.PutObjectBasicRequest
import com.obs.services.model.PutObjectRequest
import com.obs.services.model.UploadFileRequest
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadToken
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

/**
 * @Description : 文件上传类
 */
object TKUploadUtils {
    // 作业目录
    const val HOMEWORK = "homework"

    // 头像目录
    const val AVATAR = "avatar"

    // 课件封面目录
    const val COVER = "cover"

    // 企业logo
    const val LOGO = "logo"

    // 临时目录
    const val TEMP = "temp"

    // 其它目录
    const val REMARK = "other"

    // 商务合作
    const val BUSINESS = "business"

    /**
     * Only the OBS branch of upload sets this to true, when it queues a task. release() clears it,
     * and checkState and getUploadState read it.
     */
    private var isUploading = false
    /**
     * Every callback site checks isInitialized first, so an upload started before
     * setOnUploadListener runs without notifying anyone.
     */
    lateinit var listener: OnUploadListener
    /**
     * Each OBS client created by upload is added here so that release() can close it later.
     * Clients from separate upload calls build up until the next release.
     */
    var obsList: MutableList<ObsClient> = mutableListOf()
    /**
     * Bound to the main looper, so all listener callbacks and client closing run on the UI thread,
     * whatever thread posts them.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 检查最大文件数量
     * @param fileNum Int 文件数量
     * @return Boolean
     */
    @JvmStatic
    fun checkMaxNum(fileNum: Int): Boolean {
        // The limit is exclusive: 50 files pass and 51 show the toast. A true result means the
        // caller should refuse the selection.
        if (fileNum > 50) {
            ToastUtils.showShortToastFromRes(R.string.upload_max_num)
            return true
        }
        return false
    }

    /**
     * 检查目前是否有任务正在上传
     * @return Boolean
     */
    @JvmStatic
    fun checkState(): Boolean {
        // A true result means the caller should not start another batch. The toast tells the user
        // to retry later.
        if (isUploading) {
            ToastUtils.showShortToastFromRes(R.string.uploading_retry)
            return true
        }
        return false
    }

    /**
     * 获取上传状态
     * @return Boolean 是否在上传
     */
    @JvmStatic
    fun getUploadState(): Boolean {
        return isUploading
    }

    /**
     * 上传文件
     * @param context Context
     * @param tokenList List<UploadToken>
     */
    fun upload(context: Context, tokenList: List<UploadToken>) {
        // Any failing OBS task sets this flag, and it stops the completion callback for the rest
        // of the batch. Worker threads write it without a lock.
        var isError = false
        // OBS worker threads and COS callbacks both append to this list. Every add-and-count runs
        // inside synchronized(uploadList).
        val uploadList = mutableListOf<UploadEntity>()
        // A new pool is made for each upload call, so at most five OBS uploads run at once and the
        // rest wait in its queue.
        val executorService: ExecutorService = Executors.newFixedThreadPool(5)
        // Holds the latest progress entry for each localId. Insertion order stays fixed, so a file
        // keeps the place of its first progress event in every snapshot.
        val uploadMap = LinkedHashMap<String, UploadEntity>()
        for (token in tokenList) {
            val path: String
            val file = File(token.filePath)
            var fileName: String
            // 获取文件名称
            if (token.fileType == "base64") {
                fileName = token.fileName + ".png"
                path = "png"
            } else {
                // The display name is the last path segment, so "/x/y/pic.jpg" gives "pic.jpg".
                // The key extension comes from fileType instead.
                val arr = token.filePath.split("/")
                fileName = arr[arr.lastIndex]
                path = token.fileType
            }

            // 文件上传
            if (token.type == "hwcloud") {
                val ak = token.data.access
                val sk = token.data.secret
                val securityToken = token.data.securitytoken
                val config = ObsConfiguration()
                config.endPoint = token.data.endpoint
                config.isCname = token.data.is_cname
                config.isKeepAlive = true
                val client = ObsClient(ak, sk, securityToken, config)
                // The key uses token.fileName, not the display name above. For example, directory
                // "homework", fileName "abc" and path "png" give "homework/abc.png".
                val objectKey = "${token.directory}/${token.fileName}.$path"
                obsList.add(client)

                // The pool is only shut down by an earlier task's catch block. After that, upload
                // stops queueing, posts one failure with a release, and returns without touching
                // the remaining tokens.
                if (executorService.isShutdown) {
                    handler.post({
                        if (context is Activity && !context.isDestroyed && ::listener.isInitialized) {
                            listener.onUploadFailure()
                        }
                        release()
                    })
                    return
                }
                // The flag is set before the task is queued, so checkState already reports busy
                // while the task waits for a free thread.
                isUploading = true
                executorService.execute {
                    try {
                        var fileSize = 0L
                        val request: PutObjectBasicRequest
                        // base64文件上传
                        if (token.fileType == "base64") {
                            request = PutObjectRequest()
                            request.apply {
                                bucketName = token.data.bucket
                                setObjectKey(objectKey)
                                val metadata = ObjectMetadata()
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // The Base64 payload is the text after the first comma. With
                                    // no comma, [1] throws, and the catch block below handles it
                                    // as a failed upload.
                                    val base64Data: String = token.filePath.split(",")[1]
                                    // java.util.Base64 needs API 26, which is why the decode sits
                                    // inside the SDK check.
                                    val decodedBytes = Base64.getDecoder().decode(base64Data)
                                    input = ByteArrayInputStream(decodedBytes)
                                    // The decoded byte count is kept because a Base64 upload has
                                    // no File length to report when it finishes.
                                    fileSize = decodedBytes.size.toLong()
                                    metadata.contentLength = fileSize
                                }
                                setMetadata(metadata)
                            }
                        } else {
                            // Files over 100 MiB (104,857,600 bytes) use a multipart request. For
                            // example, a 250 MiB file becomes 25 parts of 10 MiB, sent five at a
                            // time.
                            if (file.length() > 1024 * 1024 * 100) {
                                // 分段上传
                                request = UploadFileRequest(token.data.bucket, objectKey, token.filePath)
                                request.apply {
                                    partSize = (10 * 1024 * 1024).toLong()
                                    taskNum = 5
                                    // Progress for multipart uploads is reported every 10 MiB
                                    // sent.
                                    progressInterval = (10 * 1024 * 1024).toLong()
                                }
                            } else {
                                request = PutObjectRequest()
                                request.apply {
                                    bucketName = token.data.bucket
                                    setObjectKey(objectKey)
                                    setFile(file)
                                }

                            }
                        }

                        // The SDK calls this on its own threads. One lambda handles both the
                        // progress snapshot and the completion bookkeeping for this token.
                        val progressListener = ProgressListener { status ->
                            // The 100% event counts even when it comes with zero speed (a small
                            // file sent within a moment).
                            if (status.averageSpeed > 0 || 100 == status.transferPercentage) {
                                NSLog.d("上传进度：${status.transferPercentage}%")
                                if (token.localId != null) {
                                    // The map is copied under the lock, so the main thread gets a
                                    // stable snapshot while other workers keep updating the live
                                    // map.
                                    val snapshot = synchronized(uploadMap) {
                                        uploadMap[token.localId!!] = UploadEntity(
                                            name = fileName,
                                            id = "",
                                            path = "",
                                            url = "",
                                            size = 0,
                                            localId = token.localId!!,
                                            transferPercentage = status.transferPercentage
                                        )
                                        LinkedHashMap(uploadMap)
                                    }
                                    handler.post({
                                        if (context is Activity && !context.isDestroyed && ::listener.isInitialized) {
                                            listener.onUploading(snapshot)
                                        }
                                    })
                                }
                                // A file counts as done when 100% is reported.
                                if (100 == status.transferPercentage) {
                                    // The public URL joins the token's host to the object key, for
                                    // example host + "/homework/abc.png".
                                    val filePath = "${token.host}/${objectKey}"
                                    // This shadows the outer fileSize. A Base64 upload reports the
                                    // decoded byte count, and other uploads report the file's
                                    // length on disk.
                                    val fileSize = if (token.fileType == "base64") {
                                        fileSize
                                    } else {
                                        file.length()
                                    }
                                    // The add and the size comparison share one lock, so the
                                    // comparison includes this thread's add. With three tokens,
                                    // the add that makes the size 3 triggers delivery.
                                    val isComplete = synchronized(uploadList) {
                                        uploadList.add(
                                            UploadEntity(
                                                name = fileName,
                                                localId = if (token.localId.isNullOrEmpty()) "" else token.localId!!,
                                                id = "",
                                                path = objectKey,
                                                url = filePath,
                                                size = fileSize,
                                                transferPercentage = 100
                                            )
                                        )
                                        tokenList.size == uploadList.size
                                    }
                                    if (isComplete && !isError) {
                                        // The list goes out 100 ms later, followed by release().
                                        // The callback is skipped if the Activity has been
                                        // destroyed, but release still runs.
                                        handler.postDelayed({
                                            if (context is Activity && !context.isDestroyed && ::listener.isInitialized) {
                                                listener.onUploadList(uploadList)
                                            }
                                            release()
                                        }, 100)
                                    }
                                }
                            }
                        }
                        // Only the two request types built above can reach this point. Each gets
                        // the same progress listener before the blocking upload call.
                        when (request) {
                            is PutObjectRequest -> {
                                request.progressListener = progressListener
                                client.putObject(request)
                            }

                            is UploadFileRequest -> {
                                request.progressListener = progressListener
                                client.uploadFile(request)
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception in a task stops the whole batch. shutdownNow interrupts
                        // running tasks and drops queued ones, and a 403 from OBS also shows a
                        // toast.
                        e.printStackTrace()
                        isError = true
                        executorService.shutdownNow()
                        if (e is ObsException) {
                            if (e.responseCode == 403) {
                                ToastUtils.showShortToastFromRes(R.string.tip_upload_403)
                            }
                        }
                        // Each failing task posts its own failure, so onUploadFailure can arrive
                        // several times in one batch.
                        handler.post({
                            if (context is Activity && !context.isDestroyed && ::listener.isInitialized) {
                                listener.onUploadFailure()
                            }
                        })
                        release()
                    }
                }
            } else {
                if (token.type == "qcloud") {
                    // Credentials are not refreshed from outside. Each fetch rebuilds session
                    // credentials from the same token fields, with that token's start and expiry
                    // times.
                    val credentialProvider: QCloudCredentialProvider = object :
                        BasicLifecycleCredentialProvider() {
                        override fun fetchNewCredentials(): QCloudLifecycleCredentials {
                            val tmpSecretId = token.data.credentials.tmpSecretId
                            val tmpSecretKey = token.data.credentials.tmpSecretKey
                            val sessionToken = token.data.credentials.sessionToken
                            val expiredTime = token.data.expiredTime
                            val startTime = token.data.startTime
                            return SessionQCloudCredentials(
                                tmpSecretId,
                                tmpSecretKey,
                                sessionToken,
                                startTime,
                                expiredTime
                            )
                        }
                    }
                    // Only the region is set. The other settings keep the builder's defaults.
                    val cosXmlServiceConfig = CosXmlServiceConfig.Builder()
                        .setRegion(token.data.region)
                        .builder()
                    // The service is cast to CosXmlSimpleService because TransferManager takes
                    // that type.
                    val cosXmlService = CosXmlService(
                        context,
                        cosXmlServiceConfig,
                        credentialProvider
                    ) as CosXmlSimpleService
                    val transferConfig = TransferConfig.Builder().build()
                    val transferManager = TransferManager(cosXmlService, transferConfig)
                    // The bucket, object key and local path are passed as strings. The key follows
                    // the same directory/name.extension pattern as the OBS path.
                    val string: String = token.data.bucket
                    val objectKey = token.directory.toString() + "/" + token.fileName + "." + path
                    val str: String = file.toString()
                    try {
                        val cosxmlUploadTask =
                            transferManager.upload(string, objectKey, str, null)
                        cosxmlUploadTask.setCosXmlResultListener(object : CosXmlResultListener {
                            // Like the OBS path, this callback delivers onUploadList on the main
                            // thread after the Activity check and then calls release().
                            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                                val filePath = token.host.toString() + "/" + objectKey
                                // This is the same add-and-compare under the lock as the OBS path,
                                // so a batch that mixes both backends completes on one shared
                                // count.
                                val isComplete = synchronized(uploadList) {
                                    uploadList.add(UploadEntity(
                                        name = fileName,
                                        localId = if (token.localId == null || token.localId!!.isEmpty()) "" else token.localId!!,
                                        id = "",
                                        path = objectKey,
                                        url = filePath,
                                        size = file.length(),
                                        transferPercentage = 100))
                                    tokenList.size == uploadList.size
                                }
                                // Unlike the OBS path, delivery is posted without a delay, and
                                // this path does not check isError.
                                if (isComplete) {
                                    handler.post({
                                        if (context is Activity && !context.isDestroyed && ::listener.isInitialized) {
                                            listener.onUploadList(uploadList)
                                        }
                                        release()
                                    })
                                }
                            }

                            override fun onFail(
                                request: CosXmlRequest,
                                exception: CosXmlClientException?,
                                serviceException: CosXmlServiceException?
                            ) {
                                // The failure is posted only when a listener is set, and this path
                                // does not call release().
                                if (::listener.isInitialized) {
                                    handler.post({ listener.onUploadFailure() })
                                }
                                if (exception != null) {
                                    // Exactly one of the two exceptions is expected to be
                                    // non-null. If both are null, the !! throws.
                                    exception.printStackTrace()
                                } else {
                                    serviceException!!.printStackTrace()
                                }
                            }
                        })
                    } catch (e: IOException) {
                        // This covers errors raised while starting the task. Failures after that
                        // arrive through onFail instead.
                        if (::listener.isInitialized) {
                            handler.post({ listener.onUploadFailure() })
                        }
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * 释放资源
     */
    @JvmStatic
    fun release() {
        // The flag clears at once on the calling thread, while closing the clients is deferred to
        // the main thread.
        isUploading = false
        handler.post {
            if (obsList.isNotEmpty()) {
                for (client in obsList) {
                    // Each close has its own try, so one failing client does not stop the rest
                    // from closing. The list is cleared once all have been tried.
                    try {
                        client.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                obsList.clear()
            }
        }
    }

    /**
     * 添加上传进度监听
     * @param listener OnUploadListener
     */
    fun setOnUploadListener(listener: OnUploadListener) {
        // There is one listener for the whole object, so a later call replaces the earlier
        // listener for all uploads, including ones already running.
        this.listener = listener
    }

    // 上传进度监听
    interface OnUploadListener {
        /**
         * Receives a copy of the progress map, keyed by localId. Tokens without a localId never
         * show up here.
         */
        fun onUploading(uploadingMap: Map<String, UploadEntity>)

        /**
         * Called once the number of finished entries equals the number of tokens. The entries are
         * in completion order, not token order.
         */
        fun onUploadList(uploadList: List<UploadEntity>)

        /**
         * No details are passed. It may be called more than once for a single upload call.
         */
        fun onUploadFailure()
    }

}
