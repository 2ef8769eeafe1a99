package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 公司信息实体
 */
@Parcelize
data class CompanyInfo(
    val id: Int,
    val name: String = "",
    val balance: Double,
    val is_recharge: Int = 0
) : Parcelable
