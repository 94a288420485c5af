/*
 * Exercises login by SMS code and by password, registration after a first SMS login, and QQ or
 * WeChat login that binds a phone, all against the stub server under Robolectric. Screens opened
 * through `open` are recorded and destroyed in reverse order in tearDown, and `next` follows the
 * intent a screen started, checks its class and opens it. Results between screens are passed by
 * hand with code 102, as LoginActivity expects. Third-party authorisation is faked with
 * UMShareAPI.setTestAuthorisation and cleared after each test.
 */
package com.priralia.sj.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.priralia.TestServer
import com.priralia.base.common.Res
import com.priralia.base.entity.RegisterForm
import com.priralia.base.utils.SPUtil
import com.priralia.sj.login.register.RegisterActivity
import com.priralia.sj.login.thirdLogin.ThirdLoginActivity
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.login_activity.*
import kotlinx.android.synthetic.main.register_activity.*
import kotlinx.android.synthetic.main.third_login_activity.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.time.Duration

/** J15 登录（短信/密码）、J16 首次短信登录后注册、J17 QQ/微信登录并绑定手机号 */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * Controllers of every screen the test opened, kept so tearDown can take them through pause,
     * stop and destroy.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        TestServer.reset()
        SPUtil.clear()
        // The in-memory user is cleared too, so a login from an earlier test does not carry over.
        Res.loginUserInfo = null
    }

    @After
    fun tearDown() {
        // Clearing the fake authorisation means each test starts without one; the failure test
        // relies on that for its first tap.
        UMShareAPI.setTestAuthorisation(null)
        // 像系统一样销毁页面，AppManager 的栈才不会留下旧页面
        opened.reversed().forEach { it.pause().stop().destroy() }
    }

    /**
     * A null intent lets Robolectric build a default one; unlike the browse tests, the activity is
     * not made visible.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    /** 上一个页面启动的下一个页面 */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // Reading nextStartedActivity consumes it, so a later call sees the next started activity.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * Reads the stored token; the refusal test expects an empty string when no token is stored.
     */
    private fun token() = SPUtil["sp_token_key"]
    /**
     * Advances the main looper's clock by the given milliseconds and runs the tasks that fall due;
     * with 0 it only runs what is already pending.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun tap(v: View, expectToast: String) {
        // Resetting first stops an older toast with the same text from satisfying the wait; the
        // assertion after the wait reports the actual text if it times out.
        ShadowToast.reset()
        v.performClick()
        TestServer.idleUntil { toast() == expectToast }
        assertEquals(expectToast, toast())
    }

    /** 点按钮后回传 (101, 102)，与 LoginActivity 的约定一致 */
    private fun returnResult(from: Activity, to: Activity) {
        // The child must have set 102 itself; the parent then receives it against the child's own
        // intent.
        assertEquals(102, shadowOf(from).resultCode)
        shadowOf(to).receiveResult(from.intent, 102, null)
    }

    private fun sendCode(login: LoginActivity, phone: String): String {
        login.login_quick_phone_et.setText(phone)
        tap(login.login_quick_verify_code_send_tv, "验证码发送成功")
        // The code is read back from the stub server's record of the last SMS sent to that phone.
        return StubServer.lastSmsCode(phone)!!
    }

    @Test
    fun j15_smsCodeLoginWithCountdown_thenPasswordLogin() {
        val login = open(LoginActivity::class.java)
        val code = sendCode(login, "13800000001")
        // While counting down, the button text is digits followed by the resend suffix.
        assertTrue(login.login_quick_verify_code_send_tv.text.matches(Regex("[0-9]+s重新发送")))
        // 倒计时中再点不会重发
        login.login_quick_verify_code_send_tv.performClick()
        // Twenty idle passes with short real sleeps give any background send time to finish; the
        // unchanged last code shows that nothing was resent.
        repeat(20) { idle(); Thread.sleep(25) }
        assertEquals(code, StubServer.lastSmsCode("13800000001"))
        // Advancing 31 s of looper time runs out the countdown, and the button returns to its
        // plain resend text.
        idle(31_000)
        assertEquals("重新发送", login.login_quick_verify_code_send_tv.text.toString())

        login.login_quick_verify_code_et.setText(code)
        tap(login.login_confirm_tv, "登陆成功")
        assertTrue(login.isFinishing && token().isNotEmpty())

        // Removing the token logs the user out before the second login.
        SPUtil.remove("sp_token_key")
        val again = open(LoginActivity::class.java)
        again.login_type_change_tv.performClick()
        // Advances one second so the switch between the two layouts is complete before their
        // visibility is checked.
        idle(1000)
        assertEquals("忘记密码？短信验证登录", again.login_type_change_tv.text.toString())
        assertTrue(again.login_normal_ll.isShown && !again.login_quick_ll.isShown)
        again.login_normal_phone_et.setText("13800000002")
        again.login_normal_password_et.setText("123456")
        tap(again.login_confirm_tv, "登陆成功")
        assertTrue(again.isFinishing && token().isNotEmpty())
    }

    @Test
    fun j15_checksAndRefusalsKeepTheUserOnTheLoginScreen() {
        val login = open(LoginActivity::class.java)
        // With the phone field empty, sending a code is refused on the phone format.
        tap(login.login_quick_verify_code_send_tv, "手机号格式不正确")
        login.login_quick_phone_et.setText("1380000")
        tap(login.login_confirm_tv, "手机号格式不正确")
        val code = sendCode(login, "13800000001")
        tap(login.login_confirm_tv, "验证码格式不正确")
        // Picks a six-digit code that differs from the real one, whatever the real one is.
        login.login_quick_verify_code_et.setText(if (code == "111111") "222222" else "111111")
        tap(login.login_confirm_tv, "验证码错误或已过期")

        login.login_type_change_tv.performClick()
        idle(1000)
        login.login_normal_phone_et.setText("13800000001")
        tap(login.login_confirm_tv, "密码长度需为6-16位")
        login.login_normal_password_et.setText("654321")
        tap(login.login_confirm_tv, "账号或密码错误")
        assertFalse(login.isFinishing)
        // After every refusal, no token has been stored.
        assertEquals("", token())
    }

    @Test
    fun j16_firstSmsLoginCompletesTheProfileWithAnUploadedAvatar() {
        val phone = "13900000009"
        val login = open(LoginActivity::class.java)
        login.login_quick_verify_code_et.setText(sendCode(login, phone))
        // The number has no account yet, so a correct code leads to the profile form instead of
        // logging in.
        tap(login.login_confirm_tv, "请完善个人信息")
        val register = next(login, RegisterActivity::class.java)

        // Submitting the empty form fails first on the character check of the name.
        tap(register.register_confirm_tv, "只能填写中文、字母或数字")
        register.register_name_et.setText("新人")
        register.register_business_et.setText("互联网")
        register.register_title_et.setText("运营")
        tap(register.register_confirm_tv, "头像不能为空")

        register.register_avatar_iv.performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // single() requires exactly one view with this text in the bottom sheet.
        ArrayList<View>().also { sheet.findViewsWithText(it, "从相册选择", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        val picker = shadowOf(register).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // A 64-byte temp file with bytes 0 to 63; its size is compared again after the upload.
        val file = File.createTempFile("avatar", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(register).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        // 上传失败：提示重试，再点一次即可
        System.setProperty("priralia.oss.endpoint", "http://localhost:${ServerSocket(0).use { it.localPort }}")
        try {
            tap(register.register_confirm_tv, "很抱歉，上传头像失败，请检查网络后重试")
        } finally {
            System.setProperty("priralia.oss.endpoint", StubServer.host)
        }
        // The retry uses the restored endpoint, so it uploads and registers.
        register.register_confirm_tv.performClick()
        TestServer.idleUntil { register.isFinishing }
        val avatar = StubServer.user(phone)!!.avatar
        // The stored avatar URL points into the stub host's avatar path, and downloading it
        // returns the 64 bytes that were uploaded.
        assertTrue(avatar, avatar.startsWith(StubServer.host + "/priralia/avatar-image/"))
        assertEquals(64, URL(avatar).readBytes().size)
        assertEquals("互联网", StubServer.user(phone)!!.business)
        assertTrue(token().isNotEmpty())

        returnResult(register, login)
        assertEquals("登陆成功", toast())
        assertTrue(login.isFinishing)
    }

    @Test
    fun j17_qqLoginBindsAPhone_thenLogsInDirectly() {
        // Fake QQ authorisation with all four fields, so login can go on to the bind screen.
        UMShareAPI.setTestAuthorisation(mapOf("openid" to "qq-open-1", "name" to "QQ用户", "iconurl" to "http://q.example/a.png", "gender" to "男"))
        val login = open(LoginActivity::class.java)
        login.login_qq_ll.performClick()
        // Waits until the login screen has started a new activity, then checks that it is the bind
        // screen.
        TestServer.idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        val bind = next(login, ThirdLoginActivity::class.java)
        assertEquals("绑定手机号", bind.third_login_title_tv.text.toString())

        bind.third_login_quick_phone_et.setText("13800000003")
        tap(bind.third_login_quick_verify_code_send_tv, "验证码发送成功")
        bind.third_login_quick_verify_code_et.setText(StubServer.lastSmsCode("13800000003"))
        bind.third_login_confirm_tv.performClick()
        // The phone already has an account, so binding finishes the bind screen and stores a
        // token.
        TestServer.idleUntil { bind.isFinishing }
        assertTrue(token().isNotEmpty())
        returnResult(bind, login)
        assertEquals("登陆成功", toast())

        SPUtil.remove("sp_token_key")
        val again = open(LoginActivity::class.java)
        // The same openid is now bound, so a second QQ login succeeds at once and starts no other
        // screen.
        tap(again.login_qq_ll, "登陆成功")
        assertTrue(again.isFinishing && token().isNotEmpty())
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun j17_weChatWithANewPhoneGoesOnToRegister() {
        // WeChat with a phone that has no account yet, which leads on to registration.
        UMShareAPI.setTestAuthorisation(mapOf("openid" to "wx-open-1", "name" to "微信用户", "iconurl" to "http://w.example/a.png", "gender" to "女"))
        val login = open(LoginActivity::class.java)
        login.login_wechat_ll.performClick()
        TestServer.idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        val bind = next(login, ThirdLoginActivity::class.java)
        bind.third_login_quick_phone_et.setText("13900000008")
        tap(bind.third_login_quick_verify_code_send_tv, "验证码发送成功")
        bind.third_login_quick_verify_code_et.setText(StubServer.lastSmsCode("13900000008"))
        bind.third_login_confirm_tv.performClick()
        TestServer.idleUntil { shadowOf(bind).peekNextStartedActivity() != null }

        val register = next(bind, RegisterActivity::class.java)
        val form = register.intent.getSerializableExtra("form") as RegisterForm
        // The register form carries platform 2, the WeChat openid and the WeChat icon URL as the
        // avatar.
        assertEquals(listOf(2, "wx-open-1", "http://w.example/a.png"), listOf(form.platform, form.auth, form.avatar))
        register.register_name_et.setText("微信新人")
        register.register_business_et.setText("广告")
        register.register_title_et.setText("经理")
        register.register_confirm_tv.performClick()
        TestServer.idleUntil { register.isFinishing }
        // The avatar stored is the WeChat icon URL, so no picture was picked or uploaded.
        assertEquals("http://w.example/a.png", StubServer.user("13900000008")!!.avatar)

        // Results go back along the chain: register to bind, which finishes, then bind to login.
        returnResult(register, bind)
        assertTrue(bind.isFinishing)
        returnResult(bind, login)
        assertEquals("登陆成功", toast())
    }

    @Test
    fun j17_failedOrIncompleteAuthorisationOnlyToasts() {
        val login = open(LoginActivity::class.java)
        // No authorisation is set, so the QQ tap fails with the general login-failure toast.
        tap(login.login_qq_ll, "很抱歉，第三方登陆失败，请稍后重试...")
        // Authorisation without an icon URL or gender is treated as incomplete and gives a
        // different toast.
        UMShareAPI.setTestAuthorisation(mapOf("openid" to "qq-open-2", "name" to "QQ用户"))
        tap(login.login_wechat_ll, "很抱歉，获取第三方登录信息失败，请稍后重试...")
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
    }
}
