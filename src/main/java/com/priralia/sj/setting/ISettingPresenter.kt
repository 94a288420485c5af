/*
 * Contract for the settings presenter: initialise it with a view and data source, update profile
 * fields, then destroy it.
 */
package com.priralia.sj.setting

import com.priralia.base.data.IDataManager

interface ISettingPresenter {
    fun init(view: ISettingView, dataManager: IDataManager)

    fun updateUserInfo(nickname: String = "",
                       sex: Int = 0,
                       business: String = "",
                       title: String = "")

    fun destroy()
}
