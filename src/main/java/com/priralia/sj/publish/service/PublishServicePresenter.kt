/*
 * Uploads a brand logo and content photos, puts the returned URLs into the order form, then
 * submits the form and notifies the view on success. Control runs from preparePublish to the
 * upload callback, then publishService, then invokeHandlePublish. If init has not run, the null
 * data manager skips the submission.
 */
package com.priralia.sj.publish.service

import com.luck.picture.lib.entity.LocalMedia
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.data.OssHelper
import com.priralia.base.entity.OrderPublishForm

class PublishServicePresenter : IPublishServicePresenter {

    private var mDataManager: IDataManager? = null
    private var mView: IPublishServiceView? = null

    override fun init(view: IPublishServiceView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun preparePublish(form: OrderPublishForm, brandLogoPath: String, contentPhotoMediaList: List<LocalMedia>) {
        val originPathList = mutableListOf<String>()
        contentPhotoMediaList.forEach {
            // Uses each photo's compressed path as the upload source.
            originPathList.add(it.compressPath)
        }
        // The brand logo is uploaded first so its URL is at index 0
        originPathList.add(0, brandLogoPath)
        OssHelper()
            .uploadFileList("order-image/", originPathList, 1) { uploadFileList ->
                form.brandLogo = uploadFileList[0].url
                // Assumes the results keep the upload order: a logo plus three photos yields four
                // results, and subList(1, 4) covers the three photos.
                form.contentImageList = OssHelper.getUrlList(uploadFileList.subList(1, uploadFileList.size))
                publishService(form)
            }
    }

    private fun publishService(form: OrderPublishForm) {
        mDataManager
            ?.publishService(form)
            ?.subscribe(BaseObserver<Any>(true).apply {
                onSuccess {
                    mView?.invokeHandlePublish()
                }
            })
    }
}
