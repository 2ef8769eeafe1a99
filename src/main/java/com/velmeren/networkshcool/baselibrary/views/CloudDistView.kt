/*
 * Callback contract for a cloud disk screen, covering normal and search list results, permission
 * errors, deletion, opening files and list refresh.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity

interface CloudDistView : IBaseView {

    fun onSuccessCloudDiskList(t: NetworkDiskEntity)

    fun onSuccessCloudDiskListForSearch(t: NetworkDiskEntity)

    fun onErrorNoPermission(errorType: Int)


    fun onDelSuccess()

    /**
     * The path is nullable, so implementers must handle a missing path.
     */
    fun onIntentFiles(returnPath: String?)

    fun onRefreshList()
}
