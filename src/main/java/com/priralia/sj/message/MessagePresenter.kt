/*
 * Pages through messages with a separate cursor per type, 1 for system and any other value for
 * broadcast, and passes results to the view until destroy clears it.
 */
package com.priralia.sj.message

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.Message

class MessagePresenter : IMessagePresenter {
    private var mView: IMessageView? = null
    private var mDataManager: IDataManager? = null

    private var mSystemMessageCursor = 0
    private var mBroadcastMessageCursor = 0

    override fun init(view: IMessageView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getMessageList(type: Int, isRefresh: Boolean) {
        // A refresh restarts that type at cursor 0.
        if (isRefresh) {
            if (type == 1) mSystemMessageCursor = 0
            else mBroadcastMessageCursor = 0
        }
        val cursor = if (type == 1) mSystemMessageCursor else mBroadcastMessageCursor
        // After destroy this is null, so no request runs and the view gets no finish call.
        mDataManager?.getMessageList(cursor, type)
            ?.subscribe(BaseObserver<List<Message>>().apply {
                onSuccess {
                    mView?.invokeGetMessageList(it, type, isRefresh)
                }
                onSuccessCursor {
                    // Cursor for the next load-more of this type.
                    if (type == 1) mSystemMessageCursor = it
                    else mBroadcastMessageCursor = it
                }
                onFinish {
                    mView?.invokeGetMessageList(isRefresh)
                }
            })
    }

    override fun deleteMessage(id: Long) {
        // The result is ignored; the shown list is not changed here.
        mDataManager?.hideMessage(id)
            ?.subscribe(BaseObserver())
    }
}
