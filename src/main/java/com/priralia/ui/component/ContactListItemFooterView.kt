/*
 * Builds a list-item footer from an inflated layout and sends taps on its two text buttons to
 * optional callbacks. Both constructors call initView, which wires the clicks once. Callers
 * register handlers afterwards through onContactClick and onCommentClick, and can hide the comment
 * button per item with setCommentShownState.
 */
package com.priralia.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.priralia.ui.R

import org.jetbrains.anko.find
import org.jetbrains.anko.onClick

class ContactListItemFooterView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.contact_list_item_footer_view, null)
        addView(view)

        // The lambda reads the listener field only when tapped, so a handler set after
        // construction still fires. With no handler set, the tap does nothing.
        find<TextView>(R.id.contact_list_item_footer_contact_tv).onClick {
            mOnContactClickListener?.invoke()
        }

        find<TextView>(R.id.contact_list_item_footer_comment_tv).onClick {
            mOnCommentClickListener?.invoke()
        }
    }

    // 控制评论按钮的显示与隐藏
    fun setCommentShownState(isShown: Boolean) {
        // GONE rather than INVISIBLE also frees the button's space in the row.
        find<TextView>(R.id.contact_list_item_footer_comment_tv).visibility = if (isShown) View.VISIBLE else View.GONE
    }

    private var mOnContactClickListener: (() -> Unit)? = null

    fun onContactClick(listener: () -> Unit) {
        mOnContactClickListener = listener
    }

    private var mOnCommentClickListener: (() -> Unit)? = null

    fun onCommentClick(listener: () -> Unit) {
        mOnCommentClickListener = listener
    }
}
