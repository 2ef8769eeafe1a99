/*
 * Pairs an action name with a payload of any type; the companion constants supply the action
 * names, plus draw/view and url/base64 values that serve as payload labels.
 */
package com.velmeren.networkshcool.baselibrary.entity

/**
 * 改变画板数据
 */
data class ImageEditEntity(var action: String, var data: Any) {
    /**
     * Since data is Any, the payload's type depends on action and must be checked or cast.
     */
    companion object {
        const val CHANGE_IMAGE_ROTATE = "changeImageRotate"
        const val CHANGE_IMAGE_PAGE_SWITCH = "changeImagePageSwitch"
        const val CLEAR_WHITEBOARD = "clearWhiteboard"
        const val UPDATA_IMG = "updataImg"
        const val MODE_CHANG = "modeChang"
        const val MODE_CHANG_DRAW = "draw"
        const val MODE_CHANG_VIEW = "view"
        const val CHANGE_IMAGE_SHAPE = "changeImageShape"
        const val GET_CURRPAGE_IMG = "getCurrPageImg"
        const val CHANGE_CLEAR_WHITEBOARD = "changeClearWhiteboard";
        const val IMG_SCHANGS = "imgsChangs"
        /**
         * These two label how image data is given for IMG_SCHANGS.
         */
        const val IMG_SCHANGS_TYPE_URL = "url"
        const val IMG_SCHANGS_TYPE_64 = "base64"
        const val ERROR_LOG = "errorLog"
        const val IMAGE_PAGE_SWITCH = "imagePageSwitch"
        const val IMAGE_ROTATE = "imageRotate"
        const val ON_LOAD_SUCCESS = "onloadSuccess"
        const val IMAGE_LOAD_SUCCESS = "imageLoadSuccess"
        const val MOBILE_DISPATCH = "mobileDispatch"

    }
}
