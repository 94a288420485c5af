/*
 * Builds a fixed-height top bar whose search area and message icon each send taps to an optional
 * callback. Both constructors call initView, which inflates the layout and wires the clicks.
 * Handlers are registered afterwards through onSearchClick and onMessageClick and are looked up
 * only when tapped, so a late or replaced handler takes effect.
 */
package com.priralia.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.priralia.base.utils.ScreenUtil
import com.priralia.ui.R

import org.jetbrains.anko.find
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick

class TopBarView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.top_bar_view, null)
        // Params are set explicitly because inflating with a null parent discards the XML ones:
        // match parent width and 50dp high.
        view.layoutParams = FrameLayout.LayoutParams(matchParent, ScreenUtil.dp2px(50))
        addView(view)

        // The whole search row is the tap target, not just its icon or text. With no listener set,
        // the tap is ignored.
        find<LinearLayout>(R.id.top_bar_search_ll).onClick {
            mOnSearchClickListener?.invoke()
        }

        find<ImageView>(R.id.top_bar_message_iv).onClick {
            mOnMessageClickListener?.invoke()
        }
    }

    private var mOnSearchClickListener: (() -> Unit)? = null

    fun onSearchClick(listener: () -> Unit) {
        mOnSearchClickListener = listener
    }

    private var mOnMessageClickListener: (() -> Unit)? = null

    fun onMessageClick(listener: () -> Unit) {
        mOnMessageClickListener = listener
    }
}
