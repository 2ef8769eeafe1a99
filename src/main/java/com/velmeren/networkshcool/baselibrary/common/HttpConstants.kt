/*
 * Groups HTTP request constants in a companion object, so they are read as HttpConstants.X:
 * version strings, paging key names, a row count and sort-order values.
 */
package com.velmeren.networkshcool.baselibrary.common

/**
 * 公共http常量类
 */
class HttpConstants {

    companion object {

        const val V1 = "v1"
        const val V2 = "v2"
        const val V3 = "v3"
        const val V4 = "v4"


        const val PAGE = "page"
        const val ROWS = "rows"

        // http 请求返回数据的数量
        const val ROWS_NUM = 10

        // 搜索的排序方式（默认为时间排序）
        const val SORT_TYPE_TIME = ""

        /**
         * Sort values pair the field name with asc or desc.
         */
        const val SORT_TYPE_POSITIVE = "name asc" //正序

        const val SORT_TYPE_NAGATIVE = "name desc" //反序
    }
}
