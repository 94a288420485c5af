/*
 * Initializes SPUtil once per process, before any activity is created.
 */
package com.priralia.sj

import android.app.Application
import com.priralia.base.utils.SPUtil

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        SPUtil.init(this)
    }
}
