/*
 * Wraps a list of order details in a BasePageListEntity subclass.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class MyOrderEntity(
    var data: List<MyOrderDetailEntity>
) : BasePageListEntity()
