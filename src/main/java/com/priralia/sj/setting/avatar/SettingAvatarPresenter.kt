/*
 * Uploads a picked avatar file to object storage through OssHelper, then saves the returned
 * location on the user profile through the data manager. On success it updates the cached login
 * user's avatar, posts UpdateUserInfoEvent and shows a toast on the current activity, while an
 * upload failure only shows a toast. The data manager must still be set when the upload callback
 * runs, otherwise the profile update is skipped.
 */
package com.priralia.sj.setting.avatar

import com.priralia.base.common.AppManager
import com.priralia.base.common.Res
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.data.OssHelper
import com.priralia.sj.event.UpdateUserInfoEvent
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus

class SettingAvatarPresenter : ISettingAvatarPresenter {

    private var mView: ISettingAvatarView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: ISettingAvatarView, dataManager: IDataManager) {
        this.mView = view
        this.mDataManager = dataManager
    }

    override fun destroy() {
        this.mView = null
        this.mDataManager = null
    }

    override fun uploadAvatar(localPath: String) {
        // The object name is built under the avatar-image/ prefix from the local path.
        val objectName = OssHelper.createFileName("avatar-image/", localPath)
        val ossHelper = OssHelper()
        ossHelper.uploadFile(objectName, localPath) { success, url ->
            if (success) {
                // The uploaded location, not the local path, is saved as the avatar.
                updateAvatar(url)
            } else {
                AppManager.currentActivity()?.let {
                    Toasty.normal(it, "很抱歉，上传头像失败，请检查网络后重试").show()
                }
            }
        }
    }

    private fun updateAvatar(avatar: String) {
        mDataManager?.updateUserInfo(avatar = avatar)?.let {
            it.subscribe(BaseObserver<Any>(true).apply {
                onSuccess {
                    // The cache changes only after the server accepts the update, so a failed
                    // request leaves the old avatar in place.
                    Res.loginUserInfo!!.avatar = avatar
                    EventBus.getDefault().post(UpdateUserInfoEvent())
                    AppManager.currentActivity()?.let { activity ->
                        Toasty.normal(activity, "头像更新成功").show()
                    }
                }
            })
        }
    }

}
