/*
 * Declares the collect-screen actions. init must supply the view and data manager before the other
 * calls, and destroy releases them.
 */
package com.priralia.sj.collect

import com.priralia.base.data.IDataManager

interface ICollectPresenter {

    // 初始化
    fun init(view: ICollectView, dataManager: IDataManager)

    // 销毁
    fun destroy()

    // 获取收藏列表
    fun getCollectList(type: Int, isRefresh: Boolean)

    // 更新收藏状态
    fun updateCollectState(type: Int, id: Long, collectState: Boolean)

    // 查看联系方式
    fun getContactInfo(type: Int, id: Long)

    // 撤销查看联系方式
    fun revokeContactInfo(id: Long)
}
