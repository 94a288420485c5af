/*
 * Helpers for swapping fragments and for checking which page is in front.
 */
package com.priralia.base.utils

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.priralia.base.common.AppManager

object ActivityUtil {
    /**
     * 用新的 fragment 替换容器中的内容
     */
    fun changeFragment(fm: FragmentManager, containerId: Int, fragment: Fragment) {
        // No back-stack entry is added, so Back does not restore the replaced fragment; commit()
        // applies the change asynchronously.
        fm.beginTransaction().replace(containerId, fragment).commit()
    }

    /**
     * activity 是否为栈顶页面且是 cls 类型
     */
    fun isTopWindowActivity(activity: Activity, cls: Class<*>): Boolean =
        activity === AppManager.currentActivity() && activity.javaClass == cls
}
