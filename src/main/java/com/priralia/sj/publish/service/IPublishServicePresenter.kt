/*
 * Presenter contract for publishing an order form; init supplies the view and data manager that
 * preparePublish later relies on.
 */
package com.priralia.sj.publish.service

import com.luck.picture.lib.entity.LocalMedia
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.OrderPublishForm

interface IPublishServicePresenter {
    fun init(view: IPublishServiceView, dataManager: IDataManager)
    fun preparePublish(form: OrderPublishForm, brandLogoPath: String, contentPhotoMediaList: List<LocalMedia>)
}
