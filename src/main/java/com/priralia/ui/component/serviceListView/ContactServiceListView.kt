/*
 * Shows a vertical list of ListOrder rows through a ContactServiceListAdapter created at
 * construction. The adapter's callbacks forward ids to this view's listener fields, which are read
 * at click time, so callers may register listeners at any point. Data and state changes go through
 * the adapter and end in a full refresh.
 */
package com.priralia.ui.component.serviceListView

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

import com.priralia.base.entity.ListOrder
import com.priralia.ui.component.IOrderListView
import com.priralia.ui.widget.SmartRecyclerView

class ContactServiceListView : SmartRecyclerView, IOrderListView {

    private var mOnItemClickListener: ((id: Long) -> Unit)? = null
    private var mOnCommentClickListener: ((id: Long) -> Unit)? = null
    private var mOnContactClickListener: ((id: Long) -> Unit)? = null
    private var mOnCollectClickListener: ((id: Long, collectState: Boolean) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    /**
     * Both constructors run this; if getRecyclerView() returns null, nothing is installed and the
     * later methods do nothing.
     */
    private fun initView() {
        //  1.设置RecyclerView的样式
        getRecyclerView()?.layoutManager = LinearLayoutManager(context)

        //  2.设置RecyclerView的适配器
        getRecyclerView()?.adapter = ContactServiceListAdapter(context).apply {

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
        // The cast yields null when no adapter is set, and then the flag is not stored and no
        // refresh happens.
        val adapter = getRecyclerView()?.adapter as ContactServiceListAdapter?
        adapter?.apply {
            mCommentIsShown = isShown
        }?.notifyDataSetChanged()
    }

    override fun addData(list: List<ListOrder>, isRefresh: Boolean) {
        val adapter = getRecyclerView()?.adapter as ContactServiceListAdapter?
        adapter?.addAll(list, isRefresh)
        renderEmptyView()
    }

    override fun updateCollectState(id: Long, collectState: Boolean) {

        val adapter = getRecyclerView()?.adapter as ContactServiceListAdapter?
        adapter?.beans?.find {
            it.id == id
        }?.also {
            it.collectState = collectState
        }

        adapter?.notifyDataSetChanged()


    }


    override fun onItemClick(listener: (id: Long) -> Unit) {
        mOnItemClickListener = listener
    }

    fun onCommentClick(listener: (id: Long) -> Unit) {
        mOnCommentClickListener = listener
    }

    override fun onContactClick(listener: (id: Long) -> Unit) {
        mOnContactClickListener = listener
    }

    override fun onCollectClick(listener: (id: Long, collectState: Boolean) -> Unit) {
        mOnCollectClickListener = listener
    }


}
