/*
 * Shows a list of service orders in a vertical list and forwards item, collect and contact clicks
 * to whoever registers for them. The view builds a ServiceListAdapter once at construction and
 * relays each of the adapter's three callbacks to its own listener fields. Callers fill it through
 * addData and change one row's collect state through updateCollectState.
 */
package com.priralia.ui.component.serviceListView

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

import com.priralia.base.entity.ListOrder
import com.priralia.ui.component.IOrderListView
import com.priralia.ui.widget.SmartRecyclerView

class ServiceListView : SmartRecyclerView, IOrderListView {
    /**
     * Null until a caller registers one; the adapter's lambdas read these fields at click time, so
     * listeners set after construction still receive clicks.
     */
    private var mOnItemClickListener: ((Long) -> Unit)? = null
    private var mOnCollectClickListener: ((Long, Boolean) -> Unit)? = null
    private var mOnContactClickListener: ((Long) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@ServiceListView.context)
        }
        recyclerView?.apply {
            // The adapter is created once here, so addData and updateCollectState must cast back
            // to ServiceListAdapter to reach its data.
            this.adapter = ServiceListAdapter(this@ServiceListView.context).apply {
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
    }

    override fun addData(
        list: List<ListOrder>,
        isRefresh: Boolean
    ) {
        (recyclerView?.adapter as? ServiceListAdapter)?.addAll(list, isRefresh)
        // Runs after addAll so the empty view is rendered against the list that now holds the new
        // data.
        renderEmptyView()
    }

    /**
     * When no bean has the given id nothing changes, but the whole list is still redrawn, because
     * apply returns the adapter either way.
     */
    override fun updateCollectState(id: Long, collectState: Boolean) {
        (recyclerView?.adapter as? ServiceListAdapter)?.apply {
            beans.find { it.id == id }?.apply {
                this.collectState = collectState
            }
        }?.notifyDataSetChanged()
    }

    /**
     * Replaces any earlier listener; only the most recent one is called.
     */
    override fun onItemClick(listener: (Long) -> Unit) {
        this.mOnItemClickListener = listener
    }

    override fun onContactClick(listener: (Long) -> Unit) {
        this.mOnContactClickListener = listener
    }

    override fun onCollectClick(listener: (Long, Boolean) -> Unit) {
        this.mOnCollectClickListener = listener
    }

}
