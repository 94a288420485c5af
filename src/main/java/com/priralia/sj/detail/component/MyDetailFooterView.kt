/*
 * Compound footer view that inflates its own layout and wires one text view to open a
 * DetailToolDialog. The dialog reports an Int choice, which is routed to one of three optional
 * callbacks that the host assigns after construction.
 */
package com.priralia.sj.detail.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.priralia.sj.R
import org.jetbrains.anko.find
import org.jetbrains.anko.onClick

class MyDetailFooterView : FrameLayout {

    var onRefreshClickListener: (() -> Unit)? = null
    var onTopClickListener: (() -> Unit)? = null
    var onColorfulClickListener: (() -> Unit)? = null


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // With a null parent the inflated root's layout params are ignored, so the root is added
        // with the FrameLayout's default params.
        addView(LayoutInflater.from(context).inflate(R.layout.my_detail_footer_view, null))
        find<TextView>(R.id.my_detail_footer_use_tool_tv)
                .onClick {
                    DetailToolDialog(context) {
                        // 1, 2 and 3 go to refresh, top and colorful; any other value, or an unset
                        // listener, does nothing.
                        when (it) {
                            1 -> onRefreshClickListener?.invoke()
                            2 -> onTopClickListener?.invoke()
                            3 -> onColorfulClickListener?.invoke()
                        }
                    }.showWithAnim()
                }
    }
}
