/*
 * Screen where the logged-in user changes their password with a verification code sent to their
 * phone. Taps pass local checks and then go to a SettingPasswordPresenter created in fetchData.
 * The presenter calls the data manager and reports success back through invokeSendVerifyCode or
 * invokeConfirm. After a code is sent, a countdown timer sets mSendVerifyCodeEnable, which blocks
 * further send requests while it runs. onDestroy detaches the presenter and cancels the timer.
 */
package com.priralia.sj.setting.password

import android.os.CountDownTimer

import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.utils.VerifyUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.login.component.LoginCountDownTimer

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.setting_password_activity.*

import org.jetbrains.anko.onClick

class SettingPasswordActivity : BaseActivity(), ISettingPasswordView {
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Turned off by the countdown timer until it finishes.
     */
    private var mSendVerifyCodeEnable = true
    private var mPresenter: ISettingPasswordPresenter? = null

    override fun attachLayoutId(): Int {
        return R.layout.setting_password_activity
    }

    override fun initView() {
        // Throws if no user is logged in, because loginUserInfo is force-unwrapped.
        setting_password_phone_tv.text = Res.loginUserInfo!!.phone

        setting_password_verify_code_send_tv.onClick {
            sendVerifyCode()
        }

        setting_password_confirm_tv.onClick {
            prepareConfirm()
        }
    }

    override fun fetchData() {
        mPresenter = SettingPasswordPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())

        // The callback copies the timer's enabled state into mSendVerifyCodeEnable, so
        // sendVerifyCode ignores taps while the countdown is running.
        mCountDownTimer = LoginCountDownTimer(mContext, setting_password_verify_code_send_tv) { mSendVerifyCodeEnable = it }
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null

        // Cancelled here so the countdown does not keep running after the screen is gone.
        mCountDownTimer?.cancel()
        mCountDownTimer = null

        super.onDestroy()
    }

    override fun invokeSendVerifyCode() {
        Toasty.normal(mContext, "验证码发送成功").show()

        mCountDownTimer?.start()
    }

    override fun invokeConfirm() {
        Toasty.normal(mContext, "密码修改成功").show()

        finish()
    }

    private fun sendVerifyCode() {
        if (!mSendVerifyCodeEnable) {
            return
        }

        mPresenter?.sendVerifyCode()
    }

    /**
     * Because && short-circuits, the verify code is checked only if the password passes, and the
     * presenter is called only when both pass.
     */
    private fun prepareConfirm() {
        val verifyCode = setting_password_verify_code_et.text.toString().trim()
        val password = setting_password_new_password_et.text.toString().trim()

        if (VerifyUtil.checkPassword(mContext, password)
                && VerifyUtil.checkVerifyCode(mContext, verifyCode)) {
            mPresenter?.updatePassword(password, verifyCode)
        }
    }
}
