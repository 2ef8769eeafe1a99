// Stand-in for the share module's link model (title, description, address of a shared link).
package com.velmeren.sharelibrary.model

class TKShareLinkModel {
    var title: String? = null
    var desc: String? = null
    var url: String? = null

    override fun toString() = listOfNotNull(title, desc, url).joinToString("\n")
}
