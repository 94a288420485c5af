/*
 * Drives the browsing screens end to end under Robolectric against a stub server: subject pages,
 * order detail with photos and messages, revealing a contact under a view quota, collecting from
 * lists and from detail, and the contact history with rating and comments. Each test starts from a
 * reset server and cleared preferences holding a token for the fixed user `me`, then opens screens
 * through `open`, which builds, sets up and shows an activity with the given extras. Server
 * replies arrive asynchronously, so each assertion on loaded data follows a wait on view state or
 * on a toast. Server-side values such as the contact quota are read and changed directly through
 * StubServer to set up and check each case.
 */
package com.priralia.sj.browse

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.*
import com.priralia.TestServer
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.*
import com.priralia.base.utils.SPUtil
import com.priralia.sj.R
import com.priralia.sj.collect.CollectActivity
import com.priralia.sj.comment.CommentActivity
import com.priralia.sj.contact.ContactActivity
import com.priralia.sj.detail.DetailActivity
import com.priralia.sj.main.MainActivity
import com.priralia.sj.subject.SubjectActivity
import com.priralia.sj.vip.VipActivity
import com.priralia.ui.component.demandListView.ContactDemandListView
import com.priralia.ui.component.demandListView.DemandListView
import com.priralia.ui.component.serviceListView.ServiceListView
import com.priralia.ui.widget.NoScrollSmartRecyclerView
import com.priralia.ui.widget.SmartRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import cn.pedant.SweetAlert.R.id as sweet

/** J08 专题，J09 详情与留言，J10 联系方式，J11/J12 收藏，J13/J14 联系记录、评价与评论 */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {

    /**
     * Phone number of the logged-in user; setUp stores its token, and quota() reads this user's
     * record on the stub server.
     */
    private val me = "13800000001"

    @Before
    fun setUp() {
        // The order matters: the server is reset, preferences are cleared, and only then is the
        // token written, because clearing after the put would drop the token and leave the user
        // logged out.
        TestServer.reset()
        SPUtil.clear()
        SPUtil.put("sp_token_key", StubServer.tokenFor(me))
    }

    /**
     * The reified type lets the intent target the requested Activity class, and the extras block
     * runs on that Intent before the activity is created, so onCreate can read them; setup() runs
     * create, start and resume, and visible() attaches the window so clicks reach the views.
     */
    private inline fun <reified A : Activity> open(crossinline extras: Intent.() -> Unit = {}) =
        Robolectric.buildActivity(A::class.java, Intent(RuntimeEnvironment.getApplication(), A::class.java).apply { extras() }).setup().visible().get()

    /**
     * Returns only after the title view shows the expected title, so callers can treat the detail
     * request as loaded; the safe call keeps the check false while the view is still missing.
     */
    private fun detail(type: Int, id: Long, title: String) = open<DetailActivity> { putExtra("type", type); putExtra("id", id) }.also { d ->
        until { d.findViewById<TextView>(R.id.detail_content_title_tv)?.text == title }
    }

    /**
     * Reads a TextView's text as a String; it throws if the id is not in the current layout.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** 等一个正在显示、带内容的提示框 */
    private fun alert(): Dialog {
        // The latest dialog counts only if it is showing and its content text is non-empty, so a
        // dismissed dialog or one still being filled is skipped; the `== true` turns a null
        // anywhere in the chain into false.
        until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(sweet.content_text)?.text?.isNotEmpty() == true }
        // Returns the same latest dialog that the wait accepted.
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Content text of the latest SweetAlert-style dialog, matched by the library's content_text
     * id.
     */
    private fun Dialog.text() = findViewById<TextView>(sweet.content_text).text.toString()

    /**
     * Clicks a button inside the dialog, such as its confirm or cancel button.
     */
    private fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Remaining contact views of `me`, read straight from the stub server; the `!!` fails the test
     * if that user is missing.
     */
    private fun quota() = StubServer.user(me)!!.contactCount

    @Test
    fun subjectPageAndCollectingIt() {
        // The extras select type 1, id 1; the assertions below expect this subject to hold three
        // items.
        val act = open<SubjectActivity> { putExtra("type", 1); putExtra("id", 1) }
        val list = act.findViewById<NoScrollSmartRecyclerView>(R.id.subject_demand_slv)
        // Waiting for the title stands in for waiting on the whole subject response, so the name,
        // the count and the list size are asserted afterwards without a wait.
        until { act.text(R.id.subject_title_tv) == "热门开发需求" }
        assertEquals("需求合集", act.text(R.id.subject_name_tv))
        assertEquals("共包含3条内容", act.text(R.id.subject_count_tv))
        assertEquals(3, beans<Any>(list.recyclerView).size)
        // Collecting the subject has no visible change to assert, so its success is detected only
        // through the toast.
        act.findViewById<View>(R.id.subject_collect_ll).performClick()
        until { ShadowToast.getTextOfLatestToast() == "已经帮您收藏好了哦" }
        row(list.recyclerView!!, 0).performClick()
        // getLongExtra defaults to 0, so a started intent that lacks the id extra fails this
        // comparison against 1.
        assertEquals(1L, shadowOf(act).nextStartedActivity.getLongExtra("id", 0))
    }

    @Test
    fun detailContentPhotosMessageAndReply() {
        // Switches to a second user so that the demand is published by someone other than `me`;
        // `me`'s token is put back before the detail screen opens.
        SPUtil.put("sp_token_key", StubServer.tokenFor("13800000002"))
        val dm = DataManagerFactory.getDataManager()
        // Publishes through the data manager and blocks on the result, so the demand exists before
        // any screen asks for it. The two seed images give the photo list a row at index 1, and
        // the two payment methods are expected on screen joined as "预付、月结".
        TestServer.await(dm.publishDemand(OrderPublishForm(title = "找插画师", content = "绘本插画十张", profession = 2, city = "330100",
            contentImageList = listOf("${StubServer.host}/seed/subject1.png", "${StubServer.host}/seed/subject2.png"),
            paymentMethodList = listOf("预付", "月结"), startDate = "2026-01-01", endDate = "2026-03-01")))
        // searchOrder returns an untyped response, hence the unchecked cast; taking data[0]
        // expects the title keyword to find the new demand first.
        @Suppress("UNCHECKED_CAST")
        val id = (TestServer.await(dm.searchOrder(0, 1, "插画师")) as RespEntity<List<ListOrder>>).data[0].id
        // Restores `me`'s token, so the messages below are sent as `me`.
        SPUtil.put("sp_token_key", StubServer.tokenFor(me))

        val act = detail(1, id, "找插画师")
        // The demand was just published, and this detail open is the first view the test makes.
        assertEquals("浏览量：1", act.text(R.id.detail_content_preview_count_tv))
        assertEquals("预付、月结", act.text(R.id.detail_content_payment_method_tv))
        // The city was published as a code, and the screen is expected to show the city's name.
        assertEquals("杭州市", act.text(R.id.detail_content_city_tv))
        // No brand was given when publishing, so the brand row is expected to be hidden.
        assertEquals(View.GONE, act.findViewById<View>(R.id.detail_content_brand_ll).visibility)
        // Tapping the second photo opens a dialog, and only that it is showing is checked.
        row(act.findViewById(R.id.detail_content_photo_rv), 1).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // 留言，再回复这条留言：留言串整串重载，不重复
        val messages = act.findViewById<RecyclerView>(R.id.detail_content_message_view)
        // Acts on whichever dialog is the latest, so it must only be called while the message
        // dialog is the newest one open.
        fun send(text: String) = ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.detail_message_content_et).setText(text)
            findViewById<View>(R.id.detail_message_send_tv).performClick()
        }
        // The footer button opens the message dialog in new-message mode.
        act.findViewById<View>(R.id.detail_footer_comment_ll).performClick()
        // 没写内容时发送按钮点不动
        assertFalse(ShadowDialog.getLatestDialog().findViewById<View>(R.id.detail_message_send_tv).isClickable)
        send("可以加急吗")
        // Waits for exactly one message bean; the success toast is read afterwards without a wait.
        until { beans<OrderMessage>(messages).size == 1 }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        // Tapping a message reopens the dialog in reply mode, and its hint names the author of
        // that message.
        row(messages, 0).performClick()
        assertEquals("回复：张三", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.detail_message_content_et).hint)
        send("可以")
        // Waits until the reply appears nested under message 0; the outer list must still hold
        // exactly one entry.
        until { beans<OrderMessage>(messages)[0].replyList.size == 1 }
        assertEquals(1, beans<OrderMessage>(messages).size)
    }

    @Test
    fun contactRevealRevokeAndVipUpsell() {
        // Type 2, id 7 is the service whose contact number is dialled below as tel:13800000002.
        val act = detail(2, 7L, "专业小程序定制开发")
        // Taps the footer contact button on the given activity and waits for a fresh, populated
        // dialog, which it returns.
        val contact = { a: Activity -> a.findViewById<View>(R.id.detail_footer_contact_tv).performClick(); alert() }
        // 暂不拨打 → 撤销，次数退回
        var d = contact(act)
        // The quota starts at 5 and the reveal uses one view, so the dialog reports 4 remaining.
        assertEquals("沟通中请勿轻信转账、汇款、索取银行卡、支付密码等要求。剩余查看次数4次", d.text())
        d.tap(sweet.cancel_button)
        // Cancelling revokes the reveal, and the stub count goes back from 4 to 5.
        until { quota() == 5 }
        // 无拨号权限 → 提示并撤销
        contact(act).tap(sweet.confirm_button)
        // The restored count and the permission toast must both hold in the same wait.
        until { quota() == 5 && ShadowToast.getTextOfLatestToast() == "尚未获取拨号权限，请在手机的系统中开启该权限。" }
        // 有权限 → 拨号，保留记录
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        contact(act).tap(sweet.confirm_button)
        // The dial intent carries the revealed number as a tel: URI.
        assertEquals("tel:13800000002", shadowOf(act).nextStartedActivity.dataString)
        // A wait with a condition that is always true, placed before a plain read of the quota so
        // that pending callbacks get a pass to run.
        until { true }
        // Dialling keeps the reveal, so the count stays one below 5.
        assertEquals(4, quota())
        // 次数用完 → 会员中心
        StubServer.user(me)!!.contactCount = 0
        // Opens a different order, so the contact tap asks for a new reveal that the empty quota
        // cannot cover.
        val other = detail(1, 1L, "招聘小程序开发外包")
        d = contact(other)
        assertEquals("您的查看次数已用完，开通会员可获得更多次数", d.text())
        // On the exhausted dialog, confirming leads to the member centre: a toast, then
        // VipActivity, matched by class name.
        d.tap(sweet.confirm_button)
        assertEquals("为您跳转到会员中心...", ShadowToast.getTextOfLatestToast())
        assertEquals(VipActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
    }

    @Test
    fun collectFromListsAndDetailThenMyCollections() {
        // MainActivity is built without extras; the service tab is reached through its bottom
        // view.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.findViewById<View>(R.id.main_bottom_service_view).performClick()
        // Waits for the square list to exist and show five ids; the safe call keeps the check
        // false until the list view is in place.
        until { main.findViewById<SmartRecyclerView>(R.id.service_square_lv)?.let { ids(it).size == 5 } == true }
        val square = main.findViewById<SmartRecyclerView>(R.id.service_square_lv)
        // Taps the star icon in a given row; it works on any SmartRecyclerView whose rows use the
        // order list item layout.
        val star = { list: SmartRecyclerView, pos: Int -> row(list.recyclerView!!, pos).findViewById<View>(R.id.order_list_item_footer_star_iv).performClick() }
        star(square, 2)
        until { ShadowToast.getTextOfLatestToast() == "已经帮您收藏好了哦" }
        // 详情页收藏：广场列表随事件更新
        ShadowToast.reset()
        detail(2, 7L, "专业小程序定制开发").findViewById<View>(R.id.detail_footer_collect_ll).performClick()
        until { ShadowToast.getTextOfLatestToast() == "已经帮您收藏好了哦" }
        // The collect happened on a separate detail activity, yet the square's bean for id 7 is
        // marked collected without a reload; first() throws if id 7 is not in the list.
        assertTrue(beans<ListOrder>(square.recyclerView).first { it.id == 7L }.collectState)

        val collect = Robolectric.buildActivity(CollectActivity::class.java).setup().visible().get()
        val vp = collect.findViewById<ViewPager>(R.id.collect_vp)
        val refresh = collect.findViewById<SmartRefreshLayout>(R.id.collect_refresh)
        // 需求页的刷新收尾后才切页，否则服务页的 autoRefresh 被忽略
        TestServer.settled(refresh)
        assertEquals(View.VISIBLE, page<DemandListView>(vp).getChildAt(1).visibility)
        // Switching to index 1 shows the services page, which loads its own list.
        vp.currentItem = 1
        val services = page<ServiceListView>(vp)
        // Both collected services are listed, in the order 7 then 9.
        until { ids(services) == listOf(7L, 9L) }
        // 收藏列表里取消：刷新后消失
        ShadowToast.reset()
        // Row 0 is id 7, going by the order asserted above, so this tap uncollects it.
        star(services, 0)
        until { ShadowToast.getTextOfLatestToast() == "已取消收藏" }
        TestServer.settled(refresh)
        // autoRefresh is only called after the refresh has settled; once it reloads, the
        // uncollected 7 is gone and only 9 remains.
        refresh.autoRefresh()
        until { ids(services) == listOf(9L) }
        // 详情页取消：收藏列表随事件更新
        detail(2, 9L, "品牌VI全案设计").findViewById<View>(R.id.detail_footer_collect_ll).performClick()
        // Uncollecting 9 from a detail screen flips collectState of the list's first bean without
        // any refresh.
        until { !beans<ListOrder>(services.recyclerView)[0].collectState }
    }

    @Test
    fun contactHistoryRatingAndComments() {
        val dm = DataManagerFactory.getDataManager()
        // Fetching contact info before the screen opens gives the history a record for order 1, as
        // the wait below expects; the quota is read after it as the baseline for the end check.
        TestServer.await(dm.getContactInfo(1, 1))
        val quota = quota()
        val contact = open<ContactActivity>()
        val refresh = contact.findViewById<SmartRefreshLayout>(R.id.contact_refresh)
        // The first page of the contact pager holds the demand history list.
        val demands = page<ContactDemandListView>(contact.findViewById(R.id.contact_vp))
        until { ids(demands) == listOf(1L) }
        // 每次让页面刷新前都等上一次刷新收尾，否则 autoRefresh 被忽略
        TestServer.settled(refresh)
        // A row tap opens the detail for order 1.
        row(demands.recyclerView!!, 0).performClick()
        assertEquals(1L, shadowOf(contact).nextStartedActivity.getLongExtra("id", 0))
        // The comment link starts CommentActivity for a result, identified by its REQUEST_CODE.
        row(demands.recyclerView!!, 0).findViewById<View>(R.id.contact_list_item_footer_comment_tv).performClick()
        val started = shadowOf(contact).nextStartedActivityForResult
        assertEquals(CommentActivity.REQUEST_CODE, started.requestCode)

        // 评价：先校验评分、内容
        val rate = Robolectric.buildActivity(CommentActivity::class.java, started.intent).setup().visible().get()
        val bar = rate.findViewById<RatingBar>(R.id.comment_rating_bar)
        val publish = rate.findViewById<View>(R.id.comment_publish_tv)
        // The rating is checked before the content: a rating of 0 is refused first, then a rating
        // of 4 with empty content is refused on the content.
        bar.rating = 0f
        publish.performClick()
        assertEquals("评分不能为空", ShadowToast.getTextOfLatestToast())
        bar.rating = 4f
        publish.performClick()
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast())
        rate.findViewById<EditText>(R.id.comment_content_et).setText("沟通顺畅")
        publish.performClick()
        // Confirming the thank-you dialog is what makes the rating screen finish with RESULT_CODE.
        alert().apply { assertEquals("感谢您的支持！", text()) }.tap(sweet.confirm_button)
        until { rate.isFinishing }
        assertEquals(CommentActivity.RESULT_CODE, shadowOf(rate).resultCode)

        // 回到联系记录：刷新后移到“已评价”；再联系不扣次数也不撤销
        shadowOf(contact).receiveResult(started.intent, CommentActivity.RESULT_CODE, null)
        until { ids(demands).isEmpty() }
        TestServer.settled(refresh)
        // The filter is switched only after the refresh settles, so the rated list can load.
        contact.findViewById<View>(R.id.contact_is_commented_tv).performClick()
        until { ids(demands) == listOf(1L) }
        // A rated record no longer offers the comment link.
        assertEquals(View.GONE, row(demands.recyclerView!!, 0).findViewById<View>(R.id.contact_list_item_footer_comment_tv).visibility)
        row(demands.recyclerView!!, 0).findViewById<View>(R.id.contact_list_item_footer_contact_tv).performClick()
        alert().tap(sweet.cancel_button)
        // Lets pending callbacks run before the quota is read without a wait.
        until { true }
        // Cancelling a repeat contact on a rated record leaves the quota equal to the baseline
        // saved before the screen opened.
        assertEquals(quota, quota())

        // 详情页“评论”标签：点赞、投诉
        val detail = detail(1, 1L, "招聘小程序开发外包")
        // Page 1 of the detail pager is the comments tab, which shows the rating just posted.
        detail.findViewById<ViewPager>(R.id.detail_vp).currentItem = 1
        until { detail.findViewById<TextView>(R.id.detail_comment_content_tv)?.text == "沟通顺畅" }
        // The rating of 4 set on the rating screen is shown unchanged.
        assertEquals(4f, detail.findViewById<RatingBar>(R.id.detail_comment_rating_bar).rating)
        detail.findViewById<View>(R.id.detail_comment_star_ll).performClick()
        @Suppress("UNCHECKED_CAST")
        until { (TestServer.await(dm.getCommentList(0, 1, 1)) as RespEntity<List<Comment>>).data[0].starState }
        assertEquals("1", detail.text(R.id.detail_comment_star_tv))
        detail.findViewById<View>(R.id.detail_comment_complain_ll).performClick()
        // The complaint is confirmed in a dialog first, and only the toast that follows shows that
        // it was submitted.
        alert().apply { assertEquals("您确定要对该评论进行投诉吗？", text()) }.tap(sweet.confirm_button)
        until { ShadowToast.getTextOfLatestToast() == "投诉已提交，平台将会在3个工作日内处理您的投诉请求" }
    }
}
