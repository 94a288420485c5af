/*
 * Runs paged keyword searches and item actions for a search view, keeping separate subject, demand
 * and service cursors. Each search sends the stored cursor, saves the cursor the response returns
 * and hands the data to the view. Completion is reported through invokeSearch. If init has not
 * run, or after destroy, the null references turn calls and late responses into no-ops.
 */
package com.priralia.sj.search

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.ListSubject

class SearchPresenter : ISearchPresenter {

    private var mDataManager: IDataManager? = null
    private var mView: ISearchView? = null
    /**
     * Next-page cursors, reset to 0 on refresh and overwritten by the cursor in each successful
     * response.
     */
    private var mSubjectCursor = 0
    private var mDemandCursor = 0
    private var mServiceCursor = 0

    override fun init(view: ISearchView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    /**
     * Responses that arrive later reach only null-safe calls, so they are dropped.
     */
    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun search(type: Int, kw: String, isRefresh: Boolean) {
        // Type 3 searches subjects; types 1 and 2 search orders with their own cursors
        if (type == 3) {
            if (isRefresh) mSubjectCursor = 0
            mDataManager?.searchSubject(mSubjectCursor, kw)
                ?.subscribe(BaseObserver<List<ListSubject>>().apply {
                    onSuccess {
                        mView?.invokeSearchSubject(it, isRefresh)
                    }
                    onSuccessCursor {
                        mSubjectCursor = it
                    }
                    // invokeSearch is sent from onFinish, separately from the onSuccess data
                    // callback.
                    onFinish {
                        mView?.invokeSearch(isRefresh)
                    }
                })
        } else {
            if (isRefresh) {
                when (type) {
                    1 -> mDemandCursor = 0
                    2 -> mServiceCursor = 0
                }
            }
            // Types other than 1 or 2 always page from 0 and never store a returned cursor. For
            // example, type 2 after a page that returned cursor 20 sends searchOrder(20, 2, kw).
            val cursor = when (type) {
                1 -> mDemandCursor
                2 -> mServiceCursor
                else -> 0
            }
            mDataManager?.searchOrder(cursor, type, kw)
                ?.subscribe(BaseObserver<List<ListOrder>>().apply {
                    onSuccess {
                        mView?.invokeSearchOrder(it, type, isRefresh)
                    }
                    onSuccessCursor {
                        when (type) {
                            1 -> mDemandCursor = it
                            2 -> mServiceCursor = it
                        }
                    }
                    onFinish {
                        mView?.invokeSearch(isRefresh)
                    }
                })
        }
    }

    override fun updateCollectState(type: Int, id: Long, collectState: Boolean) {
        mDataManager?.updateCollectState(type, id, collectState)?.subscribe(BaseObserver<Any>().apply {
            onSuccess {
                // The view gets back the requested state, not a value read from the response.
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
        // The result is ignored, and the view is not notified.
        mDataManager?.revokeContactInfo(id)?.subscribe(BaseObserver<Any>())
    }
}
