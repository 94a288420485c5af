/*
 * Loads the login user info through the data manager, caches it in Res and hands it to the view.
 * init must run before getLoginUserInfo. Before init or after destroy, the null fields turn both
 * the request and the callback into no-ops.
 */
package com.priralia.sj.me

import com.priralia.base.common.Res
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.LoginUserInfo

class MePresenter : IMePresenter {

    private var mView: IMeView? = null

    private var mDataManager: IDataManager? = null

    override fun init(view: IMeView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        // Clearing both fields drops the references, so a result that arrives late reaches no
        // view.
        mView = null
        mDataManager = null
    }

    override fun getLoginUserInfo() {
        mDataManager?.getLoginUserInfo()?.subscribe(BaseObserver<LoginUserInfo>().apply {
            onSuccess {
                Res.loginUserInfo = it
                mView?.invokeGetLoginUserInfo(Res.loginUserInfo!!)
            }
        })
    }
}
