// Stands in for MagicIndicator's net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator
// (not served): a row of circleCount outlined circles, the current page's one filled.
package net.lucode.hackware.magicindicator.buildins.circlenavigator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

/**
 * Callers use both property syntax (`circleCount = 3`) and setter calls (`setCircleCount(3)`), as on
 * the Java original; here each property's JVM setter is renamed so that the setX functions can exist too.
 */
class CircleNavigator(context: Context) : View(context), IPagerNavigator {

    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var currentIndex = 0

    /** Kept for the callers; the filled circle moves when a page is selected. */
    var isFollowTouch = true
        @JvmName("followTouch") set

    var circleCount = 0
        @JvmName("circleCount") set(value) { field = value; invalidate() }

    var circleColor = 0xFF000000.toInt()
        @JvmName("circleColor") set(value) { field = value; invalidate() }

    var radius = (3 * density).toInt()
        set(value) { field = value; invalidate() }

    fun setFollowTouch(followTouch: Boolean) { isFollowTouch = followTouch }

    fun setCircleCount(count: Int) { circleCount = count }

    fun setCircleColor(color: Int) { circleColor = color }

    /**
     * There is no onMeasure, so wrap_content does not fit the circles as the library does.
     */
    override fun onDraw(canvas: Canvas) {
        val stroke = density
        val spacing = 8 * density
        val step = 2 * radius + spacing
        var x = (width - (circleCount * step - spacing)) / 2 + radius
        paint.color = circleColor
        paint.strokeWidth = stroke
        for (i in 0 until circleCount) {
            paint.style = if (i == currentIndex) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
            canvas.drawCircle(x, height / 2f, radius - stroke / 2, paint)
            x += step
        }
    }

    override fun onPageSelected(position: Int) {
        currentIndex = position
        invalidate()
    }
}
