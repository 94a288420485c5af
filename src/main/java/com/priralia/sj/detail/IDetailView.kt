/*
 * Results delivered to the order detail view. invokeUseTool is shared by all three tool actions,
 * and invokeSendMessage carries no data, only that posting succeeded.
 */
package com.priralia.sj.detail

import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.OrderInfo
import com.priralia.base.entity.OrderMessage

/**
 *功能：订单详情页 V 接口
 */
interface IDetailView {

    fun invokeGetOrderInfo(info: OrderInfo)
    fun invokeUpdateCollectState(id: Long, collectState: Boolean)
    fun invokeGetContactInfo(info: ContactInfo)
    fun invokeGetOrderMessage(data: List<OrderMessage>)
    fun invokeUseTool()
    fun invokeSendMessage()
}
