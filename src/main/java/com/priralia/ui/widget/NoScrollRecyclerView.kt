/*
 * RecyclerView that measures to the full height of all its rows so it can sit inside another
 * scrolling parent. Nested scrolling is turned off in both constructors.
 */
package com.priralia.ui.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * 不滚动的 RecyclerView：量出全部行的高度，放在 ScrollView 里用。
 */
class NoScrollRecyclerView : RecyclerView {

    constructor(context: Context) : super(context) {
        isNestedScrollingEnabled = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isNestedScrollingEnabled = false
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // AT_MOST with a huge bound lets the layout measure every row. The shift keeps the size
        // within the low bits that a MeasureSpec reserves for size, clear of the mode bits.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
