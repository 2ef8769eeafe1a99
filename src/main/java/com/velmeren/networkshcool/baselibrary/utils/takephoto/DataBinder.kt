/*
 * Holds a string-keyed map inside an Android Binder, so the map can travel wherever a Binder
 * object is accepted.
 */
package com.velmeren.networkshcool.baselibrary.utils.takephoto

import android.os.Binder

class DataBinder(
    val data: Map<String, Any>) : Binder()
