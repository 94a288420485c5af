// Stand-in for Anko (org.jetbrains.anko, anko-commons / anko-sdk15 0.9–0.10): only the helpers this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { l(it) }

inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<T>(id)

private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) = setBackground(v)

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)

/**
 * Reading padding gives paddingLeft in this stub, but Anko's getter throws.
 */
var View.padding: Int
    get() = paddingLeft
    set(v) = setPadding(v, v, v, v)

/** Anko has no such helper: the app imports the name only and calls the platform member. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
@JvmName("setBackgroundDrawableCompat")
fun View.setBackgroundDrawable(d: Drawable?) = setBackground(d)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Tasks run on an unbounded cached pool here, but Anko's own executor is a fixed pool sized from
 * the processor count.
 */
private val executor = Executors.newCachedThreadPool()

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<*> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit {
        try { context.task() } catch (t: Throwable) { t.printStackTrace() }
    }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.getMainLooper() == Looper.myLooper()) f(ref) else Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}
