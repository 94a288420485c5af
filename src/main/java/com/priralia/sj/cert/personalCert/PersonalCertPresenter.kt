/*
 * Submits a personal certification by first uploading the two ID-card image files, then sending
 * the returned URLs together with the name and ID number. When the request succeeds, the view is
 * notified.
 */
package com.priralia.sj.cert.personalCert

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.data.OssHelper

class PersonalCertPresenter : IPersonalCertPresenter {
    private var mView: IPersonalCertView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: IPersonalCertView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun publishCert(realName: String, idCard: String, foregroundPath: String, backgroundPath: String) {
        OssHelper().uploadFileList("cert-image/", listOf(foregroundPath, backgroundPath), 1) { fileUploadInfoList ->
            val foregroundUrl = fileUploadInfoList[0].url
            val backgroundUrl = fileUploadInfoList[1].url

            // Both calls are safe calls, so if destroy ran while the upload was still in progress,
            // no request is sent and no view is notified.
            mDataManager?.personalCert(realName, idCard, foregroundUrl, backgroundUrl)
                    ?.subscribe(BaseObserver<Any>(true).apply { onSuccess { mView?.invokePublishCert() } })
        }
    }
}
