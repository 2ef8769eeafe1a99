/*
 * Holds a captcha result as two nullable strings, ticket and randstr.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Captcha(

    var ticket: String? = "",

    var randstr: String? = ""
)
