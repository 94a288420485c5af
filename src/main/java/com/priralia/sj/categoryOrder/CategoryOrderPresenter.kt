/*
 * Loads paged order lists for one category and forwards them to a screen, and also toggles an
 * order's collect state and fetches or revokes contact info. Type 1 requests demand lists and type
 * 2 requests service lists, and each type keeps its own cursor. Every request goes through the
 * data manager's observable and is subscribed with a BaseObserver, whose callbacks report back to
 * the view. init must run before any other call. After destroy, every ?. call is skipped, so
 * requests and late results are silently dropped.
 */
package com.priralia.sj.categoryOrder

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.OrderSearchParams
import com.priralia.base.entity.RespEntity

import io.reactivex.Observable

class CategoryOrderPresenter : ICategoryOrderPresenter {

    private var mView: ICategoryOrderView? = null
    private var mDataManager: IDataManager? = null

    companion object {
        private const val ORDER_TYPE_DEMAND = 1
        private const val ORDER_TYPE_SERVICE = 2
    }

    /**
     * Each type has its own cursor. A refresh resets it to 0; otherwise it holds the value last
     * reported through onSuccessCursor, so the next call continues from there.
     */
    private var mDemandCursor = 0
    private var mServiceCursor = 0

    override fun init(view: ICategoryOrderView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    /**
     * Clearing both references turns later calls into no-ops and stops callbacks that are still
     * running from reaching a released view.
     */
    override fun destroy() {
        mView = null
        mDataManager = null
    }

    /**
     * Any type other than 1 or 2 does nothing. The two branches never touch each other's cursor: a
     * refresh with type 1 sets mDemandCursor to 0 and leaves mServiceCursor unchanged.
     */
    override fun getOrderList(type: Int, category: Int, searchParams: OrderSearchParams, isRefresh: Boolean) {
        if (type == ORDER_TYPE_DEMAND) {
            if (isRefresh) mDemandCursor = 0
            mDataManager?.getCatDemandList(mDemandCursor, category, searchParams)?.let { observable ->
                BaseObserver<List<ListOrder>>().apply {
                    onSuccess {
                        mView?.invokeGetOrderList(type, it, isRefresh)
                    }
                    onSuccessCursor {
                        mDemandCursor = it
                    }
                    // The single-argument overload is given only isRefresh, separately from the
                    // list delivered in onSuccess.
                    onFinish {
                        mView?.invokeGetOrderList(isRefresh)
                    }
                }.let {
                    observable.subscribe(it)
                }
            }
        }
        if (type == ORDER_TYPE_SERVICE) {
            if (isRefresh) mServiceCursor = 0
            mDataManager?.getCatServiceList(mServiceCursor, category, searchParams)?.let { observable ->
                BaseObserver<List<ListOrder>>().apply {
                    onSuccess {
                        mView?.invokeGetOrderList(type, it, isRefresh)
                    }
                    onSuccessCursor {
                        mServiceCursor = it
                    }
                    onFinish {
                        mView?.invokeGetOrderList(isRefresh)
                    }
                }.let {
                    observable.subscribe(it)
                }
            }
        }
    }

    /**
     * On success the view is echoed the requested collectState, not a value read from the
     * response.
     */
    override fun updateCollectState(type: Int, id: Long, collectState: Boolean) {
        mDataManager?.updateCollectState(type, id, collectState)?.let { observable ->
            BaseObserver<Any>().apply {
                onSuccess {
                    mView?.invokeUpdateCollectState(type, id, collectState)
                }
            }.let {
                observable.subscribe(it)
            }
        }
    }

    override fun getContactInfo(type: Int, id: Long) {
        mDataManager?.getContactInfo(type, id)?.let { observable ->
            BaseObserver<ContactInfo>(true).apply {
                onSuccess {
                    mView?.invokeGetContactInfo(it)
                }
            }.let {
                observable.subscribe(it)
            }
        }
    }

    /**
     * No callbacks are registered, so the view is never told the outcome.
     */
    override fun revokeContactInfo(id: Long) {
        mDataManager?.revokeContactInfo(id)?.let { observable ->
            BaseObserver<Any>().let {
                observable.subscribe(it)
            }
        }
    }

}
