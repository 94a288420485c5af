/*
 * Clips the image to the largest circle centred in the view. The path is rebuilt on every draw, so
 * it follows size changes without a separate hook.
 */
package com.priralia.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * 圆形图片（头像）：按内切圆裁剪。
 */
class CircleImageView : AppCompatImageView {

    private val mPath = Path()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        mPath.reset()
        // The radius is half the shorter side. A 200x120 view gets a circle of radius 60 centred
        // at (100, 60), so the sides of the wider axis are cut off.
        mPath.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.clipPath(mPath)
        super.onDraw(canvas)
    }
}
