/*
 * The contract the activity drives: init first, then getCertInfo, then destroy.
 */
package com.priralia.sj.cert

import com.priralia.base.data.IDataManager

interface ICertIndexPresenter {

    fun init(view: ICertIndexView, dataManager: IDataManager)

    fun destroy()

    /**
     * 获取认证信息
     */
    fun getCertInfo()

}
