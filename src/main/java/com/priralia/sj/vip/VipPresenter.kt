/*
 * Keeps the view and data manager between init and destroy. getVipInfo passes each successful
 * VipInfo result to the view if one is still attached.
 */
package com.priralia.sj.vip

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.VipInfo

/**
 * VIP presenter
 */
class VipPresenter : IVipPresenter {

    private var mView: IVipView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: IVipView, dataManager: IDataManager) {
        this.mView = view
        this.mDataManager = dataManager
    }

    override fun destroy() {
        this.mView = null
        this.mDataManager = null
    }

    override fun getVipInfo() {
        // Before init or after destroy, the ?. checks skip this call, and a result that arrives
        // after destroy is dropped.
        mDataManager?.getVipInfo()?.subscribe(BaseObserver<VipInfo>(true).apply {
            onSuccess { info ->
                mView?.invokeGetVipInfo(info)
            }
        })
    }
}
