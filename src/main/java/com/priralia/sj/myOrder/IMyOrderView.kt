/*
 * Callbacks that deliver loaded orders, stop refresh or load-more spinners, and report finished
 * visibility updates.
 */
package com.priralia.sj.myOrder

import com.priralia.base.entity.ListOrder

interface IMyOrderView {
    fun invokeGetMyOrderList(data: List<ListOrder>,type: Int, isRefresh: Boolean)
    fun invokeGetMyOrderList(isRefresh: Boolean)
    fun invokeUpdateShownState()
}
