/*
 * Presenter contract: init first, then publishCert, then destroy when the screen ends.
 */
package com.priralia.sj.cert.businessCert

import com.priralia.base.data.IDataManager

interface IBusinessCertPresenter {

    fun init(view: IBusinessCertView, dataManager: IDataManager)

    fun destroy()

    fun publishCert(businessName: String, farenName: String, businessCode: String)

}
