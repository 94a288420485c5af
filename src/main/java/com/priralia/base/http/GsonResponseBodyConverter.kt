/*
 * Parses each response body twice: first as RespEntity, only to read its code, then into the
 * requested type when the code is 0. Any other code is thrown from convert as MyHttpException or a
 * subclass, so Retrofit reports it as the call's error rather than a value.
 */
package com.priralia.base.http

import com.google.gson.Gson
import com.priralia.base.entity.RespEntity
import com.priralia.base.exception.MyHttpException
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException
import java.lang.reflect.Type

/**
 *    desc: gson响应转换器
 */
internal class GsonResponseBodyConverter<T>(private val gson: Gson, private val type: Type) :
    Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        // The body is read into a String once because the stream can be consumed only once, yet it
        // is parsed twice.
        val response = value.string()

        // 通过gson本身解析一次获取code
        val httpResult = gson.fromJson(response, RespEntity::class.java)

        // 通过 code 创建指定异常
        when (httpResult.code) {
            0 -> return gson.fromJson<T>(response, type)
            1001 -> throw MyHttpException(httpResult.msg)
            2001 -> throw MyHttpException.TokenTimeoutException()
            3001 -> throw MyHttpException.ServerErrorException()
            else -> throw MyHttpException("")
        }
    }
}
