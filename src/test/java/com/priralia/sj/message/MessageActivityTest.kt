package com.priralia.sj.message

import android.support.v4.view.ViewPager
import com.priralia.TestServer
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.utils.SPUtil
import com.priralia.sj.R
import com.priralia.sj.me.*
import com.priralia.sj.message.component.*
import com.priralia.sj.web.SimpleWebActivity
import com.priralia.ui.widget.SmartRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer

/** J29: system notices (paged, deleted by the swipe menu) and the broadcasts tab. */
@RunWith(RobolectricTestRunner::class)
class MessageActivityTest {

    @Before
    fun setUp() = resetAll()

    @Test
    fun systemNoticesPageAndDeleteThenBroadcasts() {
        // 李四 leaves 11 messages on 张三's demand: 张三 gets 11 notices besides the seeded one
        val dm = DataManagerFactory.getDataManager()
        // Messages are sent with 李四's token, so the notices land on 张三, who is logged in next.
        SPUtil.put("sp_token_key", StubServer.tokenFor("13800000002"))
        // 11 sends plus the seeded notice make 12, more than the first page of 10.
        repeat(11) { TestServer.await(dm.sendOrderMessage(3, 1, "留言$it", 0)) }
        loginAs("13800000001")

        val screen = start(MessageActivity::class.java)
        val root = screen.window.decorView
        val system = find(root, SystemMessageListView::class.java).recyclerView!!
        val systemAdapter = system.adapter as MessageListAdapter
        waitUntil { systemAdapter.beans.size == 10 }
        assertEquals("您发布的信息收到新留言", systemAdapter.beans[0].title)
        // Newest first: "留言10" is the last of the 11 sends (0..10).
        assertEquals("留言10", systemAdapter.beans[0].comment)
        val refresh = find(root, SmartRefreshLayout::class.java)
        // while the last refresh is finishing, autoLoadMore and autoRefresh are ignored
        TestServer.settled(refresh)
        // Load more brings the remaining 2 (12 in all); the seeded notice is the oldest, so it
        // comes last.
        refresh.autoLoadMore()
        waitUntil { systemAdapter.beans.size == 12 }
        assertEquals("认证通过", systemAdapter.beans.last().title)

        // the swipe menu's delete: gone from the list and from the server
        layout(system)
        val first = systemAdapter.beans[0]
        click(system.getChildAt(0), R.id.message_item_delete_tv)
        // The row leaves the list at once, before the server answers.
        assertEquals(11, systemAdapter.beans.size)
        // Lets the delete reach the server before the refresh reads the list again.
        settle()
        refresh.autoRefresh()
        // 11 notices remain on the server, and the refresh shows the first page of 10.
        waitUntil { systemAdapter.beans.size == 10 }
        assertFalse(first in systemAdapter.beans)
        // The refresh rebinds the rows, so the list is laid out again before the click.
        layout(system)
        click(system.getChildAt(0), R.id.message_item_rl)
        nextOf(screen, SimpleWebActivity::class.java)

        // broadcasts load on the first visit of their tab, under the fixed customer-care row
        TestServer.settled(refresh)
        // Switching pages is what triggers the broadcasts' first load.
        root.findViewById<ViewPager>(R.id.message_vp).currentItem = 1
        val broadcasts = find(root, BroadcastMessageListView::class.java)
        val broadcastAdapter = find(broadcasts, SmartRecyclerView::class.java).recyclerView!!.adapter as MessageListAdapter
        waitUntil { broadcastAdapter.beans.isNotEmpty() }
        assertEquals(listOf("道具限时优惠", "新用户福利"), broadcastAdapter.beans.map { it.title })
        click(broadcasts, R.id.message_item_rl)
        assertTrue(nextOf(screen, SimpleWebActivity::class.java).getStringExtra("url")!!.endsWith("/h5/client.html"))
    }
}
