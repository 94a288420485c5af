/*
 * Lets a view bind with init, start a purchase with pay, then confirm it with checkPayOrder.
 */
package com.priralia.sj.tool.buyTool

import com.priralia.base.data.IDataManager

interface IBuyToolPresenter {
    fun init(view: IBuyToolView, dataManager: IDataManager)
    fun destroy()
    fun pay(goodsCode: String, payType: Int)
    fun checkPayOrder()
}
