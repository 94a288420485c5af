/*
 * Requests a fixed set of runtime permissions through XXPermissions and places phone calls.
 * checkPermission hands its result back only through the listener, which runs whether or not every
 * permission was granted, so callers continue either way. call does not rely on checkPermission
 * having run: it checks CALL_PHONE itself and returns whether the call intent was started.
 */
package com.priralia.base.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.ActivityCompat

import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions

import es.dmoral.toasty.Toasty

object PermissionUtil {

    fun checkPermission(context: Activity, listener: () -> Unit) {
        XXPermissions.with(context)
            .permission(
                Manifest.permission.CALL_PHONE,  // 拨号权限
                Manifest.permission.ACCESS_COARSE_LOCATION, // 定位
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request(object : OnPermission {
                // Also reached on a partial grant (isAll false); noPermission follows then and runs
                // the listener, so it runs here only when all are held.
                override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                    if (isAll) listener()
                }

                override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                    // The denied list is shown through its toString, so the toast begins with
                    // something like "[android.permission.CAMERA]" followed by the message.
                    Toasty.normal(context,"$denied 权限被拒绝，部分功能可能受到影响，您可在设置里开启该权限").show()
                    // Running the listener after a denial lets the caller carry on with reduced
                    // features instead of waiting for a second request.
                    listener()
                }
            })
    }

    /**
     * 拨号
     */
    @SuppressLint("MissingPermission")
    fun call(context: Context, tel: String, hook: (() -> Unit)? = null): Boolean {
        // The hook runs only on the granted path, after startActivity returns. Without the
        // permission the result is false and nothing is started.
        return if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.CALL_PHONE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            context.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:${tel}")))
            if (null != hook) {
                hook()
            }
            true
        } else {
            Toasty.normal(context, "尚未获取拨号权限，请在手机的系统中开启该权限。").show()
            false
        }
    }
}
