/*
 * Presenter contract: init attaches a view and data source, and destroy releases them.
 */
package com.priralia.sj.me

import com.priralia.base.data.IDataManager

interface IMePresenter {
    fun init(view: IMeView, dataManager: IDataManager)
    fun destroy()
    fun getLoginUserInfo()
}
