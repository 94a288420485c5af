/*
 * Contract for a registration presenter: init before register, destroy when the view goes away.
 */
package com.priralia.sj.login.register

import com.priralia.base.data.IDataManager
import com.priralia.base.entity.RegisterForm

interface IRegisterPresenter {

    fun init(view: IRegisterView, dataManager: IDataManager)

    fun destroy()

    fun register(form: RegisterForm)
}
