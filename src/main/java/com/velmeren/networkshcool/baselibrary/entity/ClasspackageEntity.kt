/*
 * Pairs an integer id with an integer consume_type, both defaulting to zero.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class ClasspackageEntity(
        var id: Int = 0,
        var consume_type: Int = 0
)
