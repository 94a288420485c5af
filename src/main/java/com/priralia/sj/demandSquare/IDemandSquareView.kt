/*
 * Results the presenter delivers to the demand square view. The list callback has two overloads:
 * one with data and one with only the refresh flag.
 */
package com.priralia.sj.demandSquare

import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder

/**
 *功能：需求广场 V 接口
 */
interface IDemandSquareView {

    fun invokeGetDemandList(data: List<ListOrder>, isRefresh: Boolean)
    fun invokeGetDemandList(isRefresh: Boolean)
    fun invokeUpdateCollectState( type: Int, id: Long, collectState: Boolean)
    fun invokeGetContactInfo(info: ContactInfo)
}
