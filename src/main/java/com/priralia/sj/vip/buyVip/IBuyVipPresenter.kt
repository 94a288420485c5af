/*
 * Presenter contract: init first, buyVip starts payment, checkPayOrder verifies it, destroy
 * releases.
 */
package com.priralia.sj.vip.buyVip

import com.priralia.base.data.IDataManager

interface IBuyVipPresenter {
    fun init(view: IBuyVipView, dataManager: IDataManager)
    fun destroy()
    fun buyVip(goodsCode: String, payType: Int)
    fun checkPayOrder()
}
