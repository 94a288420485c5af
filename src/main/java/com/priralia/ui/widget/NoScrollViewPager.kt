/*
 * ViewPager that neither intercepts nor consumes touches, so pages change only through
 * setCurrentItem. Its children still receive their own touch events.
 */
package com.priralia.ui.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 不能左右滑动的 ViewPager：只能通过 Tab 切换页面。
 */
class NoScrollViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(ev: MotionEvent): Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false
}
