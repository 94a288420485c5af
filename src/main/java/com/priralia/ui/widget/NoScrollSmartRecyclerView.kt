/*
 * Stacks a full-size NoScrollRecyclerView and an 80dp EmptyView, centred above it, in one
 * FrameLayout. After changing the data, the caller calls renderEmptyView to show or hide the empty
 * view.
 */
package com.priralia.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.priralia.base.utils.ScreenUtil
import com.priralia.ui.adapter.SuperRvAdapter

import org.jetbrains.anko.matchParent

open class NoScrollSmartRecyclerView : FrameLayout {

    var recyclerView: NoScrollRecyclerView? = null
    private lateinit var mEmptyView: EmptyView

    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initView()
    }

    private fun initView() {
        recyclerView = NoScrollRecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }
        mEmptyView = EmptyView(context).apply {
            layoutParams = LayoutParams(ScreenUtil.dp2px(80), ScreenUtil.dp2px(80)).apply {
                gravity = Gravity.CENTER
            }
        }
        addView(recyclerView)
        // The empty view is added last, so it draws over the list.
        addView(mEmptyView)
    }

    /**
     * 渲染空视图
     */
    fun renderEmptyView() {
        // Needs a SuperRvAdapter to be set on the list first; a null or different adapter makes
        // the cast throw. The empty view is hidden with GONE as soon as beans has any element.
        mEmptyView.visibility = if ((recyclerView!!.adapter as SuperRvAdapter<*>).beans.isEmpty()) View.VISIBLE else View.GONE
    }

}
