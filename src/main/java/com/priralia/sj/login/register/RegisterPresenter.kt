/*
 * Registers an account from a RegisterForm and, on success, logs the user in with the returned
 * string and tells the view. An avatar that is already a web address is sent as is, while any
 * other avatar is uploaded through OssHelper first and replaced by the uploaded path. init must
 * run before register. destroy clears both references, so callbacks that arrive later reach no
 * view.
 */
package com.priralia.sj.login.register

import com.priralia.base.common.AppManager
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.data.OssHelper
import com.priralia.base.entity.RegisterForm
import com.priralia.sj.helper.UserHelper
import es.dmoral.toasty.Toasty

class RegisterPresenter : IRegisterPresenter {

    private var mView: IRegisterView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: IRegisterView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun register(form: RegisterForm) {
        // Any value with the "http" prefix, "https" included, counts as already uploaded and skips
        // the upload.
        if (form.avatar.startsWith("http")) {
            mDataManager?.register(form)?.subscribe(BaseObserver<String>(true).apply {
                onSuccess {
                    UserHelper.invokeLogin(it)
                    mView?.invokeRegister()
                }
            })
            return
        }
        // Local avatar: upload it first, then register with the uploaded URL
        val path = "avatar-image/"
        val fileName = OssHelper.createFileName(path, form.avatar)
        // If the upload fails register is not called; a toast asks the user to try again.
        OssHelper().uploadFile(fileName, form.avatar) { isSuccess, ossPath ->
            if (isSuccess) {
                // This writes into the caller's form object, so the form keeps the uploaded path
                // afterwards.
                form.avatar = ossPath
                mDataManager?.register(form)?.subscribe(BaseObserver<String>(true).apply {
                    onSuccess {
                        UserHelper.invokeLogin(it)
                        mView?.invokeRegister()
                    }
                })
            } else {
                AppManager.currentActivity()?.let {
                    Toasty.normal(it, "很抱歉，上传头像失败，请检查网络后重试").show()
                }
            }
        }
    }
}
