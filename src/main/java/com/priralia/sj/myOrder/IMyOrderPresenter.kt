/*
 * Contract for the order screen's presenter: init binds view and data source first, destroy
 * releases them last.
 */
package com.priralia.sj.myOrder

import com.priralia.base.data.IDataManager

interface IMyOrderPresenter {
    fun init(view: IMyOrderView, dataManager: IDataManager)

    fun destroy()

    fun getMyOrderList(type: Int, isRefresh: Boolean)

    fun updateShownState(id: Long, type: Int, shownState: Boolean)
}
