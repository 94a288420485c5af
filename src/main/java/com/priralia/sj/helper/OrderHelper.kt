/*
 * Shows contact and collect feedback dialogs and toasts. When the contact info is enabled, a
 * warning dialog offers to call its phone, and the optional callback receives the contact id
 * whenever the call does not happen. When the info is disabled, the dialog only offers a jump to
 * VipActivity.
 */
package com.priralia.sj.helper

import android.content.Context
import com.priralia.base.entity.ContactInfo
import com.priralia.base.utils.PermissionUtil
import com.priralia.sj.vip.VipActivity
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog
import es.dmoral.toasty.Toasty
import org.jetbrains.anko.startActivity

object OrderHelper {
    fun invokeGetContactInfo(context: Context, info: ContactInfo, cancelListener: ((Long) -> Unit)? = null) {
        if (info.enable) {
            SweetAlertTipDialog(context)
                    .setContentText("沟通中请勿轻信转账、汇款、索取银行卡、支付密码等要求。${info.msg}")
                    .setConfirmText("立即拨打")
                    .setCancelText("暂不拨打")
                    .setConfirmClickListener {
                        it.dismissWithAnimation()
                        // A false result from PermissionUtil.call counts as no call, so the id is
                        // reported exactly as on cancel.
                        if (!PermissionUtil.call(context, info.phone))
                            cancelListener?.invoke(info.id)
                    }
                    .setCancelClickListener {
                        it.dismissWithAnimation()
                        cancelListener?.invoke(info.id)
                    }
                    .apply {
                        // Handles cancelling the dialog without pressing either button.
                        setOnCancelListener {
                            cancelListener?.invoke(info.id)
                        }
                        show()
                    }
        } else {
            // This branch sets no cancel listener, so cancelListener is never invoked.
            SweetAlertTipDialog(context)
                    .setContentText(info.msg)
                    .setConfirmText("立即升级特权")
                    .setCancelText("暂不升级")
                    .setConfirmClickListener {
                        it.dismissWithAnimation()
                        Toasty.normal(context, "为您跳转到会员中心...").show()
                        context.startActivity<VipActivity>()
                    }
                    .show()
        }
    }

    fun invokeUpdateCollectState(context: Context, collectState: Boolean) {
        if (collectState) {
            Toasty.normal(context, "已经帮您收藏好了哦").show()
        } else {
            Toasty.normal(context, "已取消收藏").show()
        }
    }


}
