/*
 * Lets the user pick between two options, stored as 1 or 2, and reports a changed choice through
 * mListener. showWithAnim reads the current value from Res.getLoginUserInfo(), highlights the
 * matching button, and keeps the pick in a local variable that both button handlers overwrite and
 * the confirm handler reads.
 */
package com.priralia.sj.setting.component

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import com.priralia.base.common.Res
import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R
import kotlinx.android.synthetic.main.setting_sex_dialog.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.onClick

class SettingSexDialog(private val mContext: Context, private val mListener: (Int) -> Unit) : Dialog(mContext, R.style.BaseDialog) {

    @SuppressLint("InflateParams")
    fun showWithAnim() {
        this.setContentView(LayoutInflater.from(mContext).inflate(R.layout.setting_sex_dialog, null))
        this.window!!.setWindowAnimations(R.style.BaseDialog_BottomAnimation)
        this.window!!.setGravity(Gravity.TOP)
        val p = this.window!!.attributes//获取对话框当前的参数值
        p.y = ScreenUtil.getScreenSize(mContext)[1].toInt() / 3
        this.show()

        // The click lambdas below capture this variable; it is reset from the stored value each
        // time showWithAnim runs.
        var selectSex = Res.getLoginUserInfo()!!.sex

        val checkedBack = ContextCompat.getDrawable(mContext, R.drawable.skyblue_gradient_radius3_shape)
        val uncheckedBack = ContextCompat.getDrawable(mContext, R.drawable.lightdark_radius3_shape)

        // Any stored value other than 1 or 2 leaves both buttons unhighlighted.
        setting_sex_dialog_man_tv.backgroundDrawable = if(selectSex == 1) checkedBack else uncheckedBack
        setting_sex_dialog_female_tv.backgroundDrawable = if(selectSex == 2) checkedBack else uncheckedBack

        setting_sex_dialog_man_tv.onClick {
            setting_sex_dialog_man_tv.backgroundDrawable = checkedBack
            setting_sex_dialog_female_tv.backgroundDrawable = uncheckedBack
            selectSex = 1
        }

        setting_sex_dialog_female_tv.onClick {
            setting_sex_dialog_man_tv.backgroundDrawable = uncheckedBack
            setting_sex_dialog_female_tv.backgroundDrawable = checkedBack
            selectSex = 2
        }

        setting_sex_dialog_confirm_tv.onClick {
            // Only the final pick counts: with 1 stored, tapping female and then man sets
            // selectSex back to 1, so confirm closes the dialog without calling mListener.
            if (selectSex!= Res.getLoginUserInfo()!!.sex) {
                mListener(selectSex)
            }
            this@SettingSexDialog.dismiss()
        }

    }




}
