/*
 * Wraps a mutable list of lesson detail items on top of BasePageListEntity.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class MyLessonDetailEntity(
    var data: MutableList<MyLessonDetailItemEntity>
):BasePageListEntity()
