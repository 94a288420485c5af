// Stand-in for com.cazaea.sweetalert.SweetAlertDialog: hands on to cn.pedant.SweetAlert.SweetAlertDialog
// (com.github.f0ris.sweetalert:library); chained setters and click listeners return/take this class.
package com.cazaea.sweetalert

import android.content.Context

open class SweetAlertDialog(context: Context?, alertType: Int) :
    cn.pedant.SweetAlert.SweetAlertDialog(context, alertType) {

    fun interface OnSweetClickListener : cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener {
        fun onClick(dialog: SweetAlertDialog)

        override fun onClick(dialog: cn.pedant.SweetAlert.SweetAlertDialog) = onClick(dialog as SweetAlertDialog)
    }

    override fun setTitleText(text: String?): SweetAlertDialog = apply { super.setTitleText(text) }

    override fun setContentText(text: String?): SweetAlertDialog = apply { super.setContentText(text) }

    override fun setConfirmText(text: String?): SweetAlertDialog = apply { super.setConfirmText(text) }

    override fun setCancelText(text: String?): SweetAlertDialog = apply { super.setCancelText(text) }

    fun setConfirmClickListener(listener: OnSweetClickListener?): SweetAlertDialog =
        apply { super.setConfirmClickListener(listener) }

    fun setCancelClickListener(listener: OnSweetClickListener?): SweetAlertDialog =
        apply { super.setCancelClickListener(listener) }

    companion object {
        const val PROGRESS_TYPE = cn.pedant.SweetAlert.SweetAlertDialog.PROGRESS_TYPE
    }
}
