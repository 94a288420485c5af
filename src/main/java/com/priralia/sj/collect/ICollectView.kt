/*
 * Callbacks the collect presenter uses to deliver results. invokeGetCollectList comes from the
 * finish callback of either list request. The typed list callbacks receive the loaded page and the
 * refresh flag.
 */
package com.priralia.sj.collect

import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.ListSubject

interface ICollectView {

    // 获取收藏列表
    fun invokeGetCollectList(isRefresh: Boolean)

    // 获取收藏订单列表
    fun invokeGetCollectOrderList(data: List<ListOrder>, type: Int, isRefresh: Boolean)

    // 获取收藏专题列表
    fun invokeGetCollectSubjectList(data: List<ListSubject>, isRefresh: Boolean)

    // 更新收藏状态
    fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean)

    // 查看联系方式
    fun invokeGetContactInfo(info: ContactInfo)
}
