// Stand-in for XXPermissions (com.hjq.permissions): with().permission().request(). Checks with
// ContextCompat, requests the missing ones through ActivityCompat and answers at once: the granted ones
// (isAll when none is missing), then the denied ones.
package com.hjq.permissions

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

interface OnPermission {
    fun hasPermission(granted: MutableList<String>, isAll: Boolean)

    fun noPermission(denied: MutableList<String>, quick: Boolean)
}

class XXPermissions private constructor(private val activity: Activity) {
    private val permissions = mutableListOf<String>()

    fun permission(vararg permissions: String) = apply { this.permissions.addAll(permissions) }

    fun request(callback: OnPermission) {
        val (granted, denied) = permissions.partition {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        if (granted.isNotEmpty()) {
            callback.hasPermission(granted.toMutableList(), denied.isEmpty())
        }
        if (denied.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toTypedArray(), 0)
            // Denied is reported at once, before the user answers; XXPermissions waits for that
            // answer.
            callback.noPermission(denied.toMutableList(), false)
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = XXPermissions(activity)
    }
}
