/*
 * Sends profile edits to the data manager. Once the server call succeeds, it copies the non-blank
 * fields into the cached login user, posts an UpdateUserInfoEvent so listeners can refresh, and
 * shows a toast on the current activity. init must run before updateUserInfo, and after destroy
 * the data manager is null, so updates silently do nothing.
 */
package com.priralia.sj.setting

import com.priralia.base.common.AppManager
import com.priralia.base.common.Res
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.sj.event.UpdateUserInfoEvent
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus

class SettingPresenter : ISettingPresenter {

    private var mView: ISettingView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: ISettingView, dataManager: IDataManager) {
        this.mView = view
        this.mDataManager = dataManager
    }

    override fun destroy() {
        this.mView = null
        this.mDataManager = null
    }

    /**
     * A blank string or a sex of 0 is not copied into the cache, though all four values still go
     * to updateUserInfo. For example, nickname "Amy" with sex 0 and blank business and title
     * changes only the cached nickname.
     */
    override fun updateUserInfo(nickname: String, sex: Int, business: String, title: String) {
        mDataManager?.updateUserInfo(nickname = nickname, sex = sex, business = business, title = title)?.let {
            it.subscribe(BaseObserver<Any>(true).apply {
                onSuccess {
                    if (!nickname.isBlank()) {
                        Res.loginUserInfo!!.nickname = nickname
                    }
                    if (sex != 0) {
                        Res.loginUserInfo!!.sex = sex
                    }
                    if (!business.isBlank()) {
                        Res.loginUserInfo!!.business = business
                    }
                    if (!title.isBlank()) {
                        Res.loginUserInfo!!.title = title
                    }
                    EventBus.getDefault().post(UpdateUserInfoEvent())
                    AppManager.currentActivity()?.let { activity ->
                        Toasty.normal(activity, "更新个人信息成功").show()
                    }
                }
            })
        }
    }

}
