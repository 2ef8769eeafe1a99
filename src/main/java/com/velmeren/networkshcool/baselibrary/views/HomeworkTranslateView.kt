/*
 * Translation callback contract that stubs four IBaseView callbacks with empty bodies, so
 * implementers only need to write showTranslateInfo.
 */
package com.velmeren.networkshcool.baselibrary.views

interface HomeworkTranslateView : IBaseView {


    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun hideSuccessLoading() {
    }

    override fun showFailed() {
    }

    fun showTranslateInfo(content: String)
}
