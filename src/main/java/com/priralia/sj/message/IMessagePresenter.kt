/*
 * Contract for paging messages by type and deleting one, valid between init and destroy.
 */
package com.priralia.sj.message

import com.priralia.base.data.IDataManager

interface IMessagePresenter {
    fun init(view: IMessageView, dataManager: IDataManager)
    fun destroy()

    fun getMessageList(type: Int, isRefresh: Boolean)

    fun deleteMessage(id: Long)
}
