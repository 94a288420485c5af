/*
 * Covers the red bag dialog, the share page it opens, and the plain web pages; each check confirms
 * a WebView loaded the URL passed in its intent. The red bag test logs in but clears
 * Res.loginUserInfo before MainActivity starts. It calls the page's JavaScript bridge from a
 * worker thread and expects a share chooser only once the main looper runs. The shared link uses
 * inApp=0, while the page inside the app loaded inApp=1.
 */
package com.priralia.sj.web

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.priralia.base.common.Res
import com.priralia.sj.R
import com.priralia.sj.main.MainActivity
import com.priralia.sj.main.conponent.RedBagDialog
import com.priralia.sj.me.*
import com.priralia.sj.me.conponent.MeAboutActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** J31: the red bag and the share page; J32: the in-app web pages. */
@RunWith(RobolectricTestRunner::class)
class WebTest {

    @Before
    fun setUp() = resetAll()

    /**
     * Finds the WebView in the screen's view tree.
     */
    private fun web(activity: android.app.Activity) = find(activity.window.decorView, WebView::class.java)

    @Test
    fun redBagOpensTheSharePageWhichInvites() {
        loginAs("13800000001")
        Res.loginUserInfo = null
        val main = start(MainActivity::class.java)
        val dialog = dialog(RedBagDialog::class.java)!!
        // Taps the dialog's own content, the first child of android.R.id.content.
        dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        val open = nextOf(main, ShareWebActivity::class.java)
        assertEquals("http://www.hongbao.example/h5/redbag.html?inApp=1&uid=1", open.getStringExtra("url"))

        val share = start(ShareWebActivity::class.java, open)
        assertEquals(open.getStringExtra("url"), shadowOf(web(share)).lastLoadedUrl)
        // the page's button calls android.invite(), on the WebView's own thread
        val js = shadowOf(web(share)).getJavascriptInterface("android")
        // Invokes invite reflectively on a separate thread, as a bridge call would arrive, and
        // joins it so the call has finished before the checks.
        thread { js.javaClass.getMethod("invite").apply { isAccessible = true }.invoke(js) }.join()
        // Nothing has started before the main looper runs, so the bridge must post its work to the
        // main thread.
        assertNull(shadowOf(share).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text sits in the intent that the chooser wraps.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.endsWith("/h5/redbag.html?inApp=0&uid=1"))
    }

    @Test
    fun simpleWebAndAboutPages() {
        val url = "http://www.shop-portal.example/h5/aboutApp.html"
        val page = start(SimpleWebActivity::class.java, Intent().putExtra("url", url))
        assertEquals(url, shadowOf(web(page)).lastLoadedUrl)

        val about = start(MeAboutActivity::class.java)
        click(about, R.id.me_about_customer_care_tv)
        val care = nextOf(about, SimpleWebActivity::class.java)
        val carePage = start(SimpleWebActivity::class.java, care)
        // The customer care link opens the about page in the plain web screen.
        assertTrue(shadowOf(web(carePage)).lastLoadedUrl.endsWith("/h5/about.html"))
    }
}
