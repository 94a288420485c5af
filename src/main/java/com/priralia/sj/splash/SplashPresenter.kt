/*
 * Loads startup options through the data manager, copies each list into the shared Res holder,
 * then tells the view to continue.
 */
package com.priralia.sj.splash

import com.priralia.base.common.Res
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.options.Options

class SplashPresenter : ISplashPresenter {
    private var mView: ISplashView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: ISplashView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getOptions() {
        mDataManager?.getOptions()
                ?.subscribe(BaseObserver<Options>().apply {
                    // Res is filled before the view is notified, so code running after
                    // invokeGetOptions sees these values. After destroy, mView is null, so a late
                    // result still updates Res but does not reach the view.
                    onSuccess {
                        Res.banners = it.banners
                        Res.categories = it.categories
                        Res.professions = it.professions
                        Res.searchSuggestions = it.searchSuggestions
                        Res.vipTiers = it.vipTiers
                        Res.toolGoods = it.toolGoods

                        mView?.invokeGetOptions()
                    }
                })
    }
}
