/*
 * View callback that receives the login user info from the presenter.
 */
package com.priralia.sj.me

import com.priralia.base.entity.LoginUserInfo

interface IMeView {
    fun invokeGetLoginUserInfo(info: LoginUserInfo)
}
