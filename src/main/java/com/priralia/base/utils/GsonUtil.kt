/*
 * Parses a flat JSON object into string pairs, and turns any parse exception into a null result.
 */
package com.priralia.base.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtil {
    /**
     * JSON 对象转 Map，解析失败返回 null
     */
    fun parseMap(json: String): Map<String, String>? = try {
        Gson().fromJson<Map<String, String>>(json, object : TypeToken<HashMap<String, String>>() {}.type)
    } catch (e: Exception) {
        null
    }
}
