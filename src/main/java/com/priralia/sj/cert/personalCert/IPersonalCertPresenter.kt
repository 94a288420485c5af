/*
 * Presenter contract taking the name, ID number and both card photo paths, used between init and
 * destroy.
 */
package com.priralia.sj.cert.personalCert

import com.priralia.base.data.IDataManager

interface IPersonalCertPresenter {

    fun init(view: IPersonalCertView, dataManager: IDataManager)

    fun destroy()

    fun publishCert(
        realName: String,
        idCard: String,
        foregroundPath: String,
        backgroundPath: String
    )

}
