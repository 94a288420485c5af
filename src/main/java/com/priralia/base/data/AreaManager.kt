/*
 * Loads the province-and-city tree from a bundled JSON asset once and answers name lookups against
 * it. It also finds the device's city through the platform location and geocoder APIs. Lookups
 * compare names exactly and fall back to a fixed value when nothing matches. The location result
 * is not returned: it is written to Res.locatedCity later, from a worker thread.
 */
package com.priralia.base.data

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priralia.base.common.AppManager
import com.priralia.base.common.Res
import com.priralia.base.entity.Area
import java.util.Locale
import kotlin.concurrent.thread

/**
 * 省市数据（assets/area.json：省 → 市，首项为“常用地区”）与定位
 */
object AreaManager {
    /**
     * 默认地区编码，表示全国
     */
    const val DEFAULT_CODE = "000001"

    // 首次使用时从当前页面的 assets 读取
    private val areaList: List<Area> by lazy {
        AppManager.currentActivity()!!.assets.open("area.json").bufferedReader().use {
            Gson().fromJson<List<Area>>(it, object : TypeToken<List<Area>>() {}.type)
        }
    }

    val provinceList: List<String>
        get() = areaList.map { it.name }

    /**
     * An unknown province gives an empty list rather than an error.
     */
    fun getCityList(province: String): List<String> =
        areaList.find { it.name == province }?.children?.map { it.name } ?: emptyList()

    /**
     * 城市所在的省，找不到时返回“常用地区”
     */
    fun getProvinceName(city: String): String =
        areaList.drop(1).find { p -> p.children.any { it.name == city } }?.name ?: areaList[0].name

    /**
     * Searches every group, including the common-areas first entry, and takes the first city with
     * that exact name; an unknown name yields DEFAULT_CODE.
     */
    fun getCityCode(cityName: String): String =
        areaList.flatMap { it.children }.find { it.name == cityName }?.code ?: DEFAULT_CODE

    /**
     * 异步定位一次，成功后把城市名写入 Res.locatedCity
     */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context) {
        // Reverse geocoding blocks on I/O, so it runs on a new thread. Only the first address's
        // locality is kept, and a null result leaves Res.locatedCity as it was.
        val onLocation = { location: Location ->
            thread {
                try {
                    Geocoder(context, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1)
                        ?.firstOrNull()?.locality?.let { Res.locatedCity = it }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        try {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Uses the network provider when it is enabled, otherwise GPS.
            val provider = if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                LocationManager.NETWORK_PROVIDER else LocationManager.GPS_PROVIDER
            // A cached fix is used at once; only when there is none is a single fresh update
            // requested, delivered on the main looper.
            val last = lm.getLastKnownLocation(provider)
            if (last != null) onLocation(last)
            else lm.requestSingleUpdate(provider, { onLocation(it) }, Looper.getMainLooper())
        } catch (e: Exception) {
            // 没有定位权限或定位服务
            e.printStackTrace()
        }
    }
}
