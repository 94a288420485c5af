/*
 * Robolectric tests of the my-publications screen and of the tool cards used from a publication's
 * detail page. Each test logs in with loginWithOptions, which resets the stub server and loads
 * categories and professions into Res. It then reaches screens through the main screen's me tab or
 * by building DetailActivity directly. UI steps use the publish package's text helpers: click
 * finds a shown text, climbs to a clickable ancestor and idles, while idle advances the main
 * looper until its condition holds. Results are checked both on screen and on the stub server,
 * through listedInSquare and StubServer.user.
 */
package com.priralia.sj.myOrder

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.priralia.TestServer
import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.LoginUserInfo
import com.priralia.base.entity.RespEntity
import com.priralia.sj.R
import com.priralia.sj.detail.DetailActivity
import com.priralia.sj.main.MainActivity
import com.priralia.sj.publish.click
import com.priralia.sj.publish.dialogRoot
import com.priralia.sj.publish.findText
import com.priralia.sj.publish.idle
import com.priralia.sj.publish.loginWithOptions
import com.priralia.sj.publish.next
import com.priralia.sj.publish.shownDialogWith
import com.priralia.sj.tool.ToolActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class MyOrderTest {

    /** 张三从“我的”页进入我的发布 */
    private fun openMyOrder(): MyOrderActivity {
        // loginWithOptions leaves Res.loginUserInfo null, so the me tab must fetch the user. The
        // idle waits for that fetch before the demand entry is clicked.
        loginWithOptions("13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_bottom_me_view).performClick()
        idle { Res.loginUserInfo != null }
        main.findViewById<View>(R.id.me_demand_ll).performClick()
        // next asserts that the intent just started is for MyOrderActivity, then builds the
        // activity from it.
        return next(main)
    }

    /** ViewPager 中含该文字的那一页 */
    private fun page(my: MyOrderActivity, text: String): View {
        // The pager holds several pages as children, so a page is picked by a text only it shows,
        // not by index. first() throws if no page shows it.
        val vp = my.findViewById<ViewPager>(R.id.my_order_vp)
        idle { (0 until vp.childCount).any { findText(vp.getChildAt(it), text) != null } }
        return (0 until vp.childCount).map { vp.getChildAt(it) }.first { findText(it, text) != null }
    }

    /**
     * Opens the tool dialog from the detail footer, then clicks the given card in the latest
     * dialog. Each idle { true } gives one idle pass, so the dialog is up before dialogRoot reads
     * it and the card's result can post.
     */
    private fun useTool(detail: DetailActivity, toolId: Int) {
        detail.findViewById<View>(R.id.my_detail_footer_use_tool_tv).performClick()
        idle { true }
        dialogRoot().findViewById<View>(toolId).performClick()
        idle { true }
    }

    @Test
    fun j25TakeDownRelistAndOpen() {
        val my = openMyOrder()
        val refresh = my.findViewById<SmartRefreshLayout>(R.id.my_order_refresh)
        val demands = page(my, "安卓APP功能迭代")
        // 每次下架、上架、切页都要等上一次刷新收尾，否则 autoRefresh 被忽略
        TestServer.settled(refresh)
        // Taking down asks for confirmation. After 确定 the row's button turns into the relist text.
        click(demands, "下架")
        assertTrue(shownDialogWith("您确定要下架吗？"))
        click(dialogRoot(), "确定")
        idle { findText(demands, "重新上架") != null }
        assertTrue(findText(demands, "重新上架") != null)
        // The server is checked too: a title search in the square finds no row while the demand is
        // taken down.
        assertTrue(!listedInSquare("安卓APP功能迭代"))

        TestServer.settled(refresh)
        click(demands, "重新上架")
        assertTrue(shownDialogWith("您确定要重新上架吗？"))
        click(dialogRoot(), "确定")
        // Waiting for the relist text to vanish tells us the refreshed list has arrived.
        idle { findText(demands, "重新上架") == null }
        assertTrue(findText(demands, "下架") != null)
        assertTrue(listedInSquare("安卓APP功能迭代"))

        // 服务页：确认文字同样说出要做的事
        TestServer.settled(refresh)
        // Item 1 is the services page; cancelling the confirmation leaves the service untouched.
        my.findViewById<ViewPager>(R.id.my_order_vp).currentItem = 1
        val services = page(my, "网站建设一站式服务")
        click(services, "下架")
        assertTrue(shownDialogWith("您确定要下架吗？"))
        click(dialogRoot(), "取消")

        click(services, "网站建设一站式服务")
        // Clicking the row's title opens the detail with type 2, the service's id 8 and isMyOrder
        // set.
        val intent = shadowOf(my).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("type", 0))
        assertEquals(8L, intent.getLongExtra("id", 0))
        assertTrue(intent.getBooleanExtra("isMyOrder", false))
    }

    @Suppress("UNCHECKED_CAST")
    private fun listedInSquare(title: String): Boolean {
        // True when the title search returns any row at all.
        val list = TestServer.await(DataManagerFactory.getDataManager().searchOrder(0, 1, title)) as RespEntity<List<Any>>
        return list.data.isNotEmpty()
    }

    @Test
    fun j26RefreshCardThenNoneLeft() {
        val my = openMyOrder()
        click(page(my, "安卓APP功能迭代"), "安卓APP功能迭代")
        val detail = next<DetailActivity>(my)

        // After one refresh-card use, the count in Res, on the stub server and on the my-order
        // label all read 0. The label lives on the my-order screen still behind the detail.
        useTool(detail, R.id.detail_tool_dialog_refresh_tv)
        assertTrue(shownDialogWith("使用刷新卡会让发布信息排名靠前，是否立即使用？"))
        click(dialogRoot(), "确定")
        idle { shownDialogWith("道具使用成功！") }
        assertTrue(shownDialogWith("道具使用成功！"))
        assertEquals(0, Res.loginUserInfo!!.refreshCardPcs)
        assertEquals(0, StubServer.user("13800000001")!!.refreshCardPcs)
        assertEquals("刷新卡 X 0", my.findViewById<TextView>(R.id.my_order_refresh_card_tv).text.toString())

        // 用完了：提示去道具中心
        useTool(detail, R.id.detail_tool_dialog_refresh_tv)
        // With no card left, the shortage dialog appears, and 前往购买 starts ToolActivity from the
        // detail screen.
        assertTrue(shownDialogWith("当前道具剩余数量不足，是否前往道具中心购买？"))
        click(dialogRoot(), "前往购买")
        assertEquals(ToolActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    /** 每种卡按自己的张数判断：置顶卡 0 张时不因变色卡还有而放行 */
    @Test
    fun eachCardChecksItsOwnCount() {
        loginWithOptions("13800000001")
        // The server count is changed first and the user fetched afterwards, so Res holds
        // topCardPcs 0 when the detail opens.
        StubServer.user("13800000001")!!.topCardPcs = 0
        @Suppress("UNCHECKED_CAST")
        Res.loginUserInfo = (TestServer.await(DataManagerFactory.getDataManager().getLoginUserInfo()) as RespEntity<LoginUserInfo>).data
        // Built directly with the extras the my-order list sends for a demand: type 1, id 3 and
        // isMyOrder.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, Intent()
                .putExtra("type", 1).putExtra("id", 3L).putExtra("isMyOrder", true)).setup().get()

        // The top card has none left, so the shortage dialog shows even though colourful cards
        // remain.
        useTool(detail, R.id.detail_tool_dialog_top_tv)
        assertTrue(shownDialogWith("当前道具剩余数量不足，是否前往道具中心购买？"))
        click(dialogRoot(), "取消")

        // The colourful card is still accepted; after its use both counts read 0 in Res.
        useTool(detail, R.id.detail_tool_dialog_colorful_tv)
        click(dialogRoot(), "确定")
        idle { shownDialogWith("道具使用成功！") }
        assertEquals(0, Res.loginUserInfo!!.colorfulCardPcs)
        assertEquals(0, Res.loginUserInfo!!.topCardPcs)
    }
}
