/*
 * Sends verification codes and binds a third-party auth to a phone, passing each successful reply
 * back to the view. A non-blank bind reply logs the user in. A blank reply turns the inputs into a
 * RegisterForm for the view to carry on with. init must run before the other calls, and after
 * destroy they do nothing.
 */
package com.priralia.sj.login.thirdLogin

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.RegisterForm
import com.priralia.sj.helper.UserHelper

class ThirdLoginPresenter : IThirdLoginPresenter {

    private var mView: IThirdLoginView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: IThirdLoginView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun sendVerifyCode(phone: String) {
        mDataManager?.sendVerifyCode(phone)?.subscribe(BaseObserver<Any>(true).apply {
            onSuccess {
                mView?.invokeSendVerifyCode()
            }
        })
    }

    override fun bindThirdLogin(platform: Int,
                                auth: String,
                                avatar: String,
                                phone: String,
                                verifyCode: String) {
        // The avatar is not sent with the bind request; it is kept only for the RegisterForm built
        // when the reply is blank.
        mDataManager?.bindThirdAuth(
            platform, auth, phone, verifyCode
        )?.subscribe(BaseObserver<String>(true).apply {
            onSuccess {
                if (it.isNotBlank()) {
                    UserHelper.invokeLogin(it)
                    mView?.invokeBindThirdLogin()
                } else {
                    // No account bound to this phone yet: continue with registration
                    val form = RegisterForm(phone, verifyCode, platform, auth, avatar = avatar)
                    mView?.invokeRegister(form)
                }
            }
        })
    }
}
