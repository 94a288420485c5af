/*
 * Keeps login state. Login stores the token through SPUtil, then posts LoginEvent. Logout clears
 * the cached user info and that key, then posts LogoutEvent.
 */
package com.priralia.sj.helper

import com.priralia.base.common.Res
import com.priralia.base.utils.SPUtil
import com.priralia.sj.event.LoginEvent
import com.priralia.sj.event.LogoutEvent
import org.greenrobot.eventbus.EventBus

object UserHelper {

    /**
     * 登录成功
     */
    fun invokeLogin(token: String) {
        //1、缓存Token
        SPUtil.put("sp_token_key", token)
        //2、分发登录事件
        EventBus.getDefault().post(LoginEvent())
    }

    /**
     * 登出
     */
    fun logOut() {
        Res.loginUserInfo = null
        SPUtil.remove("sp_token_key")
        EventBus.getDefault().post(LogoutEvent())
    }
}
