/*
 * Holds the fields of one order as read from JSON. Gson fills the fields by their names, except
 * that the "packages" key is bound to coursePackage through @SerializedName.
 */
package com.velmeren.networkshcool.baselibrary.entity

import com.google.gson.annotations.SerializedName

/**
 * Every property is read-only, and lessons_package is the only one declared nullable.
 */
data class MyOrderDetailEntity(
    val id: String,
    val student_id: String,
    val no: String,
    val type: Int,
    val price: String,
    val discount_price: String,
    val pay_price: String,
    val buy_lessons: Int,
    val give_lessons: Int,
    val company_id: String,
    val create_time: String,
    val update_time: String,
    val delete_time: Int,
    val company: Company,
    @SerializedName("packages")
    val coursePackage: List<Package>,
    val lessons_package: LessonsPackage?

    )
