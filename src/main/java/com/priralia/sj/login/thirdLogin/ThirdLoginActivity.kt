/*
 * Screen that binds a third-party login, given as a platform and a ThirdAuthResult, to a phone
 * number confirmed by a verification code. Button taps check the phone and code fields and hand
 * them to ThirdLoginPresenter, which answers through IThirdLoginView. A successful bind returns
 * BIND_RESULT_CODE and closes the screen, while a phone with no account opens RegisterActivity. A
 * LoginCountDownTimer gates code sending through mSendVerifyCodeEnable.
 */
package com.priralia.sj.login.thirdLogin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.RegisterForm
import com.priralia.base.entity.ThirdAuthResult
import com.priralia.base.utils.VerifyUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.login.LoginActivity
import com.priralia.sj.login.component.LoginCountDownTimer
import com.priralia.sj.login.register.RegisterActivity
import es.dmoral.toasty.Toasty
import org.jetbrains.anko.find
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

class ThirdLoginActivity : BaseActivity(), IThirdLoginView {

    companion object {
        fun open(context: Activity,
                 platform: Int,
                 authResult: ThirdAuthResult) {
            // LoginActivity.REQUEST_CODE is checked again in onActivityResult. The caller should
            // expect BIND_RESULT_CODE as the result.
            context.startActivityForResult<ThirdLoginActivity>(
                LoginActivity.REQUEST_CODE, INTENT_PLATFORM to platform, INTENT_AUTH_RESULT to authResult
            )
        }

        private const val INTENT_PLATFORM = "platform"
        private const val INTENT_AUTH_RESULT = "authResult"
        /**
         * This is the result sent to the caller on a successful bind, and it is also the only
         * child result that onActivityResult acts on.
         */
        private const val BIND_RESULT_CODE = 102
    }

    private var mPresenter: IThirdLoginPresenter? = null
    private var mPlatform = 0
    private lateinit var mAuthResult: ThirdAuthResult
    /**
     * The LoginCountDownTimer callback writes this flag, and while it is false, taps on the send
     * button are ignored.
     */
    private var mSendVerifyCodeEnable = true
    private var mCountDownTimer: CountDownTimer? = null

    override fun attachLayoutId(): Int {
        return R.layout.third_login_activity
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        mPlatform = mContext.intent.getIntExtra(INTENT_PLATFORM, 0)
        // The cast has no null fallback, so the activity must be started through open() with the
        // auth result in the extras, or this line throws.
        mAuthResult = mContext.intent.getSerializableExtra(INTENT_AUTH_RESULT) as ThirdAuthResult

        // For any other platform, the layout's default title stays.
        if (mPlatform == ThirdAuthResult.PLATFORM_QQ) {
            find<TextView>(R.id.third_login_title_tv).text = "绑定手机号"
        }

        if (mPlatform == ThirdAuthResult.PLATFORM_WX) {
            find<TextView>(R.id.third_login_title_tv).text = "绑定手机号"
        }

        find<ImageView>(R.id.third_login_close_iv).onClick {
            finish()
        }

        find<TextView>(R.id.third_login_quick_verify_code_send_tv).onClick {
            sendVerifyCode()
        }

        find<TextView>(R.id.third_login_confirm_tv).onClick {
            prepareLogin()
        }
    }

    override fun fetchData() {
        mPresenter = ThirdLoginPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        // The timer gets the send-code TextView and reports through the lambda whether sending is
        // allowed.
        mCountDownTimer = LoginCountDownTimer(
            mContext,
            find(R.id.third_login_quick_verify_code_send_tv)
        ) { mSendVerifyCodeEnable = it }
    }

    override fun onDestroy() {
        // Clearing the presenter's view reference keeps network replies that arrive after this
        // point from touching the finished activity.
        mPresenter?.destroy()
        mPresenter = null
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A child screen that is simply cancelled returns a different result code, so this screen
        // stays open.
        if (requestCode == LoginActivity.REQUEST_CODE && resultCode == BIND_RESULT_CODE) {
            invokeBindThirdLogin()
        }
    }

    override fun invokeSendVerifyCode() {
        Toasty.normal(mContext, "验证码发送成功").show()
        // The countdown starts only after the presenter reports a successful send, not when the
        // button is tapped.
        mCountDownTimer?.start()
    }

    override fun invokeBindThirdLogin() {
        mContext.setResult(BIND_RESULT_CODE)
        finish()
    }

    override fun invokeRegister(form: RegisterForm) {
        // This screen is not finished here, so a result that comes back to it later can still be
        // handled in onActivityResult.
        RegisterActivity.open(mContext, form)
    }

    private fun sendVerifyCode() {
        // The countdown turns the flag off until it finishes.
        if (!mSendVerifyCodeEnable) return
        val phone = find<EditText>(R.id.third_login_quick_phone_et).text.toString().trim()
        if (!VerifyUtil.checkPhoneNum(mContext, phone)) return
        mPresenter?.sendVerifyCode(phone)
    }

    private fun prepareLogin() {
        val phone = find<EditText>(R.id.third_login_quick_phone_et).text.toString().trim()
        val code = find<EditText>(R.id.third_login_quick_verify_code_et).text.toString().trim()
        // Both fields are checked, phone first, and either failure stops the flow before any
        // request is sent.
        if (!VerifyUtil.checkPhoneNum(mContext, phone)) return
        if (!VerifyUtil.checkVerifyCode(mContext, code)) return
        mPresenter?.bindThirdLogin(mPlatform, mAuthResult.auth, mAuthResult.avatar, phone, code)
    }
}
