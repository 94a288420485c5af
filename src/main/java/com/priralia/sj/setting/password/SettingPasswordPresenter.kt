/*
 * Relays the settings screen's requests to the data manager and reports success back to the view.
 * Between init and destroy it holds both references. After destroy, the safe calls turn new
 * requests into no-ops, and late results are not passed to the view.
 */
package com.priralia.sj.setting.password

import com.priralia.base.common.Res
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager

class SettingPasswordPresenter : ISettingPasswordPresenter {
    private var mView: ISettingPasswordView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: ISettingPasswordView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun sendVerifyCode() {
        // Uses the logged-in user's phone, so this throws if no user is logged in.
        val phone = Res.loginUserInfo!!.phone
        mDataManager?.sendVerifyCode(phone)
                ?.subscribe(BaseObserver<Any>(true).apply {
                    onSuccess {
                        mView?.invokeSendVerifyCode()
                    }
                })
    }

    override fun updatePassword(password: String, verifyCode: String) {
        mDataManager?.updatePassword(password, verifyCode)
                ?.subscribe(BaseObserver<String>(true).apply {
                    onSuccess {
                        mView?.invokeConfirm()
                    }
                })
    }
}
