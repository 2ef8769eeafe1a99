// Stand-in for the share targets (the messenger apps behind type 0-3): instead of handing the link, text or
// file to another app, it records what it was given in `shared`; `installed` says which targets count as installed.
package com.velmeren.networkshcool.baselibrary.help

import android.content.Context
import com.velmeren.sharelibrary.model.TKShareLinkModel

object TKShareHelper {

    /** One share: kind is "link", "text", "image" or "file"; type is the target (-1 for the system's share). */
    data class Shared(val kind: String, val type: Int, val payload: String)

    val installed = mutableSetOf(0, 1, 2, 3)
    val shared = mutableListOf<Shared>()

    fun isInstallApp(context: Context, type: Int) = type in installed

    fun shareLink(context: Context, type: Int, model: TKShareLinkModel) {
        shared.add(Shared("link", type, model.toString()))
    }

    fun shareText(context: Context, type: Int, text: String) {
        shared.add(Shared("text", type, text))
    }

    fun shareImage(context: Context, path: String) {
        shared.add(Shared("image", -1, path))
    }

    fun shareAny(context: Context, path: String) {
        shared.add(Shared("file", -1, path))
    }
}
