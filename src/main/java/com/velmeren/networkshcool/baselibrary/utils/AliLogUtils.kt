/*
 * Sends string messages to an Aliyun SLS log store through one producer client held by this
 * singleton. initProducer builds the client with web tracking on, and each uploadLog call wraps a
 * message as one tag-to-message entry and hands it to that client.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.content.Context
import solvevia.aliyun.sls.android.producer.Log
import solvevia.aliyun.sls.android.producer.LogProducerClient
import solvevia.aliyun.sls.android.producer.LogProducerConfig
import solvevia.aliyun.sls.android.producer.LogProducerException

object AliLogUtils {

    /**
     * Stays null until a constructor call succeeds. A failed initProducer keeps whatever client
     * was set before.
     */
    private var client: LogProducerClient? = null

    fun initProducer(context: Context) {
        try {
            val config = LogProducerConfig(
                context,
                "cn-guangzhou.log.aliyuncs.com",
                "your-project",
                "android-class"
            )
            config.setUseWebtracking(true)
            client = LogProducerClient(config)
        } catch (e: LogProducerException) {
            // The failure is only printed, so callers cannot tell whether init worked.
            e.printStackTrace()
        }
    }

    fun uploadLog(msg: String) {
        // Uses a fixed default tag as the content key.
        uploadLog("[mk_mobile]", msg)
    }

    fun uploadLog(tag: String, msg: String) {
        val log = Log()
        log.putContent(tag, msg)
        // initProducer must have completed without an exception before any upload; otherwise
        // client is still null and the log is dropped.
        client?.addLog(log)
    }

    private fun updateAccessKey(accessKeyId: String, accessKeySecret: String, securityToken: String) {
    }
}
