package com.velmeren.networkshcool.baselibrary.entity

/**
 * ShortcutEntity：单个快捷输入
 */
data class ShortcutEntity(val expression: String, val id: Int)
