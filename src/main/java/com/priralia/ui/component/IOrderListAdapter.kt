/*
 * Declares the tap callbacks an order list adapter exposes, each keyed by order id.
 */
package com.priralia.ui.component

interface IOrderListAdapter {

    fun onContactClick(listener: (orderId: Long) -> Unit)

    fun onItemClick(listener: (orderId: Long) -> Unit)

    fun onCollectClick(listener: (orderId: Long, collectState: Boolean) -> Unit)
}
