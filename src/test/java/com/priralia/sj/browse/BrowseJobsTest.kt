/*
 * Drives the main screens against the stub server: main tabs and the publish overlay, the version
 * dialog, the home page, the demand and service squares, the profession page and search. The
 * top-level helpers are shared. until advances the main looper clock in 50 ms steps; row lays out
 * a list to reach a row view; beans and ids read adapter data; page waits for a pager child of a
 * given type. Before another autoRefresh, autoLoadMore or filter pick, the tests call
 * TestServer.settled, because a refresh layout still finishing ignores new requests.
 */
package com.priralia.sj.browse

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.*
import com.google.gson.JsonObject
import com.priralia.TestServer
import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.*
import com.priralia.base.entity.options.Options
import com.priralia.base.utils.SPUtil
import com.priralia.sj.R
import com.priralia.sj.categoryOrder.CategoryOrderActivity
import com.priralia.sj.demandSquare.DemandSquareFragment
import com.priralia.sj.detail.DetailActivity
import com.priralia.sj.index.IndexFragment
import com.priralia.sj.main.MainActivity
import com.priralia.sj.me.MeFragment
import com.priralia.sj.search.SearchActivity
import com.priralia.sj.serviceSquare.ServiceSquareFragment
import com.priralia.sj.subject.SubjectActivity
import com.priralia.sj.web.SimpleWebActivity
import com.priralia.ui.adapter.SuperRvAdapter
import com.priralia.ui.component.demandListView.DemandListView
import com.priralia.ui.component.optionMenu.OptionMenuView
import com.priralia.ui.component.serviceListView.ServiceListView
import com.priralia.ui.component.subjectListView.SubjectListView
import com.priralia.ui.widget.NoScrollSmartRecyclerView
import com.priralia.ui.widget.SmartRecyclerView
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import server.StubServer
import java.time.Duration

/** 网络应答在其他线程：推进主线程时钟直到条件成立 */
internal fun until(done: () -> Boolean) {
    // The deadline is wall-clock time. idleFor moves the looper's clock forward so delayed posts
    // run, and the sleep lets network threads deliver.
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
    // Unlike TestServer.idleUntil, a timeout here fails the test instead of returning quietly.
    assertTrue("timed out", done())
}

/** 列表第 pos 行（先量出布局） */
internal fun row(rv: RecyclerView, pos: Int): View {
    // An exact 1080x6000 px layout makes the list bind its visible rows. A row outside that height
    // has no holder, and the !! throws.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 6000)
    return rv.findViewHolderForAdapterPosition(pos)!!.itemView
}

@Suppress("UNCHECKED_CAST")
internal fun <T> beans(rv: RecyclerView?) = (rv!!.adapter as SuperRvAdapter<T>).beans

/**
 * Row ids in adapter order, read as ListOrder beans.
 */
internal fun ids(list: SmartRecyclerView) = beans<ListOrder>(list.recyclerView).map { it.id }

/** 分页里已建好的某类列表 */
internal inline fun <reified T : View> page(vp: ViewPager): T {
    // Pages are created lazily, so it waits for a child of type T and returns the first one found.
    until { (0 until vp.childCount).any { vp.getChildAt(it) is T } }
    return (0 until vp.childCount).map { vp.getChildAt(it) }.first { it is T } as T
}

/** J02 主框架，J03 首页，J04/J05 需求、服务广场，J06 行业页，J07 搜索 */
@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest {

    @Before
    fun setUp() {
        TestServer.reset()
        SPUtil.clear()
        // Clears the cached user so tests can wait for it to be reloaded.
        Res.loginUserInfo = null
        @Suppress("UNCHECKED_CAST")
        val o = (TestServer.await(DataManagerFactory.getDataManager().getOptions()) as RespEntity<Options>).data
        Res.banners = o.banners
        Res.professions = o.professions
        Res.searchSuggestions = o.searchSuggestions
    }

    /**
     * Each call consumes one started intent, checks its class, and returns it for checking extras.
     */
    private fun opened(a: Activity, cls: Class<*>): Intent = shadowOf(a).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * Depth-first search that returns the first TextView whose text is exactly equal.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** 点开筛选栏第 tab 项，依次点选 */
    private fun pick(menu: OptionMenuView, tab: Int, vararg texts: String) {
        (menu.getChildAt(0) as LinearLayout).getChildAt(tab).performClick()
        // Each text is looked up in the latest dialog only after the previous click, so a city
        // appears once its province has been picked.
        texts.forEach { find(ShadowDialog.getLatestDialog().window!!.decorView, it)!!.performClick() }
    }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()

    /**
     * The idle lets the fragment transaction commit before the container is read.
     */
    private fun MainActivity.tab(id: Int): Any {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentById(R.id.main_fragment_fl)!!
    }

    @Test
    fun mainTabsAndPublishOverlay() {
        SPUtil.put("sp_token_key", StubServer.tokenFor("13800000001"))
        val main = main()
        // The stub's user info loads once the token is set.
        until { Res.loginUserInfo?.nickname == "张三" }
        // The default seed brings up no version dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val demand = main.tab(R.id.main_bottom_demand_view)
        assertTrue(demand is DemandSquareFragment)
        // Tapping the current tab again returns the same fragment instance.
        assertSame(demand, main.tab(R.id.main_bottom_demand_view))
        assertTrue(main.tab(R.id.main_bottom_service_view) is ServiceSquareFragment)
        assertTrue(main.tab(R.id.main_bottom_me_view) is MeFragment)
        assertTrue(main.tab(R.id.main_bottom_index_view) is IndexFragment)

        val overlay = main.findViewById<View>(R.id.main_publish_layout)
        val entry = main.findViewById<View>(R.id.main_publish_demand_ll)
        // The overlay is closed once by Back and once by its close button. Each time it must
        // collapse to height 0 and hide the entry without finishing Main.
        for (close in listOf({ main.onBackPressed() }, { main.findViewById<View>(R.id.main_publish_close_ll).performClick() })) {
            main.findViewById<View>(R.id.main_publish_ll).performClick()
            until { overlay.height > 0 && entry.visibility == View.VISIBLE }
            close()
            until { overlay.height == 0 }
            assertEquals(View.GONE, entry.visibility)
            assertFalse(main.isFinishing)
        }
        // With the overlay closed, Back finishes Main.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun versionDialogForStateZero() {
        // Reads the stub's private seed through reflection, then sets the version state to 0
        // before Main starts.
        val seed = StubServer::class.java.getDeclaredField("seed").apply { isAccessible = true }.get(StubServer) as JsonObject
        seed.getAsJsonObject("version").addProperty("state", 0)
        main()
        until { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun homePage() {
        val main = main()
        val v = main.supportFragmentManager.findFragmentById(R.id.main_fragment_fl)!!.view!!
        val subjects = v.findViewById<RecyclerView>(R.id.index_subject_rv)
        val demands = v.findViewById<NoScrollSmartRecyclerView>(R.id.index_new_demand_rv)
        val services = v.findViewById<NoScrollSmartRecyclerView>(R.id.index_new_service_rv)
        val marquee = v.findViewById<ViewGroup>(R.id.index_marquee_view)
        // Waits for the seeded counts: 4 subjects, 6 new demands and 5 new services.
        until { beans<Any>(subjects).size == 4 && beans<Any>(demands.recyclerView).size == 6 && beans<Any>(services.recyclerView).size == 5 }
        // The marquee holds 6 items.
        assertEquals(6, marquee.childCount)

        v.findViewById<ViewPager>(R.id.index_top_banner).getChildAt(0).performClick()
        // The first banner opens the web page with an http URL.
        assertTrue(opened(main, SimpleWebActivity::class.java).getStringExtra("url")!!.startsWith("http://"))
        row(v.findViewById<ViewPager>(R.id.index_category_vp).getChildAt(0) as RecyclerView, 0).performClick()
        // The first cell of the first category page opens the profession page for that category.
        assertEquals("程序开发", opened(main, CategoryOrderActivity::class.java).getStringExtra("category"))

        assertEquals("共包含3条内容", row(subjects, 0).findViewById<TextView>(R.id.index_subject_item_count_tv).text)
        row(subjects, 2).performClick()
        // The third subject row passes type 2.
        assertEquals(2, opened(main, SubjectActivity::class.java).getIntExtra("type", 0))
        // 换一换：只有一页时提示并从头显示
        v.findViewById<View>(R.id.index_subject_refresh_view).performClick()
        // The list stays at 4 items after the toast.
        assertEquals("没有更多了哦", ShadowToast.getTextOfLatestToast())
        assertEquals(4, beans<Any>(subjects).size)

        v.findViewById<View>(R.id.index_new_service_tv).performClick()
        // Switching to new services hides the demand list.
        assertEquals(View.GONE, demands.visibility)
        marquee.getChildAt(0).performClick()
        // The first marquee item opens the detail page for the first new demand.
        assertEquals(beans<ListOrder>(demands.recyclerView)[0].id, opened(main, DetailActivity::class.java).getLongExtra("id", 0))

        // 最后一页：加载更多不再追加
        val refresh = v.findViewById<SmartRefreshLayout>(R.id.index_new_demand_refresh)
        refresh.autoLoadMore()
        until { refresh.state == RefreshState.None }
        // The count stays 6 because the last page appends nothing.
        assertEquals(6, beans<Any>(demands.recyclerView).size)
        v.findViewById<View>(R.id.top_bar_search_ll).performClick()
        // The search bar opens search with type 3.
        assertEquals(3, opened(main, SearchActivity::class.java).getIntExtra("type", 0))
    }

    @Test
    fun demandSquarePagingAndFilters() {
        SPUtil.put("sp_token_key", StubServer.tokenFor("13800000001"))
        repeat(6) {
            // Six demands are published under the stub user before the square loads.
            TestServer.await(DataManagerFactory.getDataManager().publishDemand(OrderPublishForm(title = "文案$it", content = "内容", profession = 3,
                paymentMethodList = listOf("日结"), city = "330100", startDate = "2026-01-01", endDate = "2026-02-01")))
        }
        val main = main()
        main.tab(R.id.main_bottom_demand_view)
        val list = main.findViewById<SmartRecyclerView>(R.id.demand_square_lv)
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.demand_square_refresh)
        val menu = main.findViewById<OptionMenuView>(R.id.demand_square_option_menu_view)
        // The first page holds 10 rows.
        until { ids(list).size == 10 }
        // 上一次刷新收尾前，autoLoadMore、筛选的 autoRefresh 都会被忽略
        TestServer.settled(refresh)
        refresh.autoLoadMore()
        // The ids are compared as a set, so 12 means two new rows without duplicates.
        until { ids(list).toSet().size == 12 }
        TestServer.settled(refresh)
        refresh.autoLoadMore()
        until { refresh.state == RefreshState.None }
        // A further load past the end leaves 12.
        assertEquals(12, ids(list).size)
        refresh.autoRefresh()
        // Refresh returns to the first page of 10.
        until { ids(list).size == 10 }
        TestServer.settled(refresh)

        pick(menu, 0, "文案策划")
        // The profession filter keeps the 6 matching rows.
        until { ids(list).size == 6 }
        assertTrue(beans<ListOrder>(list.recyclerView).all { it.profession == "文案策划" })
        TestServer.settled(refresh)
        pick(menu, 1, "广东省", "深圳市")
        until { ids(list).isEmpty() }
        // No match shows the empty view, child 1 of the SmartRecyclerView.
        assertEquals(View.VISIBLE, list.getChildAt(1).visibility)
        TestServer.settled(refresh)
        pick(menu, 0, "全部行业")
        // The profession is reset but the city pick still holds, so only id 3 remains.
        until { ids(list) == listOf(3L) }

        row(list.recyclerView!!, 0).performClick()
        // Tapping that row opens detail with id 3.
        assertEquals(3L, opened(main, DetailActivity::class.java).getLongExtra("id", 0))
    }

    @Test
    fun serviceSquareByProfession() {
        val main = main()
        main.tab(R.id.main_bottom_service_view)
        val list = main.findViewById<SmartRecyclerView>(R.id.service_square_lv)
        until { ids(list).size == 5 }
        TestServer.settled(main.findViewById(R.id.service_square_refresh))
        pick(main.findViewById(R.id.service_square_option_menu_view), 0, "推广运营")
        // The profession filter narrows the services to ids 10 and 11.
        until { ids(list).toSet() == setOf(10L, 11L) }
    }

    @Test
    fun professionPageTabsSortAndCity() {
        val act = Robolectric.buildActivity(CategoryOrderActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CategoryOrderActivity::class.java)
            .putExtra("category", "程序开发")).setup().visible().get()
        val vp = act.findViewById<ViewPager>(R.id.category_order_vp)
        val menu = act.findViewById<OptionMenuView>(R.id.category_order_option_menu_view)
        val refresh = act.findViewById<SmartRefreshLayout>(R.id.category_order_refresh)
        val demands = page<DemandListView>(vp)
        // Default order is ids 1, 2, 3; sorting by view count reorders them to 3, 1, 2.
        until { ids(demands) == listOf(1L, 2L, 3L) }
        TestServer.settled(refresh)
        pick(menu, 1, "浏览次数")
        until { ids(demands) == listOf(3L, 1L, 2L) }
        // 首次切到服务才加载，沿用当前筛选
        TestServer.settled(refresh)
        vp.currentItem = 1
        val services = page<ServiceListView>(vp)
        // The services page loads ids 7 and 8.
        until { ids(services) == listOf(7L, 8L) }
        TestServer.settled(refresh)
        pick(menu, 0, "广东省", "深圳市")
        // The city pick narrows the services to id 8.
        until { ids(services) == listOf(8L) }
    }

    @Test
    fun searchSuggestionKeywordAndSubjects() {
        val act = Robolectric.buildActivity(SearchActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
            .putExtra("type", 3)).setup().visible().get()
        val chips = act.findViewById<ViewGroup>(R.id.search_suggestions_flow_layout)
        val vp = act.findViewById<ViewPager>(R.id.search_vp)
        val refresh = act.findViewById<SmartRefreshLayout>(R.id.search_refresh)
        val et = act.findViewById<EditText>(R.id.search_bar_et)
        // The stub's suggestions give four chips.
        assertEquals(4, chips.childCount)
        (0 until chips.childCount).map { chips.getChildAt(it) }.first { find(it, "小程序开发") != null }.performClick()
        // Tapping a chip searches demands, fills the box and hides the suggestions.
        until { ids(page<DemandListView>(vp)) == listOf(1L) }
        assertEquals("小程序开发", et.text.toString())
        assertEquals(View.GONE, act.findViewById<View>(R.id.search_suggestions_ll).visibility)

        // 输入的关键词去掉空格
        TestServer.settled(refresh)
        et.setText("开 发")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Waits both for the refresh to finish and for the result to differ from the chip's single
        // row.
        until { refresh.state == RefreshState.None && ids(page<DemandListView>(vp)) != listOf(1L) }
        // Every result contains the joined keyword in its title or content.
        assertTrue(beans<ListOrder>(page<DemandListView>(vp).recyclerView).all { "开发" in it.title + it.content })
        vp.currentItem = 1
        until { ids(page<ServiceListView>(vp)).isNotEmpty() }
        TestServer.settled(refresh)
        vp.currentItem = 2
        val subjects = page<SubjectListView>(vp)
        // The subjects page holds two rows.
        until { beans<ListSubject>(subjects.recyclerView).size == 2 }
        // 专题加载更多到末页：已有结果保留
        TestServer.settled(refresh)
        refresh.autoLoadMore()
        until { refresh.state == RefreshState.None }
        assertEquals(listOf("热门开发需求", "优质开发服务"), beans<ListSubject>(subjects.recyclerView).map { it.title })
        row(subjects.recyclerView!!, 1).performClick()
        // The second subject opens SubjectActivity with id 3.
        assertEquals(3, opened(act, SubjectActivity::class.java).getIntExtra("id", 0))
    }
}
