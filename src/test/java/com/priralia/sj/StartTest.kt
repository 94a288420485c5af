/*
 * Starts the app the way a launcher does. It resolves the entry activity from the manifest's
 * launch intent, follows the started intents to MainActivity, and waits until the home tab shows
 * server text. It then prints the visible texts and writes a PNG. Native graphics mode and a
 * 360x640dp screen make the drawing produce real pixels. The first test walks the guide pages of a
 * fresh install. The second sets the initialized flag and expects a single jump to Main.
 */
package com.priralia.sj

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priralia.TestServer
import com.priralia.base.common.Res
import com.priralia.base.utils.SPUtil
import com.priralia.sj.index.IndexFragment
import com.priralia.sj.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: the launcher intent of the manifest, with its Application, against the stub server;
 * Splash goes on to Main, whose home tab fills from the server. Prints the texts on screen and
 * writes target/screenshots/main_activity.png (README: Start).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartTest {

    @Before
    fun setUp() {
        // Clearing SPUtil removes sp_initialized and any token, so each test starts as a fresh
        // install unless it sets them again.
        TestServer.reset()
        SPUtil.clear()
    }

    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // The class is taken from the launch intent's component and loaded by name, so the test
        // follows whatever the manifest declares.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * nextStartedActivity is null once the queue is empty, which ends the sequence. Intents
     * without a component are skipped. If no intent has one, first throws.
     */
    private fun follow(from: Activity): MainActivity {
        // the first run's permission request comes before
        val next: Intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component != null }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        // Waits until the first fragment is an IndexFragment whose visible texts include the
        // subject count prefix, meaning the server data has been rendered.
        TestServer.idleUntil { (main.supportFragmentManager.fragments.firstOrNull() as? IndexFragment)?.view?.let { texts(it).any { t -> t.contains("共包含") } } == true }
        return main
    }

    /**
     * Walks depth-first in child order and collects only shown, non-blank texts.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> if (view.isShown && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        else -> emptyList()
    }

    private fun show(main: Activity) {
        // images load through Glide on its own threads
        val end = System.currentTimeMillis() + 3000
        // Waits 3 s of wall time while idling the main looper, so image results from other threads
        // can be posted and drawn.
        TestServer.idleUntil { System.currentTimeMillis() > end }
        val decor = main.window.decorView
        println("== texts on screen:\n" + texts(decor).joinToString(" | "))
        // createBitmap needs a non-zero size, so the decor must already be laid out; visible() in
        // follow does that.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The screenshot.dir system property overrides the output folder.
        val out = File(System.getProperty("screenshot.dir", "target/screenshots"), "main_activity.png")
        out.parentFile!!.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${out.absolutePath}")
    }

    @Test
    fun firstLaunchShowsTheGuideWhoseLastPageOpensMain() {
        val splash = launch()
        val pager = splash.findViewById<ViewPager>(R.id.splash_vp)
        pager.currentItem = 2
        // Idling lets the pager build the page it just moved to before the test clicks its last
        // child.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (pager.getChildAt(pager.childCount - 1)).performClick()
        val main = follow(splash)
        // By the time Main is up, the professions from the options response are in Res.
        assertTrue(Res.professions.isNotEmpty())
        show(main)
    }

    @Test
    fun laterLaunchJumpsToMainAfterTheOptionsLoad() {
        // This flag is what marks the run as not the first one.
        SPUtil.put("sp_initialized", true)
        // granted on the first run, all but dialing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val splash = launch()
        // the jump finishes the splash, then starts Main
        TestServer.idleUntil { splash.isFinishing }
        follow(splash)
        // one jump, though some permissions were refused
        val end = System.currentTimeMillis() + 1500
        TestServer.idleUntil { System.currentTimeMillis() > end }
        // After 1.5 s more, no further activity intent remains, so Main was started only once.
        assertEquals(0, generateSequence { shadowOf(splash).nextStartedActivity }.count { it.component != null })
    }
}
