/*
 * Listener for results reported from JavaScript verification, with every method empty by default
 * so implementers override only what they use.
 */
package com.velmeren.networkshcool.baselibrary.views

import kotlin.jvm.JvmDefaultWithoutCompatibility

/**
 * Compiles the default bodies as JVM interface default methods, with no DefaultImpls compatibility
 * class generated.
 */
@JvmDefaultWithoutCompatibility
interface JsVerifyListener {
    fun printLog(msg: String) {}

    fun jsResults(code: Int, state: Int) {}

    /**
     *腾讯云滑块验证反馈接口
     */
    fun jsResults(ret: Int, ticket: String, randstr: String) {}

}
