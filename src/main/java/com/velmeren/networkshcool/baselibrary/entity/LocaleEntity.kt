/*
 * Holds a language string paired with a locale string, both mutable.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class LocaleEntity (
    var language: String,
    var locale: String
)
