package com.velmeren.networkshcool.baselibrary.common

import android.util.SparseArray
import android.view.View
import com.velmeren.networkshcool.baselibrary.utils.StringUtils
import java.util.Locale
import java.util.regex.Pattern

/**
 * 字符串转Number
 */
fun String.toNumber(): Long {
    // Only all-digit strings are parsed; anything else, including a leading minus sign, an empty
    // string or a number too long for a Long, yields 0.
    val pattern = Pattern.compile("[0-9]*")
    return if (pattern.matcher(this).matches()) {
        this.toLongOrNull() ?: 0
    } else {
        0
    }
}

/**
 * 校验是否为音频格式
 */
fun String.isAudio(): Boolean {
    // The name is lower-cased first, so extensions match in any letter case.
    val endName = this.toLowerCase(Locale.getDefault())
            .endsWith(".aac") || this.toLowerCase(Locale.getDefault())
            .endsWith(".mp3") || this.toLowerCase(Locale.getDefault())
            .endsWith("wav")
    return endName;

}

/**
 * 校验是否为图片格式
 */
fun String.isPhoto(): Boolean {
    // Unlike isAudio, this check is case-sensitive, so ".JPG" does not match.
    val end = this.endsWith(".jpg") || this.endsWith(".gif") || this.endsWith("jpeg") ||
            this.endsWith(".png") || this.endsWith("bmp")
    return end;

}


/**
 * 使用SparseArray 缓存view
 */
fun <T : View> View.findViewOfItem(viewId: Int): T {
    // The cache lives in this view's tag, so any other tag value is replaced by the cache.
    var hashMap: SparseArray<View>? = this.tag as? SparseArray<View>
    if (hashMap == null) {
        hashMap = SparseArray()
    }
    this.tag = hashMap
    var view: View? = hashMap.get(viewId)
    // The lookup result is cached, so findViewById runs once per id.
    if(StringUtils.isBlank(view)){
        view = findViewById(viewId)
        hashMap.put(viewId, view);
    }
    return view as T
}
