/*
 * Screen for signing in with an SMS code or a password, or by QQ or WeChat authorization through
 * the UMeng SDK. Each click is checked locally with VerifyUtil and then passed to an
 * ILoginPresenter created in fetchData. The presenter answers through the ILoginView methods,
 * which show a toast and finish, open registration, start the resend countdown, or open
 * ThirdLoginActivity. Until fetchData has run, the null-safe presenter calls do nothing. Which
 * form is active is decided only by whether login_quick_ll is currently shown.
 */
package com.priralia.sj.login

import android.content.Intent
import android.os.CountDownTimer
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.RegisterForm
import com.priralia.base.entity.ThirdAuthResult
import com.priralia.base.utils.AnimUtil
import com.priralia.base.utils.VerifyUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.login.component.LoginCountDownTimer
import com.priralia.sj.login.component.LoginUMAuthListener
import com.priralia.sj.login.register.RegisterActivity
import com.priralia.sj.login.thirdLogin.ThirdLoginActivity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.login_activity.*
import org.jetbrains.anko.onClick

/**
 * @function    登录欢迎注册主页
 */
class LoginActivity : BaseActivity(), ILoginView {

    companion object {
        /**
         * When a screen started with REQUEST_CODE returns RESULT_CODE, onActivityResult treats
         * that as a completed login.
         */
        const val REQUEST_CODE = 101
        const val RESULT_CODE = 102
    }

    private var mPresenter: ILoginPresenter? = null

    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Starts as true so the first send works, and it is the only gate sendVerifyCode checks before
     * contacting the presenter.
     */
    private var mSendVerifyCodeEnable = true

    // region 生命周期

    override fun attachLayoutId(): Int {
        return R.layout.login_activity
    }

    override fun initView() {
        login_close_iv.onClick { finish() }
        login_quick_verify_code_send_tv.onClick { sendVerifyCode() }
        login_confirm_tv.onClick { prepareLogin() }
        login_type_change_tv.onClick { changeLoginType() }
        login_qq_ll.onClick { qqLogin() }
        login_wechat_ll.onClick { wxLogin() }
    }

    override fun fetchData() {
        mPresenter = LoginPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())

        // The timer is created after the presenter and is bound to the send button; it turns
        // mSendVerifyCodeEnable off while counting down.
        mCountDownTimer = LoginCountDownTimer(mContext, login_quick_verify_code_send_tv) { mSendVerifyCodeEnable = it }
    }

    override fun onDestroy() {
        mPresenter?.destroy() ;mPresenter = null
        // Cancelling the timer stops its ticks from driving the send button after the activity is
        // gone.
        mCountDownTimer?.cancel() ;mCountDownTimer = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to UMeng first, so that the getPlatformInfo flows started by
        // qqLogin and wxLogin can finish.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data)

        // Only this exact pair counts as success, so any other result code leaves the screen open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            invokeLogin()
        }
    }

    // endregion

    // region 接口相关函数

    override fun invokeLogin() {
        Toasty.normal(mContext, "登陆成功").show()
        finish()
    }

    override fun invokeRegister(form: RegisterForm) {
        Toasty.normal(mContext, "请完善个人信息").show()
        RegisterActivity.open(mContext, form)
    }

    override fun invokeSendVerifyCode() {
        Toasty.normal(mContext, "验证码发送成功").show()
        // The countdown starts only after the presenter reports a successful send, so a failed
        // send leaves the button usable.
        mCountDownTimer?.start()
    }

    override fun invokeThirdLogin(platform: Int, authResult: ThirdAuthResult) {
        ThirdLoginActivity.open(mContext, platform, authResult)
    }

    // endregion

    // region 私有函数

    private fun changeLoginType() {
        // The label of the toggle always names the mode the user can switch to next. For example,
        // while the SMS form is visible it offers password login.
        if (login_quick_ll.isShown) {
            login_type_change_tv.text = "忘记密码？短信验证登录"

            AnimUtil.hideAnimAlpha(login_quick_ll)

            AnimUtil.showAnimFromTopSlow(login_normal_ll, -50f)
        } else {
            login_type_change_tv.text = "账号密码登录"

            AnimUtil.hideAnimAlpha(login_normal_ll)

            AnimUtil.showAnimFromTopSlow(login_quick_ll, -50f)
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode() {
        // Taps made while the countdown is running are ignored.
        if (!mSendVerifyCodeEnable) return

        val phone = login_quick_phone_et.text.toString().trim()

        if (VerifyUtil.checkPhoneNum(mContext, phone))
            mPresenter?.sendVerifyCode(phone)
    }

    /**
     * 点击登陆时，进行基础数据的检验。决定是否点击登录
     */
    private fun prepareLogin() {
        // The checks run in order, and the first one that fails returns before the presenter is
        // called. A phone number that passes with a code that fails stops at the second check, and
        // no quickLogin is made.
        if (login_quick_ll.isShown) {
            val phone = login_quick_phone_et.text.toString().trim()
            val verifyCode = login_quick_verify_code_et.text.toString().trim()

            if (!VerifyUtil.checkPhoneNum(mContext, phone)) return
            if (!VerifyUtil.checkVerifyCode(mContext, verifyCode)) return

            mPresenter?.quickLogin(phone, verifyCode)
        } else {
            val phone = login_normal_phone_et.text.toString().trim()
            // The password is trimmed like the other fields, so spaces at either end never reach
            // normalLogin.
            val password = login_normal_password_et.text.toString().trim()

            if (!VerifyUtil.checkPhoneNum(mContext, phone)) return
            if (!VerifyUtil.checkPassword(mContext, password)) return

            mPresenter?.normalLogin(phone, password)
        }
    }

    private fun qqLogin() {
        // QQ and WeChat login differ only in the SHARE_MEDIA value and the platform constant
        // passed with the result.
        UMShareAPI.get(this)
                .getPlatformInfo(this, SHARE_MEDIA.QQ, LoginUMAuthListener(mContext) {
                    // The platform code is passed to the presenter together with the authorization
                    // result.
                    mPresenter?.thirdLogin(ThirdAuthResult.PLATFORM_QQ, it)
                })
    }

    private fun wxLogin() {
        UMShareAPI.get(this)
                .getPlatformInfo(this, SHARE_MEDIA.WEIXIN, LoginUMAuthListener(mContext) {
                    mPresenter?.thirdLogin(ThirdAuthResult.PLATFORM_WX, it)
                })
    }

    // endregion
}
