/*
 * Holds one homework attachment's metadata (link, type, size, status, source, duration, preview
 * data), with a default for every field so it can be built with no arguments. Generated data-class
 * members such as toString and copy still cover every field, while equality is narrowed below.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class TKHomeworkResourceEntity(
                                    // 文件ID
                                    var id: String = "0",
                                    // 名称
                                    val name: String = "",
                                    // url
                                    var url: String = "",
                                    // 文件类型
                                    var type: String = "",
                                    // 文件Size
                                    val size: String = "",
                                    // 文件状态
                                    val status: Int = 1,
                                    // preview_url:转码后结果(PDF文件本身地址)
                                    val preview_url: String = "",
                                    // 文件来源  1.本地文件(手机中的文件)  2.云盘文件
                                    var source: String = "1",
                                    // 音视频类型 时长
                                    var duration: Int = 0,
                                    // 预览图地址
                                    val imagepath: String = "",
                                    val pagenum: String = "",
                                    val shiowTip:String = ""
                                    ) {

    // 仅按id判断相等
    override fun equals(other: Any?): Boolean {
        // Anything that is not this type, including null, is unequal.
        if (other !is TKHomeworkResourceEntity) {
            return false
        }
        // Two entities with id "7" but different names or urls compare equal, so List.contains,
        // indexOf and remove match on id alone; id is a var, so reassigning it changes which
        // entries match.
        return id == other.id
    }
}
