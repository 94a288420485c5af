package com.priralia

import android.os.Looper
import com.priralia.base.entity.RespEntity
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.time.Duration

/** Starts the stub server once per Robolectric sandbox and points the app at it. */
object TestServer {
    /**
     * Runs on first use of TestServer, reset included, so the server is up and both properties are
     * set before a data manager is built afterwards.
     */
    init {
        StubServer.start()
        System.setProperty("priralia.api", StubServer.host + "/api/")
        System.setProperty("priralia.oss.endpoint", StubServer.host)
    }

    fun reset() = StubServer.reset()

    /** Idles the main looper until [done] holds (network answers arrive on other threads). */
    fun idleUntil(done: () -> Boolean) {
        // Gives up after 30 s without failing; callers check their own condition.
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more idle runs the tasks posted by the answer that made done hold.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Idles until [refresh] is back at rest, the main looper's clock advanced: while it is still
     * finishing a refresh, autoRefresh and autoLoadMore are ignored. One asked for before the view
     * was attached starts 400 ms late, so the clock first runs past that.
     */
    fun settled(refresh: SmartRefreshLayout) {
        // Moves the clock past the 400 ms delayed start of a refresh asked for before attach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        idleUntil {
            // Each check advances the clock 50 ms so timed finishing steps can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            refresh.state == RefreshState.None
        }
    }

    /** Subscribes as the app does and returns the answer or the error. */
    fun <T> await(observable: Observable<RespEntity<T>>): Any? {
        var result: Any? = null
        var done = false
        // The result is a RespEntity or a Throwable. If nothing finishes within 30 s, it is
        // whatever arrived, possibly null.
        observable.subscribe(object : Observer<RespEntity<T>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: RespEntity<T>) { result = t }
            override fun onError(e: Throwable) { result = e; done = true }
            override fun onComplete() { done = true }
        })
        idleUntil { done }
        return result
    }
}
