/*
 * Forwards the three certification fields to IDataManager.businessCert and subscribes, calling the
 * view back only on success; init must run before publishCert, and destroy drops both references.
 */
package com.priralia.sj.cert.businessCert

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager

class BusinessCertPresenter : IBusinessCertPresenter {

    private var mView: IBusinessCertView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: IBusinessCertView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun publishCert(businessName: String, farenName: String, businessCode: String) {
        // After destroy both fields are null, so the ?. calls skip the request or the callback
        // rather than reach a released view.
        mDataManager?.businessCert(businessName, farenName, businessCode)
            ?.subscribe(BaseObserver<Any>(true).apply {
                onSuccess {
                    mView?.invokePublishCert()
                }
            })
    }
}
