/*
 * Presenter contract for typed, paged search, collect-state toggling and contact info; destroy
 * detaches the view and data source.
 */
package com.priralia.sj.search

import com.priralia.base.data.IDataManager

interface ISearchPresenter {
    fun init(view: ISearchView, dataManager: IDataManager)
    fun destroy()
    fun search(type: Int, kw: String, isRefresh: Boolean)
    fun updateCollectState(type: Int, id: Long, collectState: Boolean)
    fun getContactInfo(type: Int, id: Long)
    fun revokeContactInfo(id: Long)
}
