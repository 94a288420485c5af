/*
 * Callbacks the index presenter uses to hand loaded subject pairs, demand and service lists,
 * confirmed collect-state changes and contact info to the screen.
 */
package com.priralia.sj.index

import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.ListSubject

interface IIndexView {

    fun setSubjectPair(list: List<ListSubject>)

    fun setNewDemand(list: List<ListOrder>)

    fun setNewService(list: List<ListOrder>)

    fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean)

    fun invokeGetContactInfo(info: ContactInfo)
}
