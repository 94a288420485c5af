package com.priralia.sj.me

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priralia.TestServer
import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.LoginUserInfo
import com.priralia.base.entity.RespEntity
import com.priralia.base.utils.SPUtil
import com.priralia.sj.splash.ISplashView
import com.priralia.sj.splash.SplashPresenter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.File
import java.time.Duration

// Shared steps of the me-tab job tests (J19–J22, J27–J32); resetAll() first, in @Before.

fun resetAll() {
    // Server first, then the token and the cached user, so no state from an earlier test reaches
    // the next login.
    TestServer.reset()
    SPUtil.remove("sp_token_key")
    Res.loginUserInfo = null
    ShadowToast.reset()
}

/** Logged in as the app keeps it: token in SP, user in Res (as MeFragment's E04 leaves it) */
@Suppress("UNCHECKED_CAST")
fun loginAs(phone: String) {
    SPUtil.put("sp_token_key", StubServer.tokenFor(phone))
    // await returns an untyped answer; its data is cached in Res as a logged-in user.
    Res.loginUserInfo = (TestServer.await(DataManagerFactory.getDataManager().getLoginUserInfo()) as RespEntity<LoginUserInfo>).data
}

/** The catalogue as Splash loads it (E12 into Res). */
fun loadOptions() {
    var done = false
    SplashPresenter().apply {
        // The view callback is the only signal that the options have been stored.
        init(object : ISplashView { override fun invokeGetOptions() { done = true } }, DataManagerFactory.getDataManager())
        getOptions()
    }
    TestServer.idleUntil { done }
}

/** TestServer.idleUntil, also running the looper's clock (delayed posts, refresh animations) */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    do {
        // Advances the main looper's clock by 50 ms so delayed posts run; the real sleep gives
        // background answers time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // do-while: the looper is idled at least once even when done() already holds. On timeout
        // this returns quietly, and the caller's assertion reports the failure.
        Thread.sleep(10)
    } while (!done() && System.currentTimeMillis() < end)
}

/** Waits until [actual] gives [expected], then asserts it. */
fun <T> expectSoon(expected: T, timeoutMs: Long = 10_000, actual: () -> T) {
    waitUntil(timeoutMs) { actual() == expected }
    // Asserts again after waiting, so a timeout fails with both expected and actual values.
    org.junit.Assert.assertEquals(expected, actual())
}

/** Lets answers that change nothing visible arrive. */
fun settle() = (System.currentTimeMillis() + 500).let { end -> waitUntil { System.currentTimeMillis() > end } }

/**
 * setup() takes the activity through create, start and resume, so its views exist when this
 * returns.
 */
fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

/** The next intent [from] starts for [cls], skipping others. */
fun nextOf(from: Activity, cls: Class<*>): Intent {
    var next: Intent? = null
    // nextStartedActivity pops each intent; non-matching ones are dropped for good, and
    // firstOrNull stops at the match, leaving later intents queued.
    waitUntil { next = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }; next != null }
    return next ?: throw AssertionError("${cls.simpleName} not started")
}

fun <T : Activity> follow(from: Activity, cls: Class<T>): T = start(cls, nextOf(from, cls))

fun toast(): String? = ShadowToast.getTextOfLatestToast()

fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()
fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)
fun click(root: View, id: Int) = root.findViewById<View>(id).performClick()
fun click(activity: Activity, id: Int) = click(activity.window.decorView, id)

/** Lays a list out at phone size so its rows are bound. */
fun layout(view: View) {
    // Exact 1080×1920 specs give the list a real size; without a layout pass a RecyclerView binds
    // no rows and getChildAt(0) is null.
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 1920)
}

/**
 * The last of that class still showing, or null when none is.
 */
fun <T : Dialog> dialog(cls: Class<T>): T? = ShadowDialog.getShownDialogs().filterIsInstance(cls).lastOrNull { it.isShowing }

/**
 * Depth-first, parent before children, so first() below picks the outermost match.
 */
private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/**
 * Throws NoSuchElementException when no view of that class is present.
 */
fun <T : View> find(root: View, cls: Class<T>): T = views(root).filterIsInstance(cls).first()

fun findText(root: View, text: String): TextView = views(root).filterIsInstance<TextView>().first { it.text.toString() == text }

/** The system picker or camera ([action]) that [activity] started hands back a picture. */
fun pickPicture(activity: Activity, action: String) {
    val request = shadowOf(activity).nextStartedActivityForResult
    // Fails with IllegalStateException when the started request is not the expected picker or
    // camera action.
    check(request.intent.action == action)
    // 64 bytes of 0..63, just enough to be a real file the screen can read back.
    val file = File.createTempFile("pick", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}
