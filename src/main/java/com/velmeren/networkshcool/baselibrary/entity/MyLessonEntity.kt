/*
 * Wraps a mutable list of lesson items on top of BasePageListEntity.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class MyLessonEntity(
    var data: MutableList<MyLessonItemEntity>
):BasePageListEntity()
