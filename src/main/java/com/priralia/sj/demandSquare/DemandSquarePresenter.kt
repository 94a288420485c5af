/*
 * Loads the demand square's paged list and passes collect and contact actions from the view to
 * IDataManager, reporting results back through IDemandSquareView. Every call goes through the
 * nullable mView and mDataManager, so nothing happens before init. After destroy clears them,
 * requests stop and late responses reach no view. Paging state is one cursor shared across
 * getDemandList calls.
 */
package com.priralia.sj.demandSquare

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.OrderSearchParams

/**
 *功能：需求广场 P
 */
class DemandSquarePresenter : IDemandSquarePresenter {

    private var mView: IDemandSquareView? = null
    private var mDataManager: IDataManager? = null

    /**
     * Start position of the next page. It is 0 for the first page and is replaced by the cursor
     * each successful load returns, so 0 becomes whatever onSuccessCursor hands back.
     */
    private var mCursor = 0

    override fun init(view: IDemandSquareView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getDemandList(searchParams: OrderSearchParams, isRefresh: Boolean) {
        // A refresh restarts at 0 and reloads the list from the top. Otherwise the cursor left by
        // the previous load fetches the following page.
        if (isRefresh) {
            mCursor = 0
        }
        mDataManager?.getDemandList(mCursor, searchParams)?.run {
            subscribe(
                BaseObserver<List<ListOrder>>().apply {
                    onSuccess {
                        mView?.invokeGetDemandList(it, isRefresh)
                    }
                    onSuccessCursor {
                        mCursor = it
                    }
                    // This is a second view callback without data, alongside onSuccess. It passes
                    // only isRefresh, so the view can tell which kind of load it belongs to.
                    onFinish {
                        mView?.invokeGetDemandList(isRefresh)
                    }
                }
            )
        }
    }

    override fun updateCollectState(type: Int, id: Long, collectState: Boolean) {
        mDataManager?.updateCollectState(type, id, collectState)?.run {
            subscribe(
                BaseObserver<Any>().apply {
                    onSuccess {
                        // The view gets the requested state echoed back, not a value read from the
                        // response.
                        mView?.invokeUpdateCollectState(type,id, collectState)
                    }
                }
            )
        }
    }

    override fun getContactInfo(type: Int, id: Long) {
        mDataManager?.getContactInfo(type, id)?.run {
            subscribe(
                BaseObserver<ContactInfo>(dialogEnable = true).apply {
                    onSuccess {
                        mView?.invokeGetContactInfo(it)
                    }
                }
            )
        }
    }

    override fun revokeContactInfo(id: Long) {
        // The default observer only subscribes, so the revoke result never reaches the view.
        mDataManager?.revokeContactInfo(id)?.run {
            subscribe(
                BaseObserver<Any>()
            )
        }
    }
}
