/*
 * Contract between the category order screen and its presenter. init must be called before any
 * request, and destroy releases the view and the data source.
 */
package com.priralia.sj.categoryOrder

import com.priralia.base.data.IDataManager
import com.priralia.base.entity.OrderSearchParams

interface ICategoryOrderPresenter {
    fun init(view: ICategoryOrderView, dataManager: IDataManager)
    fun destroy()
    fun getOrderList(type: Int, category: Int, searchParams: OrderSearchParams, isRefresh: Boolean)
    fun updateCollectState(type: Int, id: Long, collectState: Boolean)
    fun getContactInfo(type: Int, id: Long)
    fun revokeContactInfo(id: Long)
}
