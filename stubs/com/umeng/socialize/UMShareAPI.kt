// Stands in for UMeng Share's com.umeng.socialize.UMShareAPI (not served). The QQ/WeChat sign-in
// service cannot be had here: getPlatformInfo answers onError, unless a test set an authorisation
// with setTestAuthorisation, which nothing in the app calls.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {

    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        val auth = testAuthorisation
        if (auth != null) {
            listener.onComplete(platform, ACTION_GET_PROFILE, auth)
        } else {
            listener.onError(platform, ACTION_GET_PROFILE, IllegalStateException("没有可用的第三方登录服务"))
        }
    }

    /** Nothing is stored on the device, so there is no authorisation to delete. */
    fun deleteOauth(activity: Activity?, platform: SHARE_MEDIA?, listener: UMAuthListener?) {}

    /** No platform screen is ever started, so no result belongs to this. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    companion object {
        private const val ACTION_GET_PROFILE = 2
        private val instance = UMShareAPI()
        private var testAuthorisation: Map<String, String>? = null

        @JvmStatic
        fun get(context: Context) = instance

        /**
         * For tests only: the user data ("openid", "name", "iconurl", "gender", ...) that every later
         * getPlatformInfo answers with; null (the start state) makes it answer onError again.
         */
        @JvmStatic
        fun setTestAuthorisation(authorisation: Map<String, String>?) {
            testAuthorisation = authorisation
        }
    }
}
