/*
 * Declares an order list's tap callbacks keyed by order id, plus updating one item's collect state
 * and feeding it orders.
 */
package com.priralia.ui.component

import com.priralia.base.entity.ListOrder

interface IOrderListView {

    fun onContactClick(listener: (orderId: Long) -> Unit)

    fun onItemClick(listener: (orderId: Long) -> Unit)

    fun onCollectClick(listener: (orderId: Long, collectState: Boolean) -> Unit)

    fun updateCollectState(id: Long, collectState: Boolean)

    fun addData(list: List<ListOrder>, isRefresh: Boolean = false)
}
