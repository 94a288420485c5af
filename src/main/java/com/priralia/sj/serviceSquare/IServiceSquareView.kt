/*
 * Callbacks into the screen: list data with its refresh flag, a separate end-of-request signal,
 * collect-state results and fetched contact info.
 */
package com.priralia.sj.serviceSquare

import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder

interface IServiceSquareView {
    fun invokeGetServiceList(data: List<ListOrder>, isRefresh: Boolean)
    fun invokeGetServiceList(isRefresh: Boolean)
    fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean)
    fun invokeGetContactInfo(info: ContactInfo)
}
