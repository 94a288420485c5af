package com.priralia.sj.vip

import android.os.Bundle
import com.priralia.base.common.Res
import com.priralia.sj.R
import com.priralia.sj.main.MainActivity
import com.priralia.sj.me.*
import com.priralia.sj.tool.ToolActivity
import com.priralia.sj.tool.buyTool.BuyToolActivity
import com.priralia.sj.tool.component.ToolListView
import com.priralia.sj.vip.buyVip.BuyVipActivity
import com.priralia.sj.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import java.time.LocalDate
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer

/**
 * J27/J28: tool cards and VIP through the served Alipay/WeChat SDKs, which can't pay here; only an
 * order the server has marked paid completes, through the app's own check.
 */
@RunWith(RobolectricTestRunner::class)
class PayTest {

    @Before
    fun setUp() {
        resetAll()
        loadOptions()
    }

    /** WeChat hands its pay answer to the app's WXPayEntryActivity, as it does after paying. */
    private fun weChatAnswers() {
        val app = RuntimeEnvironment.getApplication()
        val bundle = Bundle().apply { PayResp().toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp?appid=wx_stub"
            this.bundle = bundle
        })
        start(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun buyToolCardUnpaidThenPaid() {
        loginAs("13800000001")
        val main = start(MainActivity::class.java)
        click(main, R.id.main_bottom_me_view)
        settle()
        click(main, R.id.me_tool_rl)
        val tools = follow(main, ToolActivity::class.java)
        val list = find(tools.window.decorView, ToolListView::class.java)
        // Lays the list out so its children exist; child 1 is the top card.
        layout(list)
        assertEquals("置顶卡", text(list.getChildAt(1), R.id.tool_store_item_name_tv))
        list.getChildAt(1).performClick()
        val buy = follow(tools, BuyToolActivity::class.java)
        assertEquals("￥10.00/1张", text(buy, R.id.buy_tool_price_tv))

        // Alipay (the default): the SDK finds no Alipay here and answers unpaid
        click(buy, R.id.buy_tool_confirm_tv)
        // Waits up to 60_000 for the SDK's unpaid answer.
        expectSoon("尚未支付成功", 60_000) { toast() }
        // Kept so the WeChat order placed next can be told apart from it.
        val aliOrder = StubServer.lastPayOrder()

        // WeChat: no WeChat here either; the screen waits for its answer
        click(buy, R.id.buy_tool_wx_rl)
        click(buy, R.id.buy_tool_confirm_tv)
        // A new order means the WeChat request went out. The page must then stay open, waiting for
        // an answer.
        waitUntil { StubServer.lastPayOrder() != aliOrder }
        settle()
        assertFalse(buy.isFinishing)
        // Marked paid before the answer, so the app's check finds it paid.
        StubServer.markPaid(StubServer.lastPayOrder()!!)
        weChatAnswers()
        waitUntil { buy.isFinishing }
        assertEquals("道具购买成功", toast())
        // the me tab reloads the user: the counts follow
        expectSoon(2) { Res.loginUserInfo!!.topCardPcs }
    }

    @Test
    fun buyVipCheckTimesOutUntilPaid() {
        loginAs("13800000002")
        val vip = start(VipActivity::class.java)
        // The seeded expiry of this user.
        expectSoon("有效期至：2030-12-31") { text(vip, R.id.vip_comment_tv) }
        click(vip, R.id.vip_confirm_tv)
        val buy = follow(vip, BuyVipActivity::class.java)
        assertEquals("VIP月度会员", text(buy, R.id.buy_vip_name_tv))
        click(buy, R.id.buy_vip_wx_rl)
        click(buy, R.id.buy_vip_confirm_tv)
        waitUntil { StubServer.lastPayOrder() != null }

        // an answer for an order the server has not seen paid: the check gives up after its retries
        weChatAnswers()
        expectSoon("很抱歉，校验支付信息超时，请稍后重试") { toast() }
        assertFalse(buy.isFinishing)

        // Stops the timeout toast from being read again.
        ShadowToast.reset()
        StubServer.markPaid(StubServer.lastPayOrder()!!)
        weChatAnswers()
        waitUntil { buy.isFinishing }
        assertEquals("会员购买成功", toast())
        // A monthly purchase adds 30 days: 2030-12-31 becomes 2031-01-30.
        expectSoon("有效期至：" + LocalDate.parse("2030-12-31").plusDays(30)) { text(vip, R.id.vip_comment_tv) }
    }
}
