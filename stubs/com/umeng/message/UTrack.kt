/* Stand-in for UMeng Push's UTrack (com.umeng.message.UTrack): only its callback type. */
package com.umeng.message

class UTrack {
    fun interface ICallBack {
        fun onMessage(success: Boolean, message: String?)
    }
}
