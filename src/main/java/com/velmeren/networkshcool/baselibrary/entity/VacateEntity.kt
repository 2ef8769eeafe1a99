/*
 * Wraps VacateInfoEntity items in a page list; its generated equals compares only data.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class VacateEntity(
    var data: List<VacateInfoEntity>
) : BasePageListEntity()
