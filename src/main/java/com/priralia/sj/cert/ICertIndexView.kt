/*
 * The callback through which the presenter delivers loaded certification info.
 */
package com.priralia.sj.cert

import com.priralia.base.entity.CertInfo

interface ICertIndexView {

    fun invokeGetCertInfo(info: CertInfo)

}
