/*
 * Same flow as the other setting dialogs: showWithAnim inflates the layout, anchors the window
 * near the top and shows it, then fills the field from Res.getLoginUserInfo() and wires the
 * confirm button.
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
import kotlinx.android.synthetic.main.setting_nickname_dialog.*
import org.jetbrains.anko.onClick

/**
 * Dialog for editing the login user's nickname; mListener fires only for a changed value that
 * passes VerifyUtil.checkChineseOrAlnum.
 */
class SettingNicknameDialog(private val mContext: Context,private val mListener: (String) -> Unit) : Dialog(mContext, R.style.BaseDialog) {

    @SuppressLint("InflateParams")
    fun showWithAnim() {
        this.setContentView(LayoutInflater.from(mContext).inflate(R.layout.setting_nickname_dialog, null))
        this.window!!.setWindowAnimations(R.style.BaseDialog_BottomAnimation)
        this.window!!.setGravity(Gravity.TOP)
        val p = this.window!!.attributes//获取对话框当前的参数值
        // p is the window's own attributes object, so setting y before show() pushes the
        // top-anchored dialog down by a third of the second entry of ScreenUtil.getScreenSize.
        p.y = ScreenUtil.getScreenSize(mContext)[1].toInt() / 3
        this.show()

        setting_nickname_dialog_et.setText(Res.getLoginUserInfo()!!.nickname)

        setting_nickname_dialog_confirm_tv.onClick {

            val nickname = setting_nickname_dialog_et.text.toString()

            if (nickname!= Res.getLoginUserInfo()!!.nickname) {
                if(VerifyUtil.checkChineseOrAlnum(mContext, nickname)) mListener(nickname)

            }
            // The dialog is dismissed on every confirm, including when the value is unchanged or
            // rejected.
            this@SettingNicknameDialog.dismiss()
        }

    }




}
