/*
 * Wraps a mutable list of notices in a BasePageListEntity subclass.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class NoticeEntity(
    var data: MutableList<NoticeDataBean>
) : BasePageListEntity()
