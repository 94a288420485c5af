/*
 * Frame layout that stacks a full-size RecyclerView under an 80dp empty view centred on top. Both
 * children are created in the constructors. After the adapter's data changes, callers run
 * renderEmptyView to show or hide the empty view.
 */
package com.priralia.ui.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.priralia.base.utils.ScreenUtil
import com.priralia.ui.adapter.SuperRvAdapter

import org.jetbrains.anko.matchParent

/**
 * 列表 + 空视图：全尺寸的 RecyclerView 上叠一个居中的 80dp 空视图。
 * recyclerView 是字段（@JvmField），调用方也用 getRecyclerView()。
 */
open class SmartRecyclerView : FrameLayout {

    /**
     * Exposed both as a Java field and through getRecyclerView. initView assigns it, so it is
     * non-null once construction finishes.
     */
    @JvmField
    var recyclerView: RecyclerView? = null
    private lateinit var mEmptyView: EmptyView

    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initView()
    }

    fun getRecyclerView(): RecyclerView? = recyclerView

    private fun initView() {
        recyclerView = RecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }
        mEmptyView = EmptyView(context).apply {
            layoutParams = LayoutParams(ScreenUtil.dp2px(80), ScreenUtil.dp2px(80)).apply {
                gravity = Gravity.CENTER
            }
        }
        // Adding order sets the drawing order: the empty view, added last, draws over the list and
        // is child 1.
        addView(recyclerView)
        addView(mEmptyView)
    }

    /**
     * 渲染空视图
     */
    fun renderEmptyView() {
        // The adapter must be a SuperRvAdapter. The empty view is shown only when its beans list
        // is empty; otherwise it is GONE and takes no space or touches.
        mEmptyView.visibility = if ((recyclerView!!.adapter as SuperRvAdapter<*>).beans.isEmpty()) View.VISIBLE else View.GONE
    }

}
