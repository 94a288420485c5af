/*
 * Helpers that read screen sizes in pixels and switch an Activity to full screen. getScreenSize
 * uses the context's display metrics. getScreenHeight asks the default Display for its real
 * metrics through reflection and falls back to Display.height if that fails. dp2px converts with
 * the system resources' density, not the context's, and getStatusBarHeight uses it for its
 * fallback.
 */
package com.priralia.base.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.Window
import android.view.WindowManager

object ScreenUtil {

    /**
     * 获得状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimen is not found. In that case the height falls back
        // to 75dp, which is 150px at density 2.0.
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else dp2px(75)
    }


    /**
     * 获取屏幕宽和高
     *
     * @param context Context
     * @return width & height
     */
    fun getScreenSize(context: Context): Array<Float> {
        val resources = context.resources
        val dm = resources.displayMetrics
        return arrayOf(dm.widthPixels.toFloat(), dm.heightPixels.toFloat())
    }


    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        val windowManager: WindowManager = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        val display: Display = windowManager.defaultDisplay
        var screenHeight: Int
        val outMetrics = DisplayMetrics()
        try {
            val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, outMetrics)
            screenHeight = outMetrics.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
            // Reached when the reflective lookup or call throws; this height comes from the older
            // Display API.
            screenHeight = windowManager.defaultDisplay.height
        }
        return screenHeight
    }


    /**
     * applyDimension multiplies by density and toInt truncates, so 3dp at density 1.5 gives 4.5,
     * which becomes 4.
     */
    fun dp2px(dpValue: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    fun setFullScreen(activity: Activity) {
        // requestWindowFeature must come before the Activity's setContentView, otherwise Android
        // throws an AndroidRuntimeException.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }


}
