// Stands in for CheckVersionLib v2's com.allenliu.versionchecklib.v2.builder.UIData (not served): what
// the update dialog shows and where the new version is downloaded from.
package com.allenliu.versionchecklib.v2.builder

class UIData private constructor() {
    internal var url: String? = null
    internal var titleText: String? = null
    internal var contentText: String? = null

    fun setDownloadUrl(url: String?): UIData = apply { this.url = url }

    fun setTitle(title: String?): UIData = apply { titleText = title }

    fun setContent(content: String?): UIData = apply { contentText = content }

    companion object {
        @JvmStatic
        fun create() = UIData()
    }
}
