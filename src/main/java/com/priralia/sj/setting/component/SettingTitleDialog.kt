/*
 * Edits the logged-in user's title in a top-anchored dialog; showWithAnim builds and shows it,
 * prefills the field from Res.getLoginUserInfo(), and on confirm passes a changed, non-rejected
 * value to mListener.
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
import kotlinx.android.synthetic.main.setting_title_dialog.*
import org.jetbrains.anko.onClick

class SettingTitleDialog(private val mContext: Context,private val mListener: (String) -> Unit) : Dialog(mContext, R.style.BaseDialog) {

    @SuppressLint("InflateParams")
    fun showWithAnim() {
        this.setContentView(LayoutInflater.from(mContext).inflate(R.layout.setting_title_dialog, null))
        this.window!!.setWindowAnimations(R.style.BaseDialog_BottomAnimation)
        this.window!!.setGravity(Gravity.TOP)
        val p = this.window!!.attributes//获取对话框当前的参数值
        p.y = ScreenUtil.getScreenSize(mContext)[1].toInt() / 3
        this.show()

        // The field is filled only after setContentView above, because the synthetic view
        // properties look the views up in the dialog's content.
        setting_title_dialog_et.setText(Res.getLoginUserInfo()!!.title)

        setting_title_dialog_confirm_tv.onClick {

            val title = setting_title_dialog_et.text.toString()

            // A value equal to the stored title, or one that VerifyUtil.checkEmpty rejects, skips
            // mListener; the dialog closes either way.
            if (title!= Res.getLoginUserInfo()!!.title) {
                if(VerifyUtil.checkEmpty(mContext, title)) mListener(title)

            }
            this@SettingTitleDialog.dismiss()
        }

    }




}
