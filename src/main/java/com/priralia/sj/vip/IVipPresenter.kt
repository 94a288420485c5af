/*
 * Contract for the VIP screen presenter: call init first, then getVipInfo, and destroy last.
 */
package com.priralia.sj.vip

import com.priralia.base.data.IDataManager

interface IVipPresenter {
    fun init(view: IVipView, dataManager: IDataManager)
    fun destroy()
    fun getVipInfo()
}
