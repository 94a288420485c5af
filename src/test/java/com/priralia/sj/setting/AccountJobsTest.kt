/*
 * Drives the settings, password-change and login screens under Robolectric against the test server
 * to check three things: logging out, being sent back to login when the token is expired or
 * missing, and changing the password with an SMS code. Each test first fakes a logged-in state by
 * storing a server-issued token in SPUtil and fetching the user into Res. It then opens screens
 * through open, which records every controller so tearDown can destroy them newest first. next
 * follows the intent the previous screen started and checks its target class. tap clicks a view
 * and waits on TestServer until the expected toast appears.
 */
package com.priralia.sj.setting

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.priralia.TestServer
import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.LoginUserInfo
import com.priralia.base.entity.RespEntity
import com.priralia.base.utils.SPUtil
import com.priralia.sj.login.LoginActivity
import com.priralia.sj.receiver.TokenTimeoutReceiver
import com.priralia.sj.setting.password.SettingPasswordActivity
import kotlinx.android.synthetic.main.login_activity.*
import kotlinx.android.synthetic.main.setting_activity.*
import kotlinx.android.synthetic.main.setting_password_activity.*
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.StubServer

/** J18 退出登录与登录过期被踢回登录页、J21 短信验证修改密码 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Every controller built by open, kept so tearDown can destroy them in the reverse order of
     * creation.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * Action of the token-timeout broadcast; the second test checks that the manifest registers
     * exactly TokenTimeoutReceiver for it.
     */
    private val timeout = "com.priralia.intent.TOKEN_TIMEOUT"

    @Before
    fun setUp() {
        // Clearing the server, SPUtil and Res before each test means no login or server state
        // carries over from an earlier test.
        TestServer.reset()
        SPUtil.clear()
        Res.loginUserInfo = null
    }

    @After
    fun tearDown() {
        // 像系统一样销毁页面，AppManager 的栈才不会留下旧页面
        opened.reversed().forEach { it.pause().stop().destroy() }
    }

    /**
     * Builds the activity with the optional intent and records its controller before setup drives
     * it to resumed, so even a screen whose setup throws is still destroyed.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    /**
     * Takes the next intent the given screen started and checks its component class; a screen that
     * started nothing fails on the !!. The target is then opened with that very intent, so its
     * extras arrive.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }

    /**
     * Text of the newest toast, or null when none has been shown since the last reset.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * After logout the tests expect this to read as an empty string rather than null.
     */
    private fun token() = SPUtil["sp_token_key"]

    private fun tap(v: TextView, expectToast: String) {
        // Resetting first keeps an older toast with the same text from ending the wait early; the
        // assert afterwards shows the toast that actually appeared if the wait ends without a
        // match.
        ShadowToast.reset()
        v.performClick()
        TestServer.idleUntil { toast() == expectToast }
        assertEquals(expectToast, toast())
    }

    /** 登录后的状态：token 存在 SP，用户信息在 Res */
    @Suppress("UNCHECKED_CAST")
    private fun loggedIn(phone: String) {
        SPUtil.put("sp_token_key", StubServer.tokenFor(phone))
        // Fetches the user with the token just stored and blocks on TestServer for the reply, so
        // Res holds the same user the server knows.
        Res.loginUserInfo = (TestServer.await(DataManagerFactory.getDataManager().getLoginUserInfo()) as RespEntity<LoginUserInfo>).data
    }

    @Test
    fun j18_logoutFromSettingsOpensLogin() {
        loggedIn("13800000001")
        val setting = open(SettingActivity::class.java)
        // Logout must clear both halves of the login state, the user in Res and the stored token,
        // and finish settings while starting login.
        setting.setting_logout_tv.performClick()
        assertNull(Res.loginUserInfo)
        assertEquals("", token())
        next(setting, LoginActivity::class.java)
        assertTrue(setting.isFinishing)
    }

    @Test
    fun j18_expiredTokenIsBroadcastToTheManifestReceiverWhichOpensLogin() {
        val app = RuntimeEnvironment.getApplication()
        // Queries receivers for the action within this package only, so the list must name exactly
        // one class.
        val declared = app.packageManager.queryBroadcastReceivers(Intent(timeout).setPackage(app.packageName), 0)
        assertEquals(listOf(TokenTimeoutReceiver::class.java.name), declared.map { it.activityInfo.name })

        loggedIn("13800000001")
        // The stored token is now unknown to the server, so the next request is answered as
        // expired.
        TestServer.reset() // 服务器丢掉全部 token：本地的 token 过期
        val page = open(SettingPasswordActivity::class.java)
        // Both fields hold input that should pass the page's own checks, so the confirm reaches
        // the server.
        page.setting_password_new_password_et.setText("abcdef")
        page.setting_password_verify_code_et.setText("123456")
        tap(page.setting_password_confirm_tv, "登录信息过期，请重新登陆")
        // The expired reply must have been broadcast, and the receiver must have led on to the
        // login screen.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == timeout })
        next(page, LoginActivity::class.java)
        assertTrue(page.isFinishing)
    }

    @Test
    fun j18_withNoStoredTokenTheReceiverAsksToLogIn() {
        loggedIn("13800000001")
        // The user stays in Res but no token is stored, and the receiver is expected to ask for a
        // login instead.
        SPUtil.remove("sp_token_key")
        val page = open(SettingPasswordActivity::class.java)
        page.sendBroadcast(Intent(timeout))
        TestServer.idleUntil { toast() == "请先登录" }
        assertEquals("请先登录", toast())
        next(page, LoginActivity::class.java)
    }

    @Test
    fun j21_changePasswordBySms_thenLogInWithIt() {
        val phone = "13800000003"
        loggedIn(phone)
        val setting = open(SettingActivity::class.java)
        setting.setting_password_piv.performClick()
        val page = next(setting, SettingPasswordActivity::class.java)
        assertEquals(phone, page.setting_password_phone_tv.text.toString())
        tap(page.setting_password_verify_code_send_tv, "验证码发送成功")
        // After a send, the button shows a countdown: digits, then the resend text.
        assertTrue(page.setting_password_verify_code_send_tv.text.matches(Regex("[0-9]+s重新发送")))
        page.setting_password_new_password_et.setText("newpass1")
        // Uses the code the stub server last issued for this phone, so only a correct code is
        // tested here.
        page.setting_password_verify_code_et.setText(StubServer.lastSmsCode(phone))
        tap(page.setting_password_confirm_tv, "密码修改成功")
        assertTrue(page.isFinishing)

        // Without a token the login below starts afresh, and the final check proves a new token
        // was stored.
        SPUtil.remove("sp_token_key")
        val login = open(LoginActivity::class.java)
        login.login_type_change_tv.performClick()
        // Idling the main looper for a second lets work delayed after the form switch run before
        // the fields are filled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        login.login_normal_phone_et.setText(phone)
        login.login_normal_password_et.setText("123456")
        // The old password must now be rejected and only the new one accepted.
        tap(login.login_confirm_tv, "账号或密码错误")
        login.login_normal_password_et.setText("newpass1")
        tap(login.login_confirm_tv, "登陆成功")
        assertTrue(token().isNotEmpty())
    }

    @Test
    fun j21_checksAndAWrongCodeLeaveThePasswordAlone() {
        loggedIn("13800000003")
        val page = open(SettingPasswordActivity::class.java)
        // An empty new password fails on length before the code is looked at, so the checks run in
        // this order.
        tap(page.setting_password_confirm_tv, "密码长度需为6-16位")
        page.setting_password_new_password_et.setText("newpass1")
        // With a valid password, the still-empty code then fails its format check.
        tap(page.setting_password_confirm_tv, "验证码格式不正确")
        tap(page.setting_password_verify_code_send_tv, "验证码发送成功")
        val code = StubServer.lastSmsCode("13800000003")
        // Picks a six-digit code sure to differ from the issued one, so it passes the format check
        // and is rejected by the server.
        page.setting_password_verify_code_et.setText(if (code == "111111") "222222" else "111111")
        tap(page.setting_password_confirm_tv, "验证码错误或已过期")
        assertFalse(page.isFinishing)
        // The page stays open and the server still holds the fixed password value, so the wrong
        // code changed nothing.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", StubServer.user("13800000003")!!.password)
    }
}
