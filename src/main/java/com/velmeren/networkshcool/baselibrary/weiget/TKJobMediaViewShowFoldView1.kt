/*
 * A (Boolean) -> Unit singleton that ignores the fold state it receives.
 */
package com.velmeren.networkshcool.baselibrary.weiget

object TKJobMediaViewShowFoldView1 : (Boolean) -> Unit {
    /**
     * 折叠状态回调，默认不做处理
     */
    override fun invoke(hasFold: Boolean) {
    }

}
