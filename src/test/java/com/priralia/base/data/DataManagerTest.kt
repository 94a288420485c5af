/*
 * Calls the data layer against the stub server and blocks on each call with TestServer.await. Each
 * test resets the server and removes the saved token. A test that needs a login either registers
 * or stores StubServer.tokenFor under sp_token_key.
 */
package com.priralia.base.data

import com.priralia.TestServer
import com.priralia.base.entity.OrderPublishForm
import com.priralia.base.entity.OrderSearchParams
import com.priralia.base.entity.RegisterForm
import com.priralia.base.entity.RespEntity
import com.priralia.base.exception.MyHttpException
import com.priralia.base.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer

/** The app's data layer against the stub server, as the screens call it. */
@RunWith(RobolectricTestRunner::class)
class DataManagerTest {
    /**
     * Created on first use, which comes after setUp has touched TestServer and so set its system
     * properties.
     */
    private val dm by lazy { DataManagerFactory.getDataManager() }

    @Before
    fun setUp() {
        TestServer.reset()
        SPUtil.remove("sp_token_key")
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> ok(o: io.reactivex.Observable<RespEntity<T>>) = (TestServer.await(o) as RespEntity<T>)

    @Test
    fun smsCodeLoginThenPasswordLogin() {
        val phone = "13800000001"
        ok(dm.sendVerifyCode(phone))
        // An empty password together with the code the stub last recorded for this phone logs in
        // by code. The next line then logs the same account in by password.
        val token = ok(dm.login(phone, "", StubServer.lastSmsCode(phone)!!)).data
        assertTrue(token.isNotEmpty())
        assertTrue(ok(dm.login(phone, "123456", "")).data.isNotEmpty())
        // A wrong password comes back as a MyHttpException carrying the server's message, not as a
        // response.
        val wrong = TestServer.await(dm.login(phone, "654321", ""))
        assertEquals("账号或密码错误", (wrong as MyHttpException).message)
    }

    @Test
    fun registerGivesAToken() {
        val phone = "13900000009"
        ok(dm.sendVerifyCode(phone))
        val form = RegisterForm(phone = phone, verifyCode = StubServer.lastSmsCode(phone)!!, nickname = "新人")
        // The registration data is the token. Saving it under sp_token_key authenticates the next
        // call.
        SPUtil.put("sp_token_key", ok(dm.register(form)).data)
        assertEquals("新人", ok(dm.getLoginUserInfo()).data.nickname)
    }

    @Test
    fun publishedDemandIsFoundByProfessionAndCityWithPaging() {
        SPUtil.put("sp_token_key", StubServer.tokenFor("13800000001"))
        for (i in 1..5) {
            ok(dm.publishDemand(OrderPublishForm(title = "找推广$i", content = "内容", profession = 3, paymentMethodList = listOf("日结"),
                city = "330100", startDate = "2026-12-01", endDate = "2026-12-31")))
        }
        val found = ok(dm.getDemandList(0, OrderSearchParams(profession = 3, city = "330100")))
        assertEquals(5, found.data.count { it.title.startsWith("找推广") })
        assertEquals(0, ok(dm.getDemandList(0, OrderSearchParams(profession = 3, city = "110100"))).data.size)
        // The second page, fetched with the first page's cursor, must be non-empty and share no id
        // with the first page of 10.
        val first = ok(dm.getDemandList(0, OrderSearchParams(city = "000001")))
        val next = ok(dm.getDemandList(first.cursor, OrderSearchParams(city = "000001")))
        assertEquals(10, first.data.size)
        assertTrue(next.data.isNotEmpty() && next.data.none { n -> first.data.any { it.id == n.id } })
    }

    @Test
    fun protectedCallWithoutTokenIsTokenTimeout() {
        // With no token saved, a protected call fails with the TokenTimeoutException subtype.
        assertTrue(TestServer.await(dm.getLoginUserInfo()) is MyHttpException.TokenTimeoutException)
    }
}
