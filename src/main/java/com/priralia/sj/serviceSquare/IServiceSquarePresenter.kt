/*
 * Presenter contract for the service square screen; the other methods act only after init supplies
 * the view and data manager, and destroy drops both.
 */
package com.priralia.sj.serviceSquare

import com.priralia.base.data.IDataManager
import com.priralia.base.entity.OrderSearchParams

interface IServiceSquarePresenter {
    fun init(view: IServiceSquareView, dataManager: IDataManager)
    fun destroy()

    fun getServiceList(searchParams: OrderSearchParams, isRefresh: Boolean)
    fun updateCollectState(type: Int, id: Long, collectState: Boolean)
    fun getContactInfo(type: Int, id: Long)
    fun revokeContactInfo(id: Long)
}
