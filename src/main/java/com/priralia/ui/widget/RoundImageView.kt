/*
 * Clips the image to the view's bounds with 6dp rounded corners. The path is rebuilt on every draw
 * so it matches the current size.
 */
package com.priralia.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.priralia.base.utils.ScreenUtil

/**
 * 圆角图片：四角 6dp 圆角。
 */
class RoundImageView : AppCompatImageView {

    private val mPath = Path()
    /**
     * Converted to pixels once at construction. It is used for both the x and y radius, so each
     * corner is a circular arc.
     */
    private val mRadius = ScreenUtil.dp2px(6).toFloat()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        mPath.reset()
        // The clip is applied before super.onDraw, so the drawable is painted only inside the
        // rounded rectangle.
        mPath.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), mRadius, mRadius, Path.Direction.CW)
        canvas.clipPath(mPath)
        super.onDraw(canvas)
    }
}
