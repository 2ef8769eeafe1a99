package com.velmeren.networkshcool.baselibrary.entity

/** One page of a cloud-disk folder. */
class NetworkDiskEntity(var data: MutableList<DataBean> = ArrayList()) : BasePageListEntity() {
    /** A folder (type_id 1) or file (type_id 2). */
    class DataBean {
        /**
         * Empty text and 0 stay when a key is missing from the reply.
         */
        var id: String = ""
        var name: String = ""
        var type_id: Int = 0
        var type: String = ""
        var size: String = ""
        var url: String = ""
        var status: Int = 0
    }
}
