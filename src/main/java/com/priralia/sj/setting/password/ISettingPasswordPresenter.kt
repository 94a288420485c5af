/*
 * Contract for requesting a verification code and submitting a new password from the settings
 * screen.
 */
package com.priralia.sj.setting.password

import com.priralia.base.data.IDataManager

interface ISettingPasswordPresenter {
    fun init(view: ISettingPasswordView, dataManager: IDataManager)

    fun destroy()

    fun sendVerifyCode()

    fun updatePassword(password: String, verifyCode: String)
}
