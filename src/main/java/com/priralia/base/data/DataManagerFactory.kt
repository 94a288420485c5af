/*
 * Creates one DataManager on first request and hands that same IDataManager to every later caller,
 * through either the property or the function.
 */
package com.priralia.base.data

object DataManagerFactory {

    private var isDebug = false
    private var mDataManager: IDataManager? = null

    /**
     * Without the JvmName, the property getter's JVM name getDataManager would clash with the
     * function of the same name.
     */
    @get:JvmName("dataManager")
    val dataManager: IDataManager get() = getDataManager()

    fun debug() {
        isDebug = true
    }

    fun getDataManager(): IDataManager {
        if (mDataManager == null) {
            mDataManager = DataManager()
        }
        return mDataManager!!
    }

}
