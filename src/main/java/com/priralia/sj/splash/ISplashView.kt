/*
 * Callback fired once startup options have been loaded and stored.
 */
package com.priralia.sj.splash

interface ISplashView {
    fun invokeGetOptions()
}
