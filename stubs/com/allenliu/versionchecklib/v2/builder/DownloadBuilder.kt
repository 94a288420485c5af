// Stands in for CheckVersionLib v2's com.allenliu.versionchecklib.v2.builder.DownloadBuilder (not
// served): asks whether to update and, on confirm, hands the download URL to the system.
package com.allenliu.versionchecklib.v2.builder

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri

class DownloadBuilder(private val uiData: UIData) {

    fun executeMission(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(uiData.titleText)
            .setMessage(uiData.contentText)
            .setPositiveButton("确定") { _, _ ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uiData.url)))
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
