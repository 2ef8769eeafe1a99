/*
 * Callback contract for a comment dialog that receives the quick-comment list; the list may be
 * null, so implementers must handle that case.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity

interface CommentDialogView : IBaseView{

    /**
     * 显示快捷评语列表
     */
    fun showShortcutList(shortcutList: List<ShortcutEntity>?)

}
