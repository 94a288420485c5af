/*
 * Loads paged favourite lists, toggles favourite state and fetches or revokes contact info,
 * passing results to the attached view. Every request goes through the nullable data manager and
 * view, so nothing happens before init or after destroy. Each of the three list types keeps its
 * own cursor. A refresh resets it to zero, the request starts from it, and the cursor reported on
 * success is kept for the next page.
 */
package com.priralia.sj.collect

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.ListSubject

class CollectPresenter : ICollectPresenter {

    private var mView: ICollectView? = null
    private var mDataManager: IDataManager? = null
    /**
     * Next-page cursors for types 1, 2 and 3. They persist between calls, so a request without
     * refresh continues where the last page stopped.
     */
    private var mDemandCursor = 0
    private var mServiceCursor = 0
    private var mSubjectCursor = 0


    override fun init(view: ICollectView, dataManager: IDataManager) {
        this.mView = view
        this.mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    /**
     * Example: with mServiceCursor at 20, getCollectList(2, false) requests from 20, while
     * getCollectList(2, true) first resets it and requests from 0.
     */
    override fun getCollectList(type: Int, isRefresh: Boolean) {
        if (isRefresh) {
            when (type) {
                1 -> mDemandCursor = 0
                2 -> mServiceCursor = 0
                3 -> mSubjectCursor = 0
            }
        }

        val cursor = when (type) {
            1 -> mDemandCursor
            2 -> mServiceCursor
            3 -> mSubjectCursor
            else -> 0
        }

        if (type != 3) {
            mDataManager?.getCollectOrderList(cursor, type)?.run {
                val subscriber =
                    BaseObserver<List<ListOrder>>().apply {
                        onSuccess { mView?.invokeGetCollectOrderList(it, type, isRefresh) }
                        onSuccessCursor {
                            // Any type other than 3 lands in this branch. Only type 1 writes the
                            // demand cursor, and every other type writes the service cursor.
                            if (type == 1) mDemandCursor = it
                            else mServiceCursor = it
                        }
                        onFinish { mView?.invokeGetCollectList(isRefresh) }
                    }
                subscribe(subscriber)
            }
        } else {
            mDataManager?.getCollectSubjectList(cursor)?.run {
                val subscriber =
                    BaseObserver<List<ListSubject>>().apply {
                        onSuccess { mView?.invokeGetCollectSubjectList(it, isRefresh) }
                        onSuccessCursor { mSubjectCursor = it }
                        onFinish { mView?.invokeGetCollectList(isRefresh) }
                    }
                subscribe(subscriber)
            }
        }
    }

    override fun updateCollectState(type: Int, id: Long, collectState: Boolean) {
        mDataManager?.updateCollectState(type, id, collectState)?.run {
            subscribe(BaseObserver<Any>().apply { onSuccess { mView?.invokeUpdateCollectState(type, id, collectState) } })
        }
    }

    override fun getContactInfo(type: Int, id: Long) {
        mDataManager?.getContactInfo(type, id)?.run {
            subscribe(BaseObserver<ContactInfo>(true).apply { onSuccess { mView?.invokeGetContactInfo(it) } })
        }
    }

    override fun revokeContactInfo(id: Long) {
        // The result goes to a default observer and is never reported to the view.
        mDataManager?.revokeContactInfo(id)?.run { subscribe(BaseObserver()) }
    }
}
