// Stands in for CheckVersionLib v2's com.allenliu.versionchecklib.v2.AllenVersionChecker (not served).
package com.allenliu.versionchecklib.v2

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.UIData

class AllenVersionChecker private constructor() {

    /** Only the dialog and the system's handling of the URL: this stand-in downloads nothing itself. */
    fun downloadOnly(uiData: UIData) = DownloadBuilder(uiData)

    companion object {
        private val instance = AllenVersionChecker()

        @JvmStatic
        fun getInstance() = instance
    }
}
