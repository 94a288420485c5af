/*
 * Loads the user's orders page by page for two list types and passes results and the end of each
 * load to the view. It keeps a separate server-issued cursor per type, so paging one list leaves
 * the other alone. init must run before any request, and destroy detaches it.
 */
package com.priralia.sj.myOrder

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.ListOrder

class MyOrderPresenter : IMyOrderPresenter {

    private var mView: IMyOrderView? = null
    private var mDataManager: IDataManager? = null
    /**
     * Type 1 uses mDemandCursor; any other type value uses mServiceCursor.
     */
    private var mDemandCursor = 0
    private var mServiceCursor = 0

    override fun init(view: IMyOrderView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    /**
     * With the references nulled, responses that arrive after destroy reach no view.
     */
    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getMyOrderList(type: Int, isRefresh: Boolean) {
        if (isRefresh) {
            if (type == 1) mDemandCursor = 0 else mServiceCursor = 0
        }
        val cursor = if (type == 1) mDemandCursor else mServiceCursor
        mDataManager?.getMyOrderList(cursor, type)?.subscribe(
            BaseObserver<List<ListOrder>>().apply {
                onSuccess { mView?.invokeGetMyOrderList(it, type, isRefresh) }
                // Stores the cursor the server returned, so the next non-refresh call for this
                // type continues from there.
                onSuccessCursor { if (type == 1) mDemandCursor = it else mServiceCursor = it }
                onFinish { mView?.invokeGetMyOrderList(isRefresh) }
            }
        )
    }

    override fun updateShownState(id: Long, type: Int, shownState: Boolean) {
        mDataManager?.updateShownState(id, type, shownState)?.subscribe(
            BaseObserver<Any>(true).apply { onSuccess { mView?.invokeUpdateShownState() } }
        )
    }
}
