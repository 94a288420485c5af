/*
 * Sits between the subject screen and the data manager: each request subscribes to the data
 * manager's observable and, on success, forwards the result to the bound view. The only state is
 * the view and data manager set by init and cleared by destroy, and the safe calls make every
 * request a no-op before init or after destroy.
 */
package com.priralia.sj.subject

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.SubjectInfo

class SubjectPresenter : ISubjectPresenter {
    private var mView: ISubjectView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: ISubjectView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getSubjectInfo(id: Int) {
        mDataManager?.getSubjectInfo(id)?.subscribe(BaseObserver<SubjectInfo>(true).apply {
            onSuccess {
                mView?.invokeGetSubjectInfo(it)
            }
        })
    }

    override fun updateCollectState(type: Int, id: Long, collectState: Boolean) {
        mDataManager?.updateCollectState(type, id, collectState)?.subscribe(BaseObserver<Any>().apply {
            onSuccess {
                mView?.invokeUpdateCollectState(type, id, collectState)
            }
        })
    }

    override fun getContactInfo(type: Int, id: Long) {
        mDataManager?.getContactInfo(type, id)?.subscribe(BaseObserver<ContactInfo>(true).apply {
            onSuccess {
                mView?.invokeGetContactInfo(it)
            }
        })
    }

    override fun revokeContactInfo(id: Long) {
        // No success handler is attached, so the view is never told the outcome of this call.
        mDataManager?.revokeContactInfo(id)?.subscribe(BaseObserver<Any>())
    }
}
