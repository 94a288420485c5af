/*
 * Sends a comment through the data manager and tells the view when it succeeds. init must supply
 * both first, and after destroy publishComment does nothing.
 */
package com.priralia.sj.comment

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager

class CommentPresenter : ICommentPresenter {

    private var mView: ICommentView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: ICommentView, dataManager: IDataManager) {
        this.mView = view
        this.mDataManager = dataManager
    }

    override fun destroy() {
        this.mView = null
        this.mDataManager = null
    }

    override fun publishComment(type: Int, id: Long, rating: Int, content: String) {
        mDataManager?.publishComment(type, id, rating, content)?.run {
            // The view is called only from the success callback.
            subscribe(BaseObserver<Any>(true).apply { onSuccess { mView?.invokePublishComment() } })
        }
    }
}
