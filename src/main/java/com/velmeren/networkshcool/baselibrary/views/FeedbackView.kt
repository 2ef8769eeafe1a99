/*
 * Callback contract for a feedback screen, adding a success signal and a step that hides loading
 * and shows a tip.
 */
package com.velmeren.networkshcool.baselibrary.views

interface FeedbackView : IBaseView {

    fun handlerSuccess()

    fun hideSuccessLoadingShowTips()

}
