/*
 * Robolectric tests that drive the me tab inside the main screen, first with no token and then
 * logged in as a seeded user. Each test reaches the tab through openMeTab. It waits for the stub
 * server's answers with waitUntil or expectSoon before reading labels, and checks each click by
 * taking the main activity's next started intent with nextOf. resetAll in setUp clears the server,
 * the saved token, the cached user and the toast record, so each test begins logged out.
 */
package com.priralia.sj.me

import android.content.Intent
import android.widget.EditText
import com.priralia.sj.R
import com.priralia.sj.cert.CertIndexActivity
import com.priralia.sj.collect.CollectActivity
import com.priralia.sj.contact.ContactActivity
import com.priralia.sj.login.LoginActivity
import com.priralia.sj.main.MainActivity
import com.priralia.sj.message.MessageActivity
import com.priralia.sj.myOrder.MyOrderActivity
import com.priralia.sj.setting.SettingActivity
import com.priralia.sj.tool.ToolActivity
import com.priralia.sj.vip.VipActivity
import com.priralia.sj.wallet.WalletActivity
import com.priralia.sj.web.ShareWebActivity
import com.priralia.sj.web.SimpleWebActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** J19: the me tab of the main screen, logged out and logged in. */
@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {

    /**
     * The token in SP, Res.loginUserInfo and the stub server outlive a single test, so without
     * this reset the logged-out test could see the other test's user.
     */
    @Before
    fun setUp() = resetAll()

    /**
     * Returns the activity for reading started intents and the fragment for its view. The fragment
     * may not be attached right after the bottom-tab click, so it waits until the fragment manager
     * holds one; single() fails if two are attached.
     */
    private fun openMeTab(): Pair<MainActivity, MeFragment> {
        val main = start(MainActivity::class.java)
        click(main, R.id.main_bottom_me_view)
        waitUntil { main.supportFragmentManager.fragments.any { it is MeFragment } }
        return main to main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
    }

    @Test
    fun loggedOutTheTabAsksToLogIn() {
        val (main, me) = openMeTab()
        // E04 answers 2001: the token-timeout receiver opens the login screen
        expectSoon("请先登录") { toast() }
        // nextOf consumes this login intent, so the loop below matches only intents started by its
        // own clicks.
        nextOf(main, LoginActivity::class.java)
        assertEquals("请先登录", text(me.view!!, R.id.me_nickname_tv))
        // While logged out, each of these entries must start LoginActivity. Consuming the intent
        // each time keeps the next iteration from matching a stale one.
        for (id in listOf(R.id.me_vip_rl, R.id.me_wallet_mmiv, R.id.me_setting_mmiv)) {
            click(me.view!!, id)
            nextOf(main, LoginActivity::class.java)
        }

        // logging in from the tab: the VIP label and the share link follow the user (李四, a member)
        click(me.view!!, R.id.me_user_rl)
        // follow builds LoginActivity from the very intent the tab sent, so its extras reach the
        // login screen.
        val login = follow(main, LoginActivity::class.java)
        // The type toggle brings up the normal phone and password fields. settle lets any request
        // it starts finish before the fields are filled.
        click(login, R.id.login_type_change_tv)
        settle()
        login.findViewById<EditText>(R.id.login_normal_phone_et).setText("13800000002")
        login.findViewById<EditText>(R.id.login_normal_password_et).setText("123456")
        click(login, R.id.login_confirm_tv)
        expectSoon("立即续费") { text(me.view!!, R.id.me_vip_tv) }
        click(me.view!!, R.id.me_share_ll)
        // The share click starts a chooser that wraps the real intent in EXTRA_INTENT. Its text
        // carries inApp=0 and the user id 2, unlike the in-app red-bag link in the next test,
        // which has inApp=1.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/h5/redbag.html?inApp=0&uid=2"))
    }

    @Test
    fun loggedInShowsTheUserAndReachesEveryScreen() {
        // The count is set on the stub user before login, so the fragment's fetch returns 7 and
        // the label shows "7次".
        StubServer.user("13800000001")!!.contactCount = 7
        loginAs("13800000001")
        val (main, me) = openMeTab()
        val root = me.view!!
        // The phone label is the sign that the user fetch has landed, so the labels below are read
        // only once.
        waitUntil { text(root, R.id.me_phone_tv) == "账号：13800000001" }
        assertEquals(listOf("张三", "已认证", "7次", "4", "2", "2"), listOf(R.id.me_nickname_tv, R.id.me_cert_tv, R.id.me_last_count_tv,
            R.id.me_order_count_tv, R.id.me_demand_count_tv, R.id.me_service_count_tv).map { text(root, it) })

        // Maps each screen to every view that should open it. SettingActivity, VipActivity and
        // MyOrderActivity are each reached from more than one view.
        val entries = mapOf(
            SettingActivity::class.java to listOf(R.id.me_user_rl, R.id.me_edit_ll, R.id.me_setting_mmiv),
            VipActivity::class.java to listOf(R.id.me_vip_rl, R.id.me_vip_tv), WalletActivity::class.java to listOf(R.id.me_wallet_mmiv),
            ToolActivity::class.java to listOf(R.id.me_tool_rl), CertIndexActivity::class.java to listOf(R.id.me_cert_mmiv),
            MessageActivity::class.java to listOf(R.id.me_message_mmiv), ContactActivity::class.java to listOf(R.id.me_contact_mmiv),
            CollectActivity::class.java to listOf(R.id.me_collect_ll),
            MyOrderActivity::class.java to listOf(R.id.me_order_rl, R.id.me_demand_ll, R.id.me_service_ll)
        )
        // Each click is checked against its own start, because nextOf consumes the matching
        // intent.
        for ((cls, ids) in entries) for (id in ids) {
            click(root, id)
            nextOf(main, cls)
        }
        click(root, R.id.me_about_mmiv)
        assertEquals("http://www.shop-portal.example/h5/aboutApp.html", nextOf(main, SimpleWebActivity::class.java).getStringExtra("url"))
        click(root, R.id.me_redbag_ll)
        // The in-app red-bag page carries inApp=1 and uid=1 for the logged-in user.
        assertEquals("http://www.shop-portal.example/h5/redbag.html?inApp=1&uid=1", nextOf(main, ShareWebActivity::class.java).getStringExtra("url"))
        click(root, R.id.me_share_ll)
        // Here only the chooser's action is checked; the wrapped text is checked in the logged-out
        // test.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)
    }
}
