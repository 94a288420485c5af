/*
 * Fetches paged contact lists and single contact details through the data manager and hands the
 * results to the view. The presenter keeps four separate paging cursors, one for each mix of type
 * 1 or 2 and comment state. A refresh resets the matching cursor to 0 before the request. Each
 * cursor the response reports replaces the stored one, so the next load-more continues from there.
 * Requests only run between init and destroy, because every call goes through the nullable fields
 * and does nothing once they are null.
 */
package com.priralia.sj.contact

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder

class ContactPresenter : IContactPresenter {

    private var mView: IContactView? = null
    private var mDataManager: IDataManager? = null

    /**
     * Each cursor belongs to one type and comment-state pair, so paging one list never moves the
     * others.
     */
    private var mDemandCommentCursor = 0
    private var mDemandNotCommentCursor = 0
    private var mServiceCommentCursor = 0
    private var mServiceNotCommentCursor = 0

    override fun init(view: IContactView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    /**
     * With isRefresh true the cursor is zeroed first, so the request starts from the beginning;
     * otherwise it resumes where the last response left off.
     */
    override fun getContactList(type: Int, commentState: Boolean, isRefresh: Boolean) {
        if (isRefresh)
            setRefreshCursor(type, commentState)
        mDataManager?.getContactList(getCursor(type, commentState), type, commentState)
            ?.subscribe(
                BaseObserver<List<ListOrder>>().apply {
                    onSuccess { mView?.invokeGetContactList(it, type, isRefresh) }
                    // The cursor is stored only when the response reports one, which moves the
                    // next load-more forward.
                    onSuccessCursor { updateCursor(type, commentState, it) }
                    // This overload carries only isRefresh, so the view knows which kind of
                    // request has ended.
                    onFinish { mView?.invokeGetContactList(isRefresh) }
                }
            )
    }

    override fun getContactInfo(type: Int, id: Long) {
        mDataManager?.getContactInfo(type, id)?.subscribe(
            BaseObserver<ContactInfo>(true).apply {
                onSuccess { mView?.invokeGetContactInfo(it) }
            }
        )
    }

    private fun setRefreshCursor(type: Int, commentState: Boolean) {
        when {
            type == 1 && commentState ->
                mDemandCommentCursor = 0
            type == 1 && !commentState ->
                mDemandNotCommentCursor = 0
            type == 2 && commentState ->
                mServiceCommentCursor = 0
            type == 2 && !commentState -> {
                mServiceNotCommentCursor = 0
            }
        }
    }

    /**
     * Any other type falls to 0, and setRefreshCursor and updateCursor ignore it; for example,
     * type 3 requests always start at cursor 0.
     */
    private fun getCursor(type: Int, commentState: Boolean): Int {
        return when {
            type == 1 && commentState -> mDemandCommentCursor
            type == 1 && !commentState -> mDemandNotCommentCursor
            type == 2 && commentState -> mServiceCommentCursor
            type == 2 && !commentState -> {
                mServiceNotCommentCursor
            }
            else -> 0
        }
    }

    private fun updateCursor(type: Int, commentState: Boolean, cursor: Int) {
        when {
            type == 1 && commentState ->
                mDemandCommentCursor = cursor
            type == 1 && !commentState ->
                mDemandNotCommentCursor = cursor
            type == 2 && commentState ->
                mServiceCommentCursor = cursor
            type == 2 && !commentState -> {
                mServiceNotCommentCursor = cursor
            }
        }
    }
}
