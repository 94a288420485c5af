/*
 * A vertical list of service orders that builds its own ServiceListAdapter at construction and
 * passes the adapter's item, contact and collect clicks on to listeners that callers register
 * through the IOrderListView methods. New data goes through addData to the adapter, and the empty
 * view is then redrawn. A change to a collect state is written onto the matching bean in place,
 * and the whole list is then redrawn.
 */
package com.priralia.ui.component.serviceListView

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import com.priralia.base.entity.ListOrder
import com.priralia.ui.component.IOrderListView
import com.priralia.ui.widget.NoScrollSmartRecyclerView

/**
 * 自定义服务订单列表
 */
class NoScrollServiceListView : NoScrollSmartRecyclerView, IOrderListView {
    /**
     * The adapter lambdas read these fields when a click happens, so a listener registered after
     * construction still receives clicks; while a field is null, its clicks are dropped.
     */
    private var mOnItemClickListener: ((id: Long) -> Unit)? = null
    private var mOnContactClickListener: ((id: Long) -> Unit)? = null
    private var mOnCollectClickListener: ((id: Long, state: Boolean) -> Unit)? = null


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // recyclerView is nullable; if it is null here, no adapter is installed and later addData
        // and updateCollectState calls do nothing.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = ServiceListAdapter(context).apply {
            onItemClick {
                mOnItemClickListener?.invoke(it)
            }
            onCollectClick { id, collectState ->
                mOnCollectClickListener?.invoke(id, collectState)
            }
            onContactClick {
                mOnContactClickListener?.invoke(it)
            }
        }
    }

    override fun addData(list: List<ListOrder>, isRefresh: Boolean) {
        (recyclerView?.adapter as ServiceListAdapter?)?.addAll(list, isRefresh)
        // This runs after addAll, so the empty view is decided from the updated list.
        renderEmptyView()
    }

    override fun updateCollectState(id: Long, collectState: Boolean) {
        (recyclerView?.adapter as ServiceListAdapter?)?.run {
            // Only the first bean with this id is changed; with no match nothing changes, yet the
            // full redraw below still runs.
            beans.find { it.id == id }?.apply {
                this.collectState = collectState
            }

            notifyDataSetChanged()
        }
    }

    override fun onItemClick(listener: (id: Long) -> Unit) {
        mOnItemClickListener = listener
    }

    override fun onContactClick(listener: (id: Long) -> Unit) {
        mOnContactClickListener = listener
    }

    override fun onCollectClick(listener: (id: Long, state: Boolean) -> Unit) {
        mOnCollectClickListener = listener
    }
}
