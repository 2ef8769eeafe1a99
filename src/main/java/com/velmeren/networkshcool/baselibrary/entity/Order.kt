/*
 * Carries only a student id, typed Int here, unlike the String student_id in MyOrderDetailEntity.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Order(val student_id: Int)
