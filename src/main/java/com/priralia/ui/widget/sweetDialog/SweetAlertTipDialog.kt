/*
 * Builds a SweetAlertDialog preset with a fixed title and confirm label, setting no cancel text or
 * custom image.
 */
package com.priralia.ui.widget.sweetDialog

import android.content.Context
import com.cazaea.sweetalert.SweetAlertDialog

class SweetAlertTipDialog(context: Context) : SweetAlertDialog(context, 4) {
    init {
        setTitleText("温馨提示")
        setConfirmText("确定")
    }
}
