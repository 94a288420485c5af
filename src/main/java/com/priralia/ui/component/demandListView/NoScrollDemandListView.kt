/*
 * Shows orders in a vertical list whose adapter forwards item, collect and contact clicks to
 * listeners held by this view. Data enters through addData, which hands it to the adapter and then
 * refreshes the empty view, and updateCollectState edits one row in place and redraws the list.
 */
package com.priralia.ui.component.demandListView

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import com.priralia.base.entity.ListOrder
import com.priralia.ui.component.IOrderListView
import com.priralia.ui.widget.NoScrollSmartRecyclerView

class NoScrollDemandListView : NoScrollSmartRecyclerView, IOrderListView {

  /**
   * These are read only when a click happens, so the setters may be called after construction;
   * while a field is null, its clicks are dropped.
   */
  private var mOnItemClickListener: ((Long) -> Unit)? = null
  private var mOnContactClickListener: ((orderId: Long) -> Unit)? = null
  private var mOnCollectClickListener: ((id: Long, collectState: Boolean) -> Unit)? = null

  constructor(context: Context) : super(context) {
    initView()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initView()
  }

  private fun initView() {
    // If recyclerView is null, no adapter is attached, and every later adapter cast in this class
    // yields null, so those calls do nothing.
    recyclerView?.layoutManager = LinearLayoutManager(context)
    recyclerView?.let {
      val adapter = DemandListAdapter(context).apply {
        onItemClick { mOnItemClickListener?.invoke(it) }
        onCollectClick { id, collectState -> mOnCollectClickListener?.invoke(id, collectState) }
        onContactClick { mOnContactClickListener?.invoke(it) }
      }
      it.adapter = adapter
    }
  }

  override fun addData(list: List<ListOrder>, isRefresh: Boolean) {
    (recyclerView?.adapter as? DemandListAdapter)?.addAll(list, isRefresh)
    // Runs after addAll, and also when the adapter cast fails.
    renderEmptyView()
  }

  override fun updateCollectState(id: Long, collectState: Boolean) {
    (recyclerView?.adapter as? DemandListAdapter)?.let {
      // Only the first bean with a matching id is changed; with no match nothing changes, but the
      // whole list is still redrawn.
      it.beans.find { it.id == id }?.collectState = collectState
    }
    (recyclerView?.adapter as? DemandListAdapter)?.notifyDataSetChanged()
  }

  override fun onItemClick(listener: (id: Long) -> Unit) {
    mOnItemClickListener = listener
  }

  override fun onContactClick(listener: (orderId: Long) -> Unit) {
    mOnContactClickListener = listener
  }

  override fun onCollectClick(listener: (id: Long, collectState: Boolean) -> Unit) {
    mOnCollectClickListener = listener
  }
}
