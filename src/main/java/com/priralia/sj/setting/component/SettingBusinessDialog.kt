/*
 * Lets the user edit the logged-in user's business text in a top-anchored dialog and passes a
 * changed value to mListener; showWithAnim builds the view and must run before any widget is
 * touched.
 */
package com.priralia.sj.setting.component

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import com.priralia.base.common.Res
import com.priralia.base.utils.ScreenUtil
import com.priralia.base.utils.VerifyUtil
import com.priralia.sj.R
import kotlinx.android.synthetic.main.setting_business_dialog.*
import org.jetbrains.anko.onClick

class SettingBusinessDialog(private val mContext: Context,private val mListener: (String) -> Unit) : Dialog(mContext, R.style.BaseDialog) {

    @SuppressLint("InflateParams")
    fun showWithAnim() {
        this.setContentView(LayoutInflater.from(mContext).inflate(R.layout.setting_business_dialog, null))
        this.window!!.setWindowAnimations(R.style.BaseDialog_BottomAnimation)
        this.window!!.setGravity(Gravity.TOP)
        val p = this.window!!.attributes//获取对话框当前的参数值
        p.y = ScreenUtil.getScreenSize(mContext)[1].toInt() / 3
        this.show()

        setting_business_dialog_et.setText(Res.getLoginUserInfo()!!.business)

        setting_business_dialog_confirm_tv.onClick {

            val business = setting_business_dialog_et.text.toString()

            // The check runs against the stored value on confirm, so entering the unchanged "X"
            // closes the dialog with no callback; a changed value reaches mListener only if
            // VerifyUtil.checkEmpty returns true.
            if (business!= Res.getLoginUserInfo()!!.business) {
                if(VerifyUtil.checkEmpty(mContext, business)) mListener(business)

            }
            this@SettingBusinessDialog.dismiss()
        }

    }




}
