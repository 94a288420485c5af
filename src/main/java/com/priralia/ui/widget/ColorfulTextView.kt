/*
 * Paints the text with a horizontal five-colour gradient that spans the view's width. The shader
 * is rebuilt on every size change because the gradient's end points are in pixels.
 */
package com.priralia.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * 彩色文字：文字用横向的彩虹渐变着色（彩色字卡）。
 */
class ColorfulTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Null positions spread the colours evenly, so at width 400 the stops fall at 0, 100, 200,
        // 300 and 400 px. CLAMP repeats the end colours for any text drawn outside that range.
        paint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f,
                intArrayOf(Color.RED, Color.rgb(255, 140, 0), Color.rgb(0, 170, 0), Color.BLUE, Color.MAGENTA),
                null, Shader.TileMode.CLAMP)
    }
}
