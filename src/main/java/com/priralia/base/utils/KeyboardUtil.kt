/*
 * Hides the soft keyboard for whichever activity is on top of AppManager's stack.
 */
package com.priralia.base.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.priralia.base.common.AppManager

object KeyboardUtil {
    /**
     * 收起当前页面的软键盘
     */
    fun hideSoftInputFromWindow() {
        // Does nothing when no activity is registered.
        val activity = AppManager.currentActivity() ?: return
        // Falls back to the decor view so there is still a window token when nothing has focus.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
