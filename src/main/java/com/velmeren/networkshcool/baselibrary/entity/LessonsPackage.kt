package com.velmeren.networkshcool.baselibrary.entity

/**
 * 课消套餐实体类
 */
data class LessonsPackage(
        val name: String,//套餐名称
        val num: Int,//课程数量
        val total_price: Int//总价
)
