/*
 * Shows an order's collect, comment and contact actions in a footer bar and reports taps to
 * listeners that the host registers. Each constructor inflates the layout once. init binds an
 * OrderInfo: it draws the collect icon from the order's state and wires the three click areas. The
 * listener fields are read when a tap happens, so the on…Click registrations may come before or
 * after init. A collect tap flips collectState on the passed OrderInfo itself, so the caller's
 * object keeps the new state.
 */
package com.priralia.sj.detail.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.priralia.base.entity.OrderInfo
import com.priralia.sj.R

import kotlinx.android.synthetic.main.detail_footer_view.view.*
import org.jetbrains.anko.onClick

class DetailFooterView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // The layout is inflated with no parent, so the root's XML layout params are ignored, and
        // addView gives it FrameLayout's default params instead.
        addView(LayoutInflater.from(context).inflate(R.layout.detail_footer_view, null))
    }

    /**
     * Calling init again adds no duplicate handlers, because each onClick replaces the view's
     * previous click listener. Only the latest OrderInfo is then reported.
     */
    fun init(info: OrderInfo) {
        detail_footer_collect_iv.setImageResource(
            if (info.collectState) R.mipmap.detail_collect_checked else R.mipmap.detail_collect_unchecked
        )
        detail_footer_collect_ll.onClick {
            // The state flips before the icon and the callback run, so both see the new value. For
            // example, false becomes true, the checked icon shows, and the listener gets (id,
            // true).
            info.collectState = !info.collectState
            if (info.collectState) {
                detail_footer_collect_iv.setImageResource(R.mipmap.detail_collect_checked)
            } else {
                detail_footer_collect_iv.setImageResource(R.mipmap.detail_collect_unchecked)
            }
            // With no listener registered, the tap still toggles the state and the icon. Only the
            // report is skipped.
            mOnCollectClickListener?.invoke(info.id, info.collectState)
        }
        detail_footer_comment_ll.onClick {
            mOnCommentClickListener?.invoke(info.id)
        }
        detail_footer_contact_tv.onClick {
            mOnContactClickListener?.invoke(info.id)
        }
    }

    fun updateCommentState() {

    }

    /**
     * Null until onCollectClick is called. A later call replaces the earlier listener.
     */
    private var mOnCollectClickListener: ((id: Long, isCollect: Boolean) -> Unit)? = null

    fun onCollectClick(listener: (id: Long, isCollect: Boolean) -> Unit) {
        mOnCollectClickListener = listener
    }

    private var mOnCommentClickListener: ((id: Long) -> Unit)? = null

    fun onCommentClick(listener: (id: Long) -> Unit) {
        mOnCommentClickListener = listener
    }

    private var mOnContactClickListener: ((id: Long) -> Unit)? = null

    /**
     * 点击查找联系方式监听器
     */
    fun onContactClick(listener: (id: Long) -> Unit) {
        mOnContactClickListener = listener
    }
}
