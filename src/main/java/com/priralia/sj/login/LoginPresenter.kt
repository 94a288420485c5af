/*
 * Drives the login screen by sending requests through the data manager and routing each successful
 * result to the user store or the view. Password login and code login both go through one private
 * login call. Its returned string decides whether the user is logged in or sent to registration.
 * Third-party login checks whether the platform account is bound, then either stores its token or
 * passes the auth result back to the view. init must run first, because every request is silently
 * skipped while the data manager is null. destroy clears both references, so later successes no
 * longer reach the view.
 */
package com.priralia.sj.login

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.RegisterForm
import com.priralia.base.entity.ThirdAuthResult
import com.priralia.base.entity.ThirdLoginResult
import com.priralia.sj.helper.UserHelper

class LoginPresenter : ILoginPresenter {

    private var mView: ILoginView? = null

    private var mDataManager: IDataManager? = null

    override fun init(view: ILoginView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    /**
     * An empty verify code marks this request as a password login.
     */
    override fun normalLogin(phone: String, password: String) {
        login(phone, password, "")
    }

    /**
     * An empty password marks a code login, and the code is kept for the registration form if the
     * account turns out to be new.
     */
    override fun quickLogin(phone: String, verifyCode: String) {
        login(phone, "", verifyCode)
    }

    override fun thirdLogin(platform: Int, authResult: ThirdAuthResult) {
        val observable = mDataManager?.thirdLogin(platform, authResult.auth)
        if (observable != null) {
            val observer = BaseObserver<ThirdLoginResult>(true)
            observer.onSuccess {
                // A bound account's token is stored through UserHelper before the view is told, so
                // the view sees a logged-in user. An unbound account returns the platform and the
                // original authResult to the view.
                if (it.bindState) {
                    UserHelper.invokeLogin(it.token)
                    mView?.invokeLogin()
                } else {
                    mView?.invokeThirdLogin(platform, authResult)
                }
            }
            observable.subscribe(observer)
        }
    }

    override fun sendVerifyCode(phone: String) {
        val observable = mDataManager?.sendVerifyCode(phone)
        if (observable != null) {
            val observer = BaseObserver<Any>(true)
            observer.onSuccess {
                mView?.invokeSendVerifyCode()
            }
            observable.subscribe(observer)
        }
    }

    /**
     * This path is shared by both login modes; as called from this class, only one of password or
     * verifyCode is non-empty.
     */
    private fun login(phone: String, password: String, verifyCode: String) {
        val observable = mDataManager?.login(phone, password, verifyCode)
        if (observable != null) {
            val observer = BaseObserver<String>(true)
            observer.onSuccess {
                if (!it.isBlank()) {
                    UserHelper.invokeLogin(it)
                    mView?.invokeLogin()
                } else {
                    // A blank token means the account is not registered yet
                    mView?.invokeRegister(RegisterForm(phone, verifyCode))
                }
            }
            observable.subscribe(observer)
        }
    }
}
