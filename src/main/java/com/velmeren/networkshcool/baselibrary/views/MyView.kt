/*
 * Callback contract for the personal page, covering user info, extended info, a QR code bitmap,
 * orders, lessons and lesson detail.
 */
package com.velmeren.networkshcool.baselibrary.views

import android.graphics.Bitmap
import com.velmeren.networkshcool.baselibrary.entity.MyLessonDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MyLessonEntity
import com.velmeren.networkshcool.baselibrary.entity.MyOrderEntity
import com.velmeren.networkshcool.baselibrary.entity.UserExtInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity
import kotlin.jvm.JvmDefaultWithoutCompatibility

/**
 * All six callbacks have empty default bodies compiled as JVM default methods, so an implementer
 * overrides only the ones its screen uses.
 */
@JvmDefaultWithoutCompatibility
interface MyView : IBaseView {
    fun showUserInfo(userInfo: UserInfoEntity) {

    }

    /**
     * Only the extended info is nullable here, so this callback must cope with null.
     */
    fun showUserExtInfo(userExtInfo: UserExtInfoEntity?) {

    }

    fun showQRCode(bitmap: Bitmap) {

    }

    fun showMyOrder(myOrderEntity: MyOrderEntity) {

    }

    fun showMyLesson(myLessonEntity: MyLessonEntity) {

    }

    fun showMyLessonDetail(myLessonDetailEntity: MyLessonDetailEntity) {

    }


}
