/*
 * Actions the order detail screen asks of its presenter, each needing init first. Most take type
 * and id. In getOrderInfo, type 1 or 2 picks which detail lookup runs.
 */
package com.priralia.sj.detail

import com.priralia.base.data.IDataManager

/**
 *功能：订单详情 P 接口
 */
interface IDetailPresenter {

    fun init(view: IDetailView, dataManager: IDataManager)
    fun destroy()

    fun getOrderInfo(type: Int, id: Long)
    fun getMessages(type: Int, id: Long)
    fun updateCollectState(type: Int, id: Long, collectState: Boolean)
    fun getContactInfo(type: Int, id: Long)
    fun revokeContactInfo(id: Long)
    fun topOrder(type: Int, id: Long)
    fun colorfulOrder(type: Int, id: Long)
    fun refreshOrder(type: Int, id: Long)
    fun sendMessage(type: Int, id: Long, message:String, pid: Long)
}
