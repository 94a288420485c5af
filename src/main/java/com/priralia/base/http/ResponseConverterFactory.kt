/*
 * Plugs into Retrofit so that request bodies go through the standard Gson converter, while every
 * response body, whatever its declared type, is handed to GsonResponseBodyConverter.
 */
package com.priralia.base.http

import com.google.gson.Gson
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 *    desc: 请求体用 Gson 转 JSON，响应交给 GsonResponseBodyConverter 按 code 处理
 */
class ResponseConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {
    /**
     * Reused for every request-body lookup; only response parsing is replaced.
     */
    private val requestFactory = GsonConverterFactory.create(gson)

    /**
     * Creates a new converter per lookup, carrying the declared return type so the body can be
     * parsed into it.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> = GsonResponseBodyConverter<Any>(gson, type)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

    companion object {
        fun create(gson: Gson = Gson()) = ResponseConverterFactory(gson)
    }
}
