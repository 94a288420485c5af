/*
 * Keeps a view and a data manager between init and destroy. getCertInfo subscribes to the data
 * manager's certification request and forwards each successful result to the view. Every call uses
 * a safe call, so calling before init or after destroy is a no-op.
 */
package com.priralia.sj.cert

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.CertInfo

class CertIndexPresenter : ICertIndexPresenter {

    private var mView: ICertIndexView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: ICertIndexView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getCertInfo() {
        // Only success is handled here; a failed request never reaches the view.
        mDataManager?.getCertInfo()?.subscribe(
                BaseObserver<CertInfo>().apply {
                    onSuccess {
                        mView?.invokeGetCertInfo(it)
                    }
                })
    }

}
