/*
 * Presenter contract for binding a third-party login to a phone number: call init first, then send
 * a code and bind, and call destroy last.
 */
package com.priralia.sj.login.thirdLogin

import com.priralia.base.data.IDataManager

interface IThirdLoginPresenter {
    fun init(view: IThirdLoginView, dataManager: IDataManager)
    fun destroy()

    fun sendVerifyCode(phone: String)
    fun bindThirdLogin(platform: Int,
                       auth: String,
                       avatar: String,
                       phone: String,
                       verifyCode: String)
}
