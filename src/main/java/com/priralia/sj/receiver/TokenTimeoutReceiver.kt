/*
 * Handles a token-timeout broadcast by showing a toast and opening LoginActivity from the current
 * activity. It then closes that activity unless ActivityUtil reports MainActivity as the top
 * window. Nothing happens when there is no current activity.
 */
package com.priralia.sj.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.priralia.base.common.AppManager
import com.priralia.base.utils.ActivityUtil
import com.priralia.base.utils.SPUtil
import com.priralia.sj.login.LoginActivity
import com.priralia.sj.main.MainActivity

import es.dmoral.toasty.Toasty

import org.jetbrains.anko.startActivity

class TokenTimeoutReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        AppManager.currentActivity()?.let { activity ->
            val token = SPUtil["sp_token_key"]
            // A blank stored token gets a prompt to log in first; any other token gets a message
            // that the login has expired. Both branches open LoginActivity.
            if (token.isBlank()) {
                Toasty.normal(activity, "请先登录").show()
                activity.startActivity<LoginActivity>()
            } else {
                Toasty.normal(activity, "登录信息过期，请重新登陆").show()
                activity.startActivity<LoginActivity>()
            }
            if (!ActivityUtil.isTopWindowActivity(activity, MainActivity::class.java)) {
                activity.finish()
            }
        }
    }
}
