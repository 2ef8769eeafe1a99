/*
 * Holds integer error codes as compile-time constants for comparison elsewhere.
 */
package com.velmeren.networkshcool.baselibrary.common

/**
 * 错误码常量类
 */
object ErrorCodeConstants {

    /**
     * 登录超时(过期)
     */
    const val TOKEN_ERROR = 302

    const val RESETPWD = 601
}
