/*
 * Callbacks that the presenter uses to hand the loaded subject, collect results and contact
 * details back to the screen.
 */
package com.priralia.sj.subject

import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.SubjectInfo

interface ISubjectView {
    fun invokeGetSubjectInfo(info: SubjectInfo)

    fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean)

    fun invokeGetContactInfo(info: ContactInfo)
}
