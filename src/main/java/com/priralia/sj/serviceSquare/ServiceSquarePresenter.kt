/*
 * Runs the service square requests by subscribing BaseObserver callbacks to IDataManager calls and
 * forwarding the results to the view. Both references are nullable: before init or after destroy
 * no request is made, and responses arriving after destroy reach no view. mCursor carries the
 * paging position between getServiceList calls.
 */
package com.priralia.sj.serviceSquare

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.OrderSearchParams

class ServiceSquarePresenter : IServiceSquarePresenter {
    private var mView: IServiceSquareView? = null
    private var mDataManager: IDataManager? = null
    override fun init(view: IServiceSquareView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    /**
     * Paging position: reset to 0 on refresh, otherwise the value last delivered through
     * onSuccessCursor, so a load-more continues where the previous page ended.
     */
    private var mCursor = 0
    override fun getServiceList(searchParams: OrderSearchParams, isRefresh: Boolean) {
        if (isRefresh) {
            mCursor = 0
        }
        mDataManager?.getServiceList(mCursor, searchParams)?.subscribe(
                BaseObserver<List<ListOrder>>().apply {
                    onSuccess {
                        mView?.invokeGetServiceList(it, isRefresh)
                    }
                    onSuccessCursor {
                        mCursor = it
                    }
                    // Kept apart from onSuccess so the view ends its refresh or load-more
                    // indicator through a dedicated callback.
                    onFinish {
                        mView?.invokeGetServiceList(isRefresh)
                    }
                }
        )
    }

    override fun updateCollectState(type: Int, id: Long, collectState: Boolean) {
        mDataManager?.updateCollectState(type, id, collectState)?.subscribe(
                BaseObserver<Any>().apply {
                    onSuccess {
                        mView?.invokeUpdateCollectState(type, id, collectState)
                    }
                }
        )
    }

    override fun getContactInfo(type: Int, id: Long) {
        mDataManager?.getContactInfo(type, id)?.subscribe(
                BaseObserver<ContactInfo>(true).apply {
                    onSuccess {
                        mView?.invokeGetContactInfo(it)
                    }
                }
        )
    }

    override fun revokeContactInfo(id: Long) {
        // The outcome is not reported to the view; only BaseObserver's default handling applies.
        mDataManager?.revokeContactInfo(id)?.subscribe(
                BaseObserver<Any>()
        )
    }
}
