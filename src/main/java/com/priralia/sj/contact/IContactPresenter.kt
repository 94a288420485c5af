/*
 * Contract to bind a view and data manager, fetch contact lists or details, and release them.
 */
package com.priralia.sj.contact

import com.priralia.base.data.IDataManager

interface IContactPresenter {
    fun init(view: IContactView, dataManager: IDataManager)
    fun destroy()
    fun getContactList(type: Int, commentState: Boolean, isRefresh: Boolean)
    fun getContactInfo(type: Int, id: Long)
}
