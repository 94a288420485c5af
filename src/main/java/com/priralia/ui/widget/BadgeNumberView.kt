/*
 * Shows a count as white 13dp text in a small red circle, and hides itself when the count is not
 * positive. setBadgeNumber stores the value, and renderBadgeNumber turns the stored count into
 * visibility and text.
 */
package com.priralia.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.priralia.base.utils.ScreenUtil

import org.jetbrains.anko.textColor

class BadgeNumberView : TextView {

    private var mBadgeNumber: Int = 0

    constructor(context: Context) : super(context)

    /**
     * Only this constructor applies the 20dp square size, the round background and the text style.
     * The context-only constructor keeps the plain TextView defaults.
     */
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        layoutParams = ViewGroup.MarginLayoutParams(ScreenUtil.dp2px(20), ScreenUtil.dp2px(20))
        gravity = Gravity.CENTER
        val drawable = GradientDrawable()
        // 1000dp is far more than half of the 20dp side, so the corners round fully into a circle.
        drawable.cornerRadius = ScreenUtil.dp2px(1000).toFloat()
        drawable.setColor(ContextCompat.getColor(context, android.R.color.holo_red_light))
        background = drawable
        textColor = ContextCompat.getColor(context, android.R.color.white)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        // 渲染数字角标
        renderBadgeNumber()
    }

    fun setBadgeNumber(badgeNumber: Int) {
        mBadgeNumber = badgeNumber
        // 渲染数字角标
        renderBadgeNumber()
    }

    private fun renderBadgeNumber() {
        // For example, 5 shows "5". A count of 0 or -3 makes the view INVISIBLE, which keeps its
        // space in the layout and leaves the old text in place.
        if (mBadgeNumber > 0) {
            visibility = View.VISIBLE
            text = mBadgeNumber.toString()
        } else {
            visibility = View.INVISIBLE
        }
    }

}
