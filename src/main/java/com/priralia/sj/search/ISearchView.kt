/*
 * Callbacks the search presenter delivers results through. invokeSearch signals that a search
 * round has ended; the others carry order pages, subject pages, collect-state changes or contact
 * info.
 */
package com.priralia.sj.search

import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.ListSubject

interface ISearchView {
    fun invokeSearch(isRefresh: Boolean)
    fun invokeSearchOrder(data: List<ListOrder>, type: Int, isRefresh: Boolean)
    fun invokeSearchSubject(data: List<ListSubject>, isRefresh: Boolean)
    fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean)
    fun invokeGetContactInfo(info: ContactInfo)
}
