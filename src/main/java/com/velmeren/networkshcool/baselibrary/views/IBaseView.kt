package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.entity.UserCompany

/**
 * What every screen's view offers its presenter; each call does nothing unless the screen overrides it.
 */
interface IBaseView {
    fun showLoading() {}
    fun hideLoading() {}
    fun hideSuccessLoading() {}
    fun showFailed() {}
    /**
     * Keyed as TKJobMediaView.uploading reads it: by each file's local id.
     */
    fun uploading(uploadInfoMap: MutableMap<String, UploadEntity>) {}
    fun onCompanyList(companyList: List<UserCompany>) {}
}
