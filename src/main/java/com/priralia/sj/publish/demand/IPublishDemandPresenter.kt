/*
 * Declares the demand-publishing presenter: it is first given a view and data manager, then asked
 * to publish a form with its local images.
 */
package com.priralia.sj.publish.demand

import com.luck.picture.lib.entity.LocalMedia
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.OrderPublishForm

interface IPublishDemandPresenter {

    fun init(view: IPublishDemandView, dataManager: IDataManager)

    fun preparePublish(form: OrderPublishForm, contentImageList: List<LocalMedia>)
}
