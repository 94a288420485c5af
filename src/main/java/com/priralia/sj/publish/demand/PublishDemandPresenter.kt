/*
 * Publishes a demand form, uploading any chosen images first. preparePublish collects each image's
 * compressed path and uploads the list under a fixed prefix. It stores the resulting URLs on the
 * form and then submits; with no images it submits straight away. Submission goes through the data
 * manager passed to init. Until init runs, both references are null and nothing is sent.
 */
package com.priralia.sj.publish.demand

import android.annotation.SuppressLint
import com.luck.picture.lib.entity.LocalMedia
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.data.OssHelper
import com.priralia.base.entity.OrderPublishForm

class PublishDemandPresenter : IPublishDemandPresenter {

    private var mView: IPublishDemandView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: IPublishDemandView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun preparePublish(form: OrderPublishForm, contentImageList: List<LocalMedia>) {
        if (contentImageList.isNotEmpty()) {
            // 上传内容图片
            val datas = mutableListOf<String>()
            contentImageList.forEach {
                datas.add(it.compressPath)
            }
            // Publishing runs inside the upload callback, so the form already holds the image URLs
            // when it is submitted.
            OssHelper().uploadFileList("order-image/", datas, 1) {
                form.contentImageList = OssHelper.getUrlList(it)
                publishDemand(form)
            }
        } else {
            publishDemand(form)
        }
    }

    @SuppressLint("CheckResult")
    private fun publishDemand(orderPublishForm: OrderPublishForm) {
        // If init was not called, or the data manager returns null, no request is made and the
        // view hears nothing.
        mDataManager?.publishDemand(orderPublishForm)?.let {
            it.subscribe(BaseObserver<Any>(true).apply {
                // Only success reaches the view, always as true; the view is never called with
                // false here.
                onSuccess {
                    mView?.invokeHandlePublish(true)
                }
            })
        }
    }
}
