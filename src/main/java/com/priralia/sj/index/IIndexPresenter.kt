/*
 * Presenter contract for the index screen: init binds a view and data source, the fetch and update
 * calls follow, and destroy releases them.
 */
package com.priralia.sj.index

import com.priralia.base.data.IDataManager

interface IIndexPresenter {

    fun init(view: IIndexView, dataManager: IDataManager)

    fun destroy()

    fun renderSubject()

    fun getNewDemand(isRefresh: Boolean)

    fun getNewService()

    fun updateCollectState(type: Int, id: Long, collectState: Boolean)

    fun getContactInfo(type: Int, id: Long)

    fun revokeContactInfo(id: Long)

}
