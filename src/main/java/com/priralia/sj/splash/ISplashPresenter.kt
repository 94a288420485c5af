/*
 * Contract for loading startup options before the splash screen moves on.
 */
package com.priralia.sj.splash

import com.priralia.base.data.IDataManager

interface ISplashPresenter {
    //初始化接口
    fun init(view: ISplashView, dataManager: IDataManager)

    //销毁数据
    fun destroy()

    fun getOptions()
}
