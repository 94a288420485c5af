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

	constructor(context: Context) : super(context) {
		initView()
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		initView()
	}

	private var mOnItemClickListener: ((bigDemandId: Long) -> Unit)? = null
	private var mOnContactClickListener: ((bigDemandId: Long) -> Unit)? = null
	private var mOnRefreshClickListener: ((bigDemandId: Long) -> Unit)? = null
	private var mOnCollectClickListener: ((bigDemandId: Long, collectState: Boolean) -> Unit)? = null
	private var mOnUpdateShownStateListener: ((bigDemandId: Long, shownState: Boolean) -> Unit)? = null

	private fun initView() {
		recyclerView?.run {
			layoutManager = LinearLayoutManager(this@PublishDemandListView.context)
		}
		recyclerView?.run {
			val adapter = PublishDemandListAdapter(this@PublishDemandListView.context)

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
		val adapter = recyclerView?.adapter as PublishDemandListAdapter?
		adapter?.addAll(list, isRefresh)
		renderEmptyView()
	}

	override fun updateCollectState(id: Long, collectState: Boolean) {
		var adapter = recyclerView?.adapter as PublishDemandListAdapter?

		adapter?.beans?.find {
			it.id == id
		}?.run {
			this.collectState = collectState
		}
		adapter?.notifyDataSetChanged()
	}

	override fun onItemClick(listener: (bigDemandId: Long) -> Unit) {
		mOnItemClickListener = listener
	}

	override fun onContactClick(listener: (bigDemandId: Long) -> Unit) {
		mOnContactClickListener = listener
	}

	override fun onCollectClick(listener: (bigDemandId: Long, collectState: Boolean) -> Unit) {
		mOnCollectClickListener = listener
	}

	fun onRefreshClick(listener: (bigDemandId: Long) -> Unit) {
		mOnRefreshClickListener = listener
	}

	fun onUpdateShownState(listener: (bigDemandId: Long, shownState: Boolean) -> Unit) {
		mOnUpdateShownStateListener = listener
	}

}
