/*
 * Callbacks the presenter drives. One invokeGetOrderList overload carries list data; the other
 * receives only the refresh flag when a load finishes.
 */
package com.priralia.sj.categoryOrder

import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder

interface ICategoryOrderView {
    fun invokeGetOrderList(type: Int, list: List<ListOrder>, isRefresh: Boolean)
    fun invokeGetOrderList(isRefresh: Boolean)
    fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean)
    fun invokeGetContactInfo(info: ContactInfo)
}
