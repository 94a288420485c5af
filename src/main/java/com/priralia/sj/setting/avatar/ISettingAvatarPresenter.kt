/*
 * Avatar presenter contract: init binds, destroy releases, uploadAvatar sends a local image.
 */
package com.priralia.sj.setting.avatar

import com.priralia.base.data.IDataManager

interface ISettingAvatarPresenter {
    fun init(view: ISettingAvatarView, dataManager: IDataManager)
    fun destroy()

    fun uploadAvatar(localPath: String)
}
