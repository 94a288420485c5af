/*
 * A SmartRecyclerView that lists ListOrder rows through its own ContactDemandListAdapter, which
 * both constructors create with a LinearLayoutManager. Adapter clicks are passed on to listeners
 * stored in this view. Data, collect state and the comment flag all change through that adapter,
 * followed by a full redraw or an empty-view update.
 */
package com.priralia.ui.component.demandListView

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

import com.priralia.base.entity.ListOrder
import com.priralia.ui.component.IOrderListView
import com.priralia.ui.widget.SmartRecyclerView

class ContactDemandListView : SmartRecyclerView, IOrderListView {
    private var mOnItemClickListener: ((Long) -> Unit)? = null
    private var mOnContactClickListener: ((Long) -> Unit)? = null
    private var mOnCommentClickListener: ((Long) -> Unit)? = null
    private var mOnCollectClickListener: ((id: Long, state: Boolean) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The lambdas read the listener fields at click time, so onItemClick and the other setters
        // can be called any time after construction.
        recyclerView?.adapter = ContactDemandListAdapter(context).apply {
            onItemClick {
                mOnItemClickListener?.invoke(it)
            }
            onCommentClick {
                mOnCommentClickListener?.invoke(it)
            }
            onContactClick {
                mOnContactClickListener?.invoke(it)
            }
        }
    }
    fun setCommentShownState(isShown: Boolean) {
        // If recyclerView is null, the cast gives null and the method does nothing.
        val adapter = recyclerView?.adapter as ContactDemandListAdapter?
        adapter?.mCommentIsShown = isShown
        adapter?.notifyDataSetChanged()
    }

    override fun addData(list: List<ListOrder>, isRefresh: Boolean) {
        (recyclerView?.adapter as ContactDemandListAdapter?)?.addAll(list, isRefresh)
        // This runs after the adapter is filled, so the empty view reflects the new item count.
        renderEmptyView()
    }

    override fun updateCollectState(id: Long, collectState: Boolean) {
        val adapter = recyclerView?.adapter as ContactDemandListAdapter?
        adapter?.beans?.firstOrNull { it.id == id }?.let {
            it.collectState = collectState
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(listener: (id: Long) -> Unit) {
        mOnItemClickListener = listener
    }

    override fun onContactClick(listener: (id: Long) -> Unit) {
        mOnContactClickListener = listener
    }

    fun onCommentClick(listener: (id: Long) -> Unit) {
        mOnCommentClickListener = listener
    }

    override fun onCollectClick(listener: (Long, Boolean) -> Unit) {
        mOnCollectClickListener = listener
    }
}
