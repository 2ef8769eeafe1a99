/*
 * Student entry with a mutable selection flag; equality checks only id.
 */
package com.velmeren.networkshcool.baselibrary.entity

/**
 * StudentData：选中学生是否选中标志
 *
 */
data class StudentData(val avatar: String = "",
                       var id: Int = 0,
                       var nickname: String = "",
                       var name: String = "",
                       var isSelect: Boolean = false) {
    /**
     * Same id means equal, whatever isSelect or names hold.
     */
    override fun equals(other: Any?): Boolean {
        return other is StudentData && id == other.id
    }

    /**
     * Hashes the joined string, e.g. "Ann" with id 3 gives "Ann3".
     */
    override fun hashCode(): Int {
        return (nickname + id).hashCode()
    }
}
