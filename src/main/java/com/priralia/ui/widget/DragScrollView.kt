/*
 * Scroll view that always allows overscroll. During a finger drag it halves each step past either
 * end and lets the content travel up to 80dp beyond the edge. Non-touch scrolls keep the limit
 * passed in by the framework.
 */
package com.priralia.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.priralia.base.utils.ScreenUtil

/**
 * 可拖拽回弹的 ScrollView：手指拖动时可越界 80dp，松手后回弹。
 */
class DragScrollView : ScrollView {

    constructor(context: Context) : super(context) {
        overScrollMode = OVER_SCROLL_ALWAYS
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        overScrollMode = OVER_SCROLL_ALWAYS
    }

    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int,
                              maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        // 越界时位移减半，显得有阻尼
        val dy = if (scrollY + deltaY < 0 || scrollY + deltaY > scrollRangeY) deltaY / 2 else deltaY
        // A step that would land outside 0..scrollRangeY is halved, so deltaY -30 at scrollY 0
        // becomes -15. Integer division truncates toward zero, so a step of 1 or -1 becomes 0.
        return super.overScrollBy(deltaX, dy, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, if (isTouchEvent) ScreenUtil.dp2px(80) else maxOverScrollY, isTouchEvent)
    }
}
