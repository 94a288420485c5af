package com.priralia.base.data

import com.cazaea.sweetalert.SweetAlertDialog
import com.priralia.base.common.AppManager

/**
 * Holds one progress dialog built on the activity current at show; it is dropped after dismiss,
 * and one that is not showing is rebuilt, so the next show binds to the then current activity.
 */
class LoadingViewHelper
{
    private var dialog: SweetAlertDialog? = null

    fun show()
    {
        // Reused while open, so overlapping show calls keep one dialog.
        if (dialog == null || !dialog!!.isShowing)
        {
            dialog = SweetAlertDialog(AppManager.currentActivity(), SweetAlertDialog.PROGRESS_TYPE)
            dialog!!.setTitleText("拼命加载中...")
        }
        if (!dialog!!.isShowing)
        {
            // Show can throw if the activity is finishing; the error is logged and the dialog
            // stays unshown until the next show replaces it.
            try
            {
                dialog!!.show()
            }
            catch (e: Throwable)
            {
                e.printStackTrace()
            }
        }
    }

    fun dismiss()
    {
        if (dialog != null)
        {
            // Only a dialog that is showing is released; one that never showed is replaced at the
            // next show.
            if (dialog!!.isShowing)
            {
                dialog!!.dismissWithAnimation()
                dialog = null
            }
        }
    }

    // Has effect only while a dialog exists, that is after show and before dismiss.
    fun setTitleText(text: String)
    {
        dialog?.setTitleText(text)
    }

    fun setContentText(text: String)
    {
        dialog?.setContentText(text)
    }
}
