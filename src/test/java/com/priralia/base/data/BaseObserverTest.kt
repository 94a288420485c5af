/*
 * Sends JSON bodies through the Gson converter into a BaseObserver and records, in order, which
 * callbacks fire. Toasts and broadcasts are checked through Robolectric shadows. Before each test
 * an activity is created and pushed onto AppManager; afterwards it is removed.
 */
package com.priralia.base.data

import android.app.Activity
import android.app.Application
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priralia.base.common.AppManager
import com.priralia.base.entity.RespEntity
import com.priralia.base.http.GsonResponseBodyConverter
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * 响应 code 经 GsonResponseBodyConverter 和 BaseObserver 后的结果
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseObserverTest {
    /**
     * A fresh test instance is created per test, so each test starts with an empty list.
     */
    private val calls = mutableListOf<String>()
    private lateinit var activity: Activity

    @Before
    fun pushActivity() {
        activity = Robolectric.buildActivity(Activity::class.java).create().get()
        AppManager.addActivity(activity)
    }

    @After
    fun popActivity() = AppManager.removeActivity(activity)

    /**
     * fromCallable has no scheduler, so conversion and every callback run during subscribe on the
     * test thread. That is why assertions can follow receive directly.
     */
    private fun receive(json: String) {
        val type = object : TypeToken<RespEntity<String>>() {}.type
        Observable.fromCallable {
            GsonResponseBodyConverter<RespEntity<String>>(Gson(), type).convert(ResponseBody.create(null, json))
        }.subscribe(BaseObserver<String>().apply {
            onSuccess { calls += "success:$it" }
            onSuccessCursor { calls += "cursor:$it" }
            onFailed { calls += "failed" }
            onFinish { calls += "finish" }
        })
    }

    @Test
    fun code0IsSuccessWithCursor() {
        // Code 0 is success. The data reaches onSuccess, cursor 20 reaches onSuccessCursor, then
        // onFinish runs, and no toast appears.
        receive("""{"code":0,"msg":"","data":"ok","cursor":20}""")
        assertEquals(listOf("success:ok", "cursor:20", "finish"), calls)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun code1001ToastsServerMessage() {
        // A 1001 response shows the server's msg text as the toast and goes to onFailed.
        receive("""{"code":1001,"msg":"验证码错误"}""")
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("failed", "finish"), calls)
    }

    @Test
    fun code2001BroadcastsTokenTimeout() {
        // Code 2001 sends the TOKEN_TIMEOUT broadcast instead of showing any toast.
        receive("""{"code":2001,"msg":""}""")
        val app = RuntimeEnvironment.getApplication()
        assertEquals("com.priralia.intent.TOKEN_TIMEOUT", shadowOf(app).broadcastIntents.last().action)
        assertNull(ShadowToast.getLatestToast())
        assertEquals(listOf("failed", "finish"), calls)
    }

    @Test
    fun code3001AndOthersToastGenericErrors() {
        // Both 3001 and an unlisted code such as 500 show their own fixed toast despite the empty
        // msg. The calls list builds up across both receives, so it holds two failed/finish pairs.
        receive("""{"code":3001,"msg":""}""")
        assertEquals("服务器遇到了未知错误，请稍后重试", ShadowToast.getTextOfLatestToast())
        receive("""{"code":500,"msg":""}""")
        assertEquals("服务器出现了未知问题，请稍后重试", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("failed", "finish", "failed", "finish"), calls)
    }
}
