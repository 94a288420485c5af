/*
 * Shows a list of orders in a SmartRecyclerView that uses a vertical LinearLayoutManager and a
 * PublishServiceListAdapter. It passes the adapter's item, contact, refresh and shown-state events
 * on to callbacks the owner registers. Each adapter event goes through a nullable field that is
 * read when the event happens, so callbacks can be set after construction, and events before that
 * are dropped. Rows come in through addData, and collect-state changes come in through
 * updateCollectState.
 */
package com.priralia.ui.component.serviceListView

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

import com.priralia.base.entity.ListOrder
import com.priralia.ui.component.IOrderListView
import com.priralia.ui.widget.SmartRecyclerView

class PublishServiceListView : SmartRecyclerView, IOrderListView {

	constructor(context: Context) : super(context) {
		initView()
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		initView()
	}

	private var mOnItemClickListener: ((orderId: Long) -> Unit)? = null
	private var mOnContactClickListener: ((orderId: Long) -> Unit)? = null
	private var mOnRefreshClickListener: ((orderId: Long) -> Unit)? = null
	private var mOnCollectClickListener: ((orderId: Long, collectState: Boolean) -> Unit)? = null
	private var mOnUpdateShownStateListener: ((orderId: Long, shownState: Boolean) -> Unit)? = null

	/**
	 * Both constructors call this, so the layout manager is always set before the adapter is
	 * attached; each block is skipped while recyclerView is null.
	 */
	private fun initView() {
		recyclerView?.run {
			layoutManager = LinearLayoutManager(this@PublishServiceListView.context)
		}
		recyclerView?.run {
			val adapter = PublishServiceListAdapter(this@PublishServiceListView.context)

			adapter.onItemClick {
				mOnItemClickListener?.invoke(it)
			}
			adapter.onContactClick {
				mOnContactClickListener?.invoke(it)
			}
			adapter.onRefreshClick {
				mOnRefreshClickListener?.invoke(it)
			}
			adapter.onUpdateShownState { id, shownState ->
				mOnUpdateShownStateListener?.invoke(id, shownState)
			}

			this.adapter = adapter
		}
	}

	override fun addData(list: List<ListOrder>, isRefresh: Boolean) {
		// The nullable cast gives null when no adapter is set, which makes addAll a no-op, and it
		// throws if the adapter has another type.
		val adapter = recyclerView?.adapter as PublishServiceListAdapter?
		adapter?.addAll(list, isRefresh)
		// This runs after addAll so that it sees the adapter's updated contents.
		renderEmptyView()
	}

	override fun updateCollectState(id: Long, collectState: Boolean) {
		// Only the first bean with a matching id is changed; with no match nothing changes, but
		// the whole list is still rebound by notifyDataSetChanged.
		var adapter = recyclerView?.adapter as PublishServiceListAdapter?

		adapter?.beans?.find {
			it.id == id
		}?.run {
			this.collectState = collectState
		}
		adapter?.notifyDataSetChanged()
	}

	override fun onItemClick(listener: (orderId: Long) -> Unit) {
		mOnItemClickListener = listener
	}

	override fun onContactClick(listener: (orderId: Long) -> Unit) {
		mOnContactClickListener = listener
	}

	override fun onCollectClick(listener: (orderId: Long, collectState: Boolean) -> Unit) {
		mOnCollectClickListener = listener
	}

	fun onRefreshClick(listener: (orderId: Long) -> Unit) {
		mOnRefreshClickListener = listener
	}

	fun onUpdateShownState(listener: (orderId: Long, shownState: Boolean) -> Unit) {
		mOnUpdateShownStateListener = listener
	}

}
