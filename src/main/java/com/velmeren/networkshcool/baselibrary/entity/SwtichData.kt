/*
 * Carries one checked index, which is -1 when none is given.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class SwtichData(val checkIndex: Int = -1)
