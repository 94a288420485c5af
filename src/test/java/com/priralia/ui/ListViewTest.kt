/*
 * Tests the paging rules of SuperRvAdapter inside a SmartRecyclerView: addAll with the refresh
 * flag replaces the items, and without it appends them. renderEmptyView shows the empty view only
 * while the adapter has no items. The adapter binds nothing, since only the item list, the count
 * and the empty view's visibility are checked.
 */
package com.priralia.ui

import android.app.Application
import android.view.View
import com.priralia.ui.adapter.SuperRvAdapter
import com.priralia.ui.widget.SmartRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** 列表的分页规则：加载更多追加、刷新替换；空列表时显示空视图 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListViewTest {

    private val context = RuntimeEnvironment.getApplication()

    private class StringAdapter(context: Application) : SuperRvAdapter<String>(context) {
        // A platform layout, so the test needs no app resources.
        override fun getItemLayoutID(viewType: Int): Any = android.R.layout.simple_list_item_1
        override fun onBindDataToView(holder: SuperRvViewHolder, bean: String, position: Int) {}
    }

    @Test
    fun pagingAndEmptyView() {
        val list = SmartRecyclerView(context)
        val adapter = StringAdapter(context)
        list.recyclerView?.adapter = adapter
        // The list's second child is used as its empty view.
        val emptyView = list.getChildAt(1)

        adapter.addAll(emptyList(), true)
        list.renderEmptyView()
        assertEquals(View.VISIBLE, emptyView.visibility)

        adapter.addAll(listOf("a", "b"), true)
        adapter.addAll(listOf("c"))
        list.renderEmptyView()
        assertEquals(listOf("a", "b", "c"), adapter.beans)
        assertEquals(3, adapter.itemCount)
        assertEquals(View.GONE, emptyView.visibility)

        // A refresh drops a, b and c, leaving only the new page.
        adapter.addAll(listOf("d"), isRefresh = true)
        // Removing an item that is not there leaves the list unchanged.
        adapter.beans.remove("x")
        assertEquals(listOf("d"), adapter.beans)

        // Refreshing with an empty page empties the list again, so the empty view comes back.
        adapter.addAll(emptyList(), true)
        list.renderEmptyView()
        assertEquals(View.VISIBLE, emptyView.visibility)
    }
}
