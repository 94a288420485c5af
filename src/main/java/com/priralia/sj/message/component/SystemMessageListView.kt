/*
 * Shows messages in a SmartRecyclerView with swipe-to-delete turned on. Each deleted id is passed
 * on to the callback given to onDelete.
 */
package com.priralia.sj.message.component

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import com.priralia.base.entity.Message
import com.priralia.ui.widget.SmartRecyclerView

class SystemMessageListView : SmartRecyclerView {
    private lateinit var mAdapter: MessageListAdapter


    constructor(context: Context) : super(context) {
        initView();
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView();
    }

    private fun initView() {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        mAdapter = MessageListAdapter(context)
        recyclerView?.adapter = mAdapter

        mAdapter.setSwipeEnable(true)
        // The lambda reads the field each time it runs, so onDelete can be called after setup and
        // a later call replaces the callback.
        mAdapter.mOnDeleteMessageClickListener = { mOnDeleteMessageClickListener?.invoke(it) }
    }

    fun addData(data: List<Message>, isRefresh: Boolean) {
        mAdapter.addAll(data, isRefresh)
        // Runs after the adapter has the batch, so the empty state is checked against the new
        // data.
        renderEmptyView()
    }

    private var mOnDeleteMessageClickListener: ((id: Long) -> Unit)? = null
    fun onDelete(onDeleteMessageClickListener: ((id: Long) -> Unit)) {
        mOnDeleteMessageClickListener = onDeleteMessageClickListener
    }
}
