/*
 * Contract a tool-screen presenter follows: bound by init, released by destroy.
 */
package com.priralia.sj.tool

import com.priralia.base.data.IDataManager

interface IToolPresenter {
    fun init(view: IToolView, dataManager: IDataManager)
    fun destroy()
}
