/*
 * Immutable holder of a session token and a temporary secret ID and key; all three are required.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Credentials(
    val sessionToken: String,
    val tmpSecretId: String,
    val tmpSecretKey: String
)
