/*
 * Immutable value pairing p_name with relation, equal when both match.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class ExtraInfo(
    val p_name: String,
    val relation: String
)
