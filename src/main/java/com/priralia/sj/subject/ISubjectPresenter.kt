/*
 * Contract for the subject screen's presenter: bind a view and data source, request data, then
 * release on destroy.
 */
package com.priralia.sj.subject

import com.priralia.base.data.IDataManager

interface ISubjectPresenter {
    fun init(view: ISubjectView, dataManager: IDataManager)

    fun destroy()

    fun getSubjectInfo(id: Int)

    fun updateCollectState(type: Int, id: Long, collectState: Boolean)

    fun getContactInfo(type: Int, id: Long)

    fun revokeContactInfo(id: Long)
}
