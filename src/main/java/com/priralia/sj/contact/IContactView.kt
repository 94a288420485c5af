/*
 * Callbacks that return a page of orders, signal a finished list request, and deliver contact
 * info.
 */
package com.priralia.sj.contact

import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder

interface IContactView {
    fun invokeGetContactList(data: List<ListOrder>, type: Int, isRefresh: Boolean)
    fun invokeGetContactList(isRefresh: Boolean)
    fun invokeGetContactInfo(info: ContactInfo)
}
