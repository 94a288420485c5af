/*
 * Uploads local files to object storage and reports each file's public URL. uploadFile sends one
 * file asynchronously and re-posts the SDK's result to the main thread. uploadFileList fans out
 * one uploadFile call per path, each under a random key. It collects the URLs by index and calls
 * back once, after the last success.
 */
package com.priralia.base.data

import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.priralia.base.common.AppManager
import es.dmoral.toasty.Toasty
import java.io.File
import java.util.UUID

/**
 * 上传结果
 */
data class FileUploadInfo(val localPath: String, val url: String)

/**
 * OSS 图片上传。endpoint、bucket 和密钥取自系统属性 priralia.oss.*，
 * 按路径方式上传（PUT <endpoint>/<bucket>/<objectKey>），回调都在主线程
 */
class OssHelper {
    /**
     * SDK callbacks are re-posted through this handler, so the caller's callback always runs on
     * the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Trailing slashes are trimmed so the URL built in onSuccess has a single slash before the
     * bucket, e.g. an endpoint ending in '/' still gives <endpoint>/<bucket>/<key>.
     */
    private val endpoint = System.getProperty("priralia.oss.endpoint", "http://localhost:8080").trimEnd('/')
    private val bucket = System.getProperty("priralia.oss.bucket", "priralia")

    /**
     * Built when the helper is constructed, so an activity must be on the AppManager stack at that
     * moment.
     */
    private val oss = OSSClient(
        AppManager.currentActivity()!!.applicationContext,
        endpoint,
        OSSPlainTextAKSKCredentialProvider(
            System.getProperty("priralia.oss.accessKeyId", "priralia"),
            System.getProperty("priralia.oss.accessKeySecret", "priralia")
        ),
        ClientConfiguration().apply { isPathStyleAccessEnable = true }
    )

    fun uploadFile(objectName: String, localPath: String, callback: (success: Boolean, url: String) -> Unit) {
        oss.asyncPutObject(
            PutObjectRequest(bucket, objectName, localPath),
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    // The URL is assembled locally from endpoint, bucket and key; nothing in
                    // result is read.
                    handler.post { callback(true, "$endpoint/$bucket/$objectName") }
                }

                override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                    clientException?.printStackTrace()
                    serviceException?.printStackTrace()
                    // On failure the url argument carries nothing usable; callers should branch on
                    // the success flag.
                    handler.post { callback(false, "") }
                }
            })
    }

    /**
     * 全部上传成功后回调一次，结果与 localPaths 顺序一致；有一张失败则不回调，提示重试。type 调用方都传 1，未使用
     */
    fun uploadFileList(dir: String, localPaths: List<String>, type: Int, callback: (List<FileUploadInfo>) -> Unit) {
        // Each slot is filled by its index, so the results keep the order of localPaths even when
        // the uploads finish in a different order.
        val results = arrayOfNulls<FileUploadInfo>(localPaths.size)
        // Counts the uploads still outstanding; it is changed only inside callbacks posted to the
        // main thread.
        var left = localPaths.size
        localPaths.forEachIndexed { i, path ->
            uploadFile(createFileName(dir, path), path) { success, url ->
                if (success) {
                    results[i] = FileUploadInfo(path, url)
                    // Only the last success reaches zero, and by then every slot is filled, so the
                    // !! cannot meet a null.
                    if (--left == 0) callback(results.map { it!! })
                } else {
                    AppManager.currentActivity()?.let { Toasty.normal(it, "很抱歉，上传图片失败，请检查网络后重试").show() }
                }
            }
        }
    }

    companion object {
        /**
         * Builds the key from dir, a dash-free random UUID and the source file's extension. dir is
         * prepended as given, so it must end with its own separator. E.g. "img/" and "a/b.jpg"
         * give "img/<32 hex chars>.jpg".
         */
        fun createFileName(dir: String, localPath: String): String =
            dir + UUID.randomUUID().toString().replace("-", "") + "." + File(localPath).extension

        fun getUrlList(list: List<FileUploadInfo>): List<String> = list.map { it.url }
    }
}
