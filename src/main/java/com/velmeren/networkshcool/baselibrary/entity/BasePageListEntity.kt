package com.velmeren.networkshcool.baselibrary.entity

/** Paging fields of a list reply. */
open class BasePageListEntity {
    /**
     * The Kotlin defaults of 0 stay when the reply leaves a field out.
     */
    var total: Int = 0
    var per_page: Int = 0
    var current_page: Int = 0
    var last_page: Int = 0
}
