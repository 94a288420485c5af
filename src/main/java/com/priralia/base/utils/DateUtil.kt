/*
 * Gives the current Unix time in whole seconds; the division truncates, so 1999 ms yields 1.
 */
package com.priralia.base.utils

object DateUtil {
    /**
     * 当前时间戳（秒）
     */
    fun nowTimeStamp(): Long = System.currentTimeMillis() / 1000
}
