/*
 * Calls the demand square view makes on its presenter. init must come before any request, and
 * destroy ends the pairing.
 */
package com.priralia.sj.demandSquare

import com.priralia.base.data.IDataManager
import com.priralia.base.entity.OrderSearchParams

/**
 *功能：需求广场 P 接口
 */
interface IDemandSquarePresenter {
    fun init(view: IDemandSquareView, dataManager: IDataManager)
    fun destroy()

    fun getDemandList(searchParams: OrderSearchParams, isRefresh: Boolean)
    fun updateCollectState( type: Int, id: Long, collectState: Boolean)
    fun getContactInfo(type: Int, id: Long)
    fun revokeContactInfo(id: Long)

}
