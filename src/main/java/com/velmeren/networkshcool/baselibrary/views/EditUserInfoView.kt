/*
 * Single-callback contract that signals a user info edit was handled successfully.
 */
package com.velmeren.networkshcool.baselibrary.views

interface EditUserInfoView : IBaseView {
    fun handlerSuccess()
}
