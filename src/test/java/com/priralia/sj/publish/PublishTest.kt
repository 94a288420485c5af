/*
 * Shared helpers for the package's Robolectric tests, plus tests that publish a demand and a
 * service through the app's forms. The top-level functions log in by token only, and idle the stub
 * server while advancing the main looper. They also find shown views by text, click the nearest
 * clickable ancestor, and read dialogs, toasts and the next started intent. Each publish test goes
 * from the main screen's publish overlay to the profession picker and then to the form, fills the
 * shared fields with fillCommon, and confirms in a dialog. It then reads the new order back from
 * the stub server and compares the uploaded image byte for byte with the temp file picked.
 */
package com.priralia.sj.publish

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.priralia.TestServer
import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.OrderInfo
import com.priralia.base.entity.RespEntity
import com.priralia.base.entity.options.Options
import com.priralia.base.utils.SPUtil
import com.priralia.sj.R
import com.priralia.sj.cert.CertIndexActivity
import com.priralia.sj.login.LoginActivity
import com.priralia.sj.main.MainActivity
import com.priralia.sj.publish.component.PublishCategoryActivity
import com.priralia.sj.publish.component.PublishCityActivity
import com.priralia.sj.publish.component.PublishContentActivity
import com.priralia.sj.publish.component.PublishProfessionActivity
import com.priralia.sj.publish.demand.PublishDemandActivity
import com.priralia.sj.publish.service.PublishServiceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.time.Duration

/** 登录（token 存入 SP，用户信息留给页面自己取）并载入启动页取到的配置 */
internal fun loginWithOptions(phone: String) {
    // Resets the stub server and clears the cached user, so pages have to fetch the user
    // themselves. The options are fetched directly rather than through the splash screen, and only
    // categories and professions are stored.
    TestServer.reset()
    Res.loginUserInfo = null
    SPUtil.put("sp_token_key", StubServer.tokenFor(phone))
    @Suppress("UNCHECKED_CAST")
    val options = (TestServer.await(DataManagerFactory.getDataManager().getOptions()) as RespEntity<Options>).data
    Res.categories = options.categories
    Res.professions = options.professions
}

/** 网络应答、延时动画都走完（主线程时钟一并推进） */
internal fun idle(done: () -> Boolean) = TestServer.idleUntil {
    // Each step advances the main looper's clock by 100 ms, so delayed posts and animations run
    // while server answers arrive. done is checked after every step.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    done()
}

/**
 * Searches depth first and returns the first TextView whose text matches exactly and which
 * isShown, or null. A hidden view, or one under a hidden parent, never matches.
 */
internal fun findText(root: View, text: String): View? = when {
    root is TextView && root.text.toString() == text && root.isShown -> root
    root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findText(root.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** 点文字所在的可点击控件（列表行的点击在行根上） */
internal fun click(root: View, text: String) {
    // Waits for the text to appear, then climbs parents until one has a click listener, because
    // list rows take clicks on their root. If no ancestor has one, the cast throws once the climb
    // passes the top view.
    idle { findText(root, text) != null }
    var v: View = findText(root, text) ?: error("没有 $text")
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
    // One idle pass, so the click's posted effects run before the caller reads the screen.
    idle { true }
}

/**
 * Returns the latest dialog whether or not it is still showing. shownDialogWith looks only at
 * dialogs that are showing.
 */
internal fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

internal fun shownDialogWith(text: String) = ShadowDialog.getShownDialogs().any { (it as Dialog).isShowing && findText(it.window!!.decorView, text) != null }

internal fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** 按 from 发出的下一个 Intent 打开页面 */
internal inline fun <reified T : Activity> next(from: Activity): T {
    // Takes the very next started intent without skipping any, unlike nextOf in the me package: if
    // it is not for T, assertEquals fails.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle { true } }
}

/** 日期选择器：选定日期后确定 */
private fun pickDate(y: Int, m: Int, d: Int) {
    // Finds the first DatePicker in the latest dialog, depth first, and sets the date. DatePicker
    // months start at 0, so 0 is January. It then clicks the dialog's 确定.
    val root = dialogRoot()
    fun picker(v: View): DatePicker? = v as? DatePicker ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { picker(g.getChildAt(it)) }.firstOrNull() }
    picker(root)!!.updateDate(y, m, d)
    click(root, "确定")
}

@RunWith(RobolectricTestRunner::class)
class PublishTest {

    private lateinit var photo: File

    @Before
    fun setUp() {
        // A fresh four-byte temp file for each test. pickPhoto hands it back, and the upload
        // checks compare its bytes.
        photo = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
    }

    /** 选图：系统选择器返回一个文件 */
    private fun pickPhoto(activity: Activity) {
        // Answers the latest startActivityForResult request with RESULT_OK and the photo's file
        // URI, as a system picker would. The request's action is not checked.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    }

    /** 主界面发布浮层 → 选行业 → 表单 */
    private inline fun <reified T : Activity> openForm(main: MainActivity, entry: Int): T {
        // The overlay's entries become visible only after its animation, so the test idles on the
        // entry's visibility. It then waits until the main screen has started something.
        main.findViewById<View>(R.id.main_publish_ll).performClick()
        idle { main.findViewById<View>(entry).visibility == View.VISIBLE }
        main.findViewById<View>(entry).performClick()
        idle { shadowOf(main).peekNextStartedActivity() != null }
        val profession = next<PublishProfessionActivity>(main)
        // Choosing 程序开发 opens form T. fillCommon later checks that the form shows this profession.
        click(profession.window.decorView, "程序开发")
        return next(profession)
    }

    /** 表单中公共的几项：内容（含图）、合作方需求、城市、起止日期；其余各项已填好 */
    private fun fillCommon(form: Activity, prefix: String) {
        // Both forms use the same id names under their own prefix, so ids are looked up by name at
        // runtime: prefix publish_demand and name city_piv give publish_demand_city_piv.
        fun id(name: String) = form.resources.getIdentifier("${prefix}_$name", "id", form.packageName)
        // 选好的行业已填在表单上
        assertEquals("程序开发", form.findViewById<View>(id("profession_piv")).findViewById<TextView>(R.id.property_item_value_tv).text.toString())
        form.findViewById<View>(id("content_piv")).performClick()
        val content = next<PublishContentActivity>(form)
        content.findViewById<EditText>(R.id.publish_content_et).setText("渠道概述：全国渠道")
        // 加图格子
        fun firstClickable(v: View): View? = if (v.hasOnClickListeners()) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { firstClickable(g.getChildAt(it)) }.firstOrNull() }
        firstClickable(content.findViewById<ViewGroup>(R.id.publish_content_photo_rv).getChildAt(0))!!.performClick()
        pickPhoto(content)
        content.findViewById<View>(R.id.publish_content_save_tv).performClick()

        form.findViewById<View>(id("category_piv")).performClick()
        val category = next<PublishCategoryActivity>(form)
        click(category.window.decorView, "小程序开发")
        category.findViewById<View>(R.id.publish_category_save_tv).performClick()

        form.findViewById<View>(id("city_piv")).performClick()
        click(next<PublishCityActivity>(form).window.decorView, "上海市")

        // 选了起始日、取消了终止日：还不能发布
        form.findViewById<View>(id("start_date_tv")).performClick()
        // Picks a start date of 2030-01-01. The cancel then goes to the latest dialog, the one
        // shown after the start date is confirmed. Publishing therefore stops at the empty end
        // date.
        pickDate(2030, 0, 1)
        click(dialogRoot(), "取消")
        form.findViewById<View>(id("publish_tv")).performClick()
        assertEquals("终止时间不能为空", toast())
        form.findViewById<View>(id("end_date_tv")).performClick()
        // Month 2 is March, so the end date is 2030-03-01, after the start.
        pickDate(2030, 2, 1)
    }

    private fun publishAndWait(form: Activity) {
        // The form's publish click opens a confirmation. 立即发布 sends the form, and the success
        // dialog is waited for.
        click(dialogRoot(), "立即发布")
        idle { shownDialogWith("信息发布成功") }
        assertTrue(shownDialogWith("信息发布成功"))
    }

    @Suppress("UNCHECKED_CAST")
    private fun myNewest(type: Int) = (TestServer.await(DataManagerFactory.getDataManager().getMyOrderList(0, type)) as RespEntity<List<ListOrder>>).data[0]

    @Test
    fun j23PublishDemand() {
        loginWithOptions("13800000003")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val form = openForm<PublishDemandActivity>(main, R.id.main_publish_demand_ll)
        form.findViewById<View>(R.id.publish_demand_payment_method_piv).performClick()
        // The payment picker allows several choices. The label lists 预付 first although 月结 was
        // clicked first, and the server later stores "预付、月结".
        click(dialogRoot(), "月结")
        click(dialogRoot(), "预付")
        click(dialogRoot(), "确定")
        assertTrue(findText(form.window.decorView, "预付/月结") != null)
        form.findViewById<EditText>(R.id.publish_demand_title_et).setText("招募全国渠道")
        fillCommon(form, "publish_demand")
        // 图片传不上去：提示重试，表单还在
        System.setProperty("priralia.oss.endpoint", "http://localhost:${ServerSocket(0).use { it.localPort }}")
        try {
            form.findViewById<View>(R.id.publish_demand_publish_tv).performClick()
            click(dialogRoot(), "立即发布")
            idle { toast() == "很抱歉，上传图片失败，请检查网络后重试" }
            assertEquals("很抱歉，上传图片失败，请检查网络后重试", toast())
        } finally {
            System.setProperty("priralia.oss.endpoint", StubServer.host)
        }
        // The same form publishes again, so the fields filled before the failure were kept.
        form.findViewById<View>(R.id.publish_demand_publish_tv).performClick()
        publishAndWait(form)

        // 我的订单里有它，图片已传到服务器
        val mine = myNewest(1)
        assertEquals("招募全国渠道", mine.title)
        @Suppress("UNCHECKED_CAST")
        val info = (TestServer.await(DataManagerFactory.getDataManager().getDemandInfo(mine.id)) as RespEntity<OrderInfo>).data
        assertEquals("程序开发", info.profession)
        assertEquals("小程序开发", info.category)
        assertEquals("上海市", info.city)
        assertEquals("预付、月结", info.paymentMethods)
        // The stored image URL is read back over HTTP and must match the picked photo's bytes.
        assertTrue(URL(info.contentImageList[0]).readBytes().contentEquals(photo.readBytes()))

        // 需求广场列出它
        main.findViewById<View>(R.id.main_bottom_demand_view).performClick()
        idle { findText(main.window.decorView, "招募全国渠道") != null }
        assertTrue(findText(main.window.decorView, "招募全国渠道") != null)
    }

    @Test
    fun j24PublishServiceAfterCertification() {
        loginWithOptions("13800000003")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 未认证：提示去认证
        main.findViewById<View>(R.id.main_publish_service_ll).performClick()
        idle { shownDialogWith("发布服务需要先进行实名认证哦") }
        click(dialogRoot(), "去认证")
        next<CertIndexActivity>(main)

        // 提交个人认证，后台审核通过；回到“我的”页时取到新的认证状态
        TestServer.await(DataManagerFactory.getDataManager().personalCert("王五", "110101199001011234", "a.jpg", "b.jpg"))
        StubServer.approveCert("13800000003")
        main.findViewById<View>(R.id.main_bottom_me_view).performClick()
        idle { Res.loginUserInfo?.certState == "已认证" }

        // With the cached user now certified, openForm reaches the service form.
        val form = openForm<PublishServiceActivity>(main, R.id.main_publish_service_ll)
        form.findViewById<EditText>(R.id.publish_service_title_et).setText("全国渠道代理服务")
        form.findViewById<EditText>(R.id.publish_service_brand_name_et).setText("王五渠道")
        form.findViewById<View>(R.id.publish_service_brand_logo_iv).performClick()
        pickPhoto(form)
        form.findViewById<View>(R.id.publish_service_billing_plan_piv).performClick()
        click(dialogRoot(), "CPS")
        click(dialogRoot(), "确定")
        fillCommon(form, "publish_service")
        form.findViewById<View>(R.id.publish_service_publish_tv).performClick()
        publishAndWait(form)

        val mine = myNewest(2)
        assertEquals("全国渠道代理服务", mine.title)
        @Suppress("UNCHECKED_CAST")
        val info = (TestServer.await(DataManagerFactory.getDataManager().getServiceInfo(mine.id)) as RespEntity<OrderInfo>).data
        assertEquals("王五渠道", info.brandName)
        assertEquals("CPS", info.billingPlans)
        assertTrue(URL(info.brandLogo).readBytes().contentEquals(photo.readBytes()))
        // Only the content photo from fillCommon counts as a content image; the brand logo is
        // stored apart.
        assertEquals(1, info.contentImageList.size)
    }

    /** 表单自己的空项检查：按顺序提示第一个空项，什么也不发 */
    @Test
    fun formChecksNameTheFirstEmptyField() {
        loginWithOptions("13800000001")
        // Forms built directly with the profession extra. Each click toasts only the first empty
        // field in the form's own order: title before details, then brand name before logo.
        val demand = Robolectric.buildActivity(PublishDemandActivity::class.java,
                Intent().putExtra("profession", "")).setup().get()
        val publish = demand.findViewById<View>(R.id.publish_demand_publish_tv)
        publish.performClick()
        assertEquals("标题不能为空", toast())
        demand.findViewById<EditText>(R.id.publish_demand_title_et).setText("标题")
        publish.performClick()
        assertEquals("详情介绍不能为空", toast())

        val service = Robolectric.buildActivity(PublishServiceActivity::class.java,
                Intent().putExtra("profession", "程序开发")).setup().get()
        service.findViewById<EditText>(R.id.publish_service_title_et).setText("标题")
        service.findViewById<View>(R.id.publish_service_publish_tv).performClick()
        assertEquals("品牌名称不能为空", toast())
        service.findViewById<EditText>(R.id.publish_service_brand_name_et).setText("品牌")
        service.findViewById<View>(R.id.publish_service_publish_tv).performClick()
        assertEquals("品牌Logo不能为空", toast())
        // Counts every dialog shown in this test, so any publish confirmation appearing would fail
        // it.
        assertEquals(0, ShadowDialog.getShownDialogs().count { findText(it.window!!.decorView, "立即发布") != null })
    }

    /** 发布需求要登录；认证审核中仍不能发布服务 */
    @Test
    fun publishGates() {
        loginWithOptions("13800000003")
        // The token is removed after login. The demand entry then toasts and starts LoginActivity
        // right on the click, with no idle needed.
        SPUtil.remove("sp_token_key")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_publish_demand_ll).performClick()
        assertEquals("请先登录", toast())
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        SPUtil.put("sp_token_key", StubServer.tokenFor("13800000003"))
        // With the token back and the stub's personalCertState set to 1, the service entry still
        // shows the certification dialog. The null check confirms that nothing else was started
        // after the login intent was consumed.
        StubServer.user("13800000003")!!.personalCertState = 1
        main.findViewById<View>(R.id.main_publish_service_ll).performClick()
        idle { shownDialogWith("发布服务需要先进行实名认证哦") }
        assertTrue(shownDialogWith("发布服务需要先进行实名认证哦"))
        assertTrue(shadowOf(main).nextStartedActivity == null)
    }
}
