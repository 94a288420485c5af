/*
 * Stand-in for UMeng Push (com.umeng.message.PushAgent). The served SDK (push 6.0.1) fails class
 * verification under Robolectric, and its push service can't be had here: aliases are kept in
 * memory and every call answers through its callback that the push service is not reachable.
 */
package com.umeng.message

import android.content.Context

class PushAgent private constructor() {
    val aliases = mutableMapOf<String, String>()

    fun setAlias(alias: String, type: String, callback: UTrack.ICallBack) {
        aliases[type] = alias
        callback.onMessage(false, "push service unavailable")
    }

    fun deleteAlias(alias: String, type: String, callback: UTrack.ICallBack) {
        aliases.remove(type, alias)
        callback.onMessage(false, "push service unavailable")
    }

    companion object {
        private val instance = PushAgent()

        @JvmStatic
        fun getInstance(context: Context): PushAgent = instance
    }
}
