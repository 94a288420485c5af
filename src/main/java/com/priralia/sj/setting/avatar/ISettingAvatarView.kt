/*
 * Empty view contract that the avatar activity implements for its presenter.
 */
package com.priralia.sj.setting.avatar

interface ISettingAvatarView {
}
