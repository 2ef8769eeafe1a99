/*
 * Pairs a company id string with its name, and neither field is nullable.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Company(
    val id: String,
    val companyname: String
)
