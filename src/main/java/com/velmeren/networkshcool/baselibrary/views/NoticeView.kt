/*
 * Notice contract, not tied to IBaseView, for loading notices and marking them read.
 */
package com.velmeren.networkshcool.baselibrary.views

/**
 * 公告
 */
interface NoticeView {
    /**
     * T is chosen at each call site, so an implementation receives data of no known type and must
     * cast it.
     */
    fun <T> onGetNoticeList(isSuccess: Boolean, data: T, msg: String?)


    fun <T> readNoticeCallback(isSuccess: Boolean, data: T, msg: String?)


    fun readNotice(noticeIds: IntArray, index: Int)
}
