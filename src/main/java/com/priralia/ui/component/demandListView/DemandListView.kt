/*
 * Shows demand orders as a vertical list inside a SmartRecyclerView and wires a DemandListAdapter
 * at construction. The adapter's item, contact and collect callbacks are relayed to listeners
 * registered on this view. addData hands new orders to the adapter and then refreshes the empty
 * view. updateCollectState changes one order's collect flag in place and redraws the list.
 */
package com.priralia.ui.component.demandListView

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import com.priralia.base.entity.ListOrder
import com.priralia.ui.component.IOrderListView
import com.priralia.ui.widget.SmartRecyclerView

/**
 * Desc: // 需求列表View
 */
class DemandListView : SmartRecyclerView, IOrderListView {

    constructor(context: Context)
            : super(context) {
        // Both constructors run the same setup, so a view built from code or from XML gets the
        // same configured list.
        initView()
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // initialize RecyclerView
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@DemandListView.context)
        }

        // initialize Adapter
        recyclerView?.apply {
            // These lambdas read this view's listener fields when a tap happens, not when they are
            // wired, so listeners registered later still receive events.
            adapter = DemandListAdapter(this@DemandListView.context).apply {
                onItemClick { mOnItemClickListener?.invoke(it) }

                onCollectClick { id, isCollect -> mOnCollectClickListener?.invoke(id, isCollect) }

                onContactClick { mOnContactClickListener?.invoke(it) }
            }
        }
    }

    override fun addData(list: List<ListOrder>, isRefresh: Boolean) {
        (recyclerView?.adapter as DemandListAdapter?)?.addAll(list, isRefresh)
        // Runs after the adapter has the new items, so the empty state reflects them.
        renderEmptyView()
    }

    override fun updateCollectState(id: Long, collectState: Boolean) {
        (recyclerView?.adapter as DemandListAdapter?)?.apply {
            // Only the first order with this id is changed; if none matches nothing changes, but
            // the list is still redrawn.
            beans.find { it.id == id }?.collectState = collectState
            notifyDataSetChanged()
        }
    }

    /**
     * Null until registered; taps that arrive earlier are ignored.
     */
    private var mOnItemClickListener: ((Long) -> Unit)? = null
    private var mOnContactClickListener: ((Long) -> Unit)? = null
    private var mOnCollectClickListener: ((Long, Boolean) -> Unit)? = null

    override fun onItemClick(listener: (Long) -> Unit) {
        mOnItemClickListener = listener
    }

    override fun onContactClick(listener: (Long) -> Unit) {
        mOnContactClickListener = listener
    }

    override fun onCollectClick(listener: (Long, Boolean) -> Unit) {
        mOnCollectClickListener = listener
    }

}
