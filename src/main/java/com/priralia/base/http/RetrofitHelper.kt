/*
 * Builds one Retrofit instance on first use of the object and hands out service proxies from it.
 * Each request passes first through the logging interceptor. At the network level, its body is
 * then encrypted, wrapped as {"data":"..."} and sent with token and platform headers. Responses go
 * through ResponseConverterFactory and are exposed as RxJava 2 Observables.
 */
package com.priralia.base.http

import android.util.Log
import com.priralia.base.utils.AESUtil
import com.priralia.base.utils.SPUtil
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 *    desc: Retrofit初始化封装类
 */
object RetrofitHelper {
    private const val URL_LOCAL = "http://192.168.1.88:8090/"
    private const val URL_LOCAL_1 = "http://192.168.0.107:8082/"
    /**
     * This is the default base URL, used unless the system property priralia.api is set before
     * this object is first touched; Retrofit requires the trailing slash.
     */
    const val URL_PUBLIC = "https://www.app-host.example/api/"
    const val URL_PUBLIC_1 = "https://www.app-host.example/mob-api/"
    private const val URL_TEST = ""

    private val retrofit: Retrofit

    /**
     * Each call makes a new proxy from the shared Retrofit instance, so callers may keep the
     * result.
     */
    fun getServer(): RetrofitService = retrofit.create(RetrofitService::class.java)

    /**
     * Runs once, on first access to the object; changing the system property afterwards has no
     * effect.
     */
    init {
        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("priralia.api", URL_PUBLIC))
            .client(okHttpClient())
            .addConverterFactory(ResponseConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    private fun okHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor(
            HttpLoggingInterceptor.Logger {
                Log.d("retrofit", "OkHttp====Message:$it")
            }
        )
        // BASIC logs only request and response lines with body sizes, so neither the auth header
        // nor any body text is logged.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        // 将请求体加密后以 {"data":"密文"} 的形式发送，并附加令牌等请求头
        val networkInterceptor = Interceptor { chain ->
            val oldRequest = chain.request()

            val requestBuffer = Buffer()
            // Copies the serialized body out; the !! means every request sent through this client
            // must have a body, which each @POST method in RetrofitService supplies.
            oldRequest.body()!!.writeTo(requestBuffer)
            val contentType = MediaType.parse("text/plain; charset=utf-8")
            val requestContent = requestBuffer.readUtf8()
            val encryptedRequestContent = AESUtil.encrypt(requestContent)
            val body = RequestBody.create(
                contentType,
                "{\"data\":\"$encryptedRequestContent\"}"
            )
            val tokenKey = "auth"
            val token = SPUtil["sp_token_key"]
            // Content-Type and Content-Length are replaced because a network interceptor runs
            // after OkHttp has already set them from the original body.
            val newRequest = oldRequest.newBuilder()
                .header("Content-Type", body.contentType().toString())
                .header("Content-Length", body.contentLength().toString())
                .header("newaes", "yes")
                .header(tokenKey, token)
                .header("platform", "android,2.2.1")
                .method(oldRequest.method(), body)
                .build()
            chain.proceed(newRequest)
        }
        // Logging is an application interceptor, so it sees the plaintext request before
        // encryption. The network interceptor runs for each network attempt and encrypts the body
        // again each time.
        val builder = OkHttpClient.Builder()
            .addNetworkInterceptor(networkInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
        return builder.build()
    }
}
