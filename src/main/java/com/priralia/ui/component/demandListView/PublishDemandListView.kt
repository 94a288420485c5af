/*
 * Shows the user's published demand orders in a SmartRecyclerView and builds its adapter once, at
 * construction. It relays the adapter's item, contact, refresh and shown-state events to listeners
 * the host sets later. New pages come in through addData, and collect changes through
 * updateCollectState.
 */
package com.priralia.ui.component.demandListView

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

import com.priralia.base.entity.ListOrder
import com.priralia.ui.component.IOrderListView
import com.priralia.ui.widget.SmartRecyclerView

/**
 * 我发布的需求列表
 */
class PublishDemandListView : SmartRecyclerView, IOrderListView {

	/**
	 * Both constructors end in initView, by which time the listener fields below are already
	 * null-initialized.
	 */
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

	private fun initView() {
		recyclerView?.run {
			layoutManager = LinearLayoutManager(this@PublishDemandListView.context)
		}
		recyclerView?.run {
			val adapter = PublishDemandListAdapter(this@PublishDemandListView.context)

			// These lambdas read the fields at click time, so listeners set after construction
			// still take effect.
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
		// Cast as nullable, so without a recycler view the adapter is null and the add is skipped.
		val adapter = recyclerView?.adapter as PublishDemandListAdapter?
		adapter?.addAll(list, isRefresh)
		renderEmptyView()
	}

	/**
	 * Only the first bean with a matching id is changed; an unknown id changes nothing, but the
	 * list is redrawn either way.
	 */
	override fun updateCollectState(id: Long, collectState: Boolean) {
		var adapter = recyclerView?.adapter as PublishDemandListAdapter?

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

	/**
	 * Not part of IOrderListView, so callers need this concrete type to register it.
	 */
	fun onRefreshClick(listener: (orderId: Long) -> Unit) {
		mOnRefreshClickListener = listener
	}

	fun onUpdateShownState(listener: (orderId: Long, shownState: Boolean) -> Unit) {
		mOnUpdateShownStateListener = listener
	}

}
