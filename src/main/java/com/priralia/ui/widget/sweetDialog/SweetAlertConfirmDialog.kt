/*
 * Preconfigures a SweetAlertDialog at construction with the launcher icon as its custom image, a
 * fixed title, and confirm and cancel labels.
 */
package com.priralia.ui.widget.sweetDialog

import android.content.Context
import com.cazaea.sweetalert.SweetAlertDialog
import com.priralia.ui.R

class SweetAlertConfirmDialog(context: Context) : SweetAlertDialog(context, 4) {
    init {
        setCustomImage(R.mipmap.ic_launcher)
        setTitleText("温馨提示")
        setConfirmText("确定")
        setCancelText("取消")
    }
}
