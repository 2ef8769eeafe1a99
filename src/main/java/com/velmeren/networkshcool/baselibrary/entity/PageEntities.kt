/*
 * Three paged list replies; each adds a nullable data list to the paging fields of
 * BasePageListEntity.
 */
package com.velmeren.networkshcool.baselibrary.entity

class CourseListEntity(var data: MutableList<CourseInfoEntity>? = null) : BasePageListEntity()

class LessonInfoByPageEntity(var data: MutableList<LessonInfoEntity>? = null) : BasePageListEntity()

class ResourseByPageEntity(var data: MutableList<ResourseEntity>? = null) : BasePageListEntity()
