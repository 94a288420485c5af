/*
 * Turns the social SDK's authorization callbacks into one ThirdAuthResult passed to the caller's
 * lambda. A toast appears when authorization fails or its data is incomplete. After complete,
 * cancel and error, the platform's stored authorization is deleted; onStart does nothing.
 */
package com.priralia.sj.login.component

import android.content.Context

import com.priralia.base.common.AppManager
import com.priralia.base.entity.ThirdAuthResult
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import es.dmoral.toasty.Toasty

class LoginUMAuthListener(private val mContext: Context,
                          private val mListener: (auth: ThirdAuthResult) -> Unit) : UMAuthListener {

    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>) {
        try {
            val result = ThirdAuthResult()
            // A missing key makes !! throw, which jumps to the catch, so the listener is never
            // called with a partly filled result.
            result.auth = data["openid"]!!
            result.nickname = data["name"]!!
            result.avatar = data["iconurl"]!!
            // Only the exact value "男" maps to 1; any other gender text maps to 2.
            result.sex = if (data["gender"]!! == "男") 1 else 2
            mListener.invoke(result)
        } catch (e: Throwable) {
            e.printStackTrace()
            Toasty.normal(mContext, "很抱歉，获取第三方登录信息失败，请稍后重试...").show()
        }
        // This runs whether or not parsing succeeded, so the authorization is cleared in both
        // cases.
        UMShareAPI.get(mContext).deleteOauth(AppManager.currentActivity(), platform, null)
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        UMShareAPI.get(mContext).deleteOauth(AppManager.currentActivity(), platform, null)
    }

    override fun onStart(platform: SHARE_MEDIA?) {

    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
        throwable?.printStackTrace()
        Toasty.normal(mContext, "很抱歉，第三方登陆失败，请稍后重试...").show()
        UMShareAPI.get(mContext).deleteOauth(AppManager.currentActivity(), platform, null)
    }
}
