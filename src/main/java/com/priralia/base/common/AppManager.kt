/*
 * Keeps the live activities in a stack so any code can reach the foreground page without being
 * handed a Context.
 */
package com.priralia.base.common

import android.app.Activity
import java.util.Stack

/**
 * Activity 栈：BaseActivity 在 onCreate 中入栈、onDestroy 中出栈，栈顶即当前页面
 */
object AppManager {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.push(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun currentActivity(): Activity? = activityStack.lastOrNull()
}
