/*
 * Renders the footer of a published item, with a refresh button and a button that toggles whether
 * the item is shown. setShownState sets the toggle's label and whether refresh is visible. Taps on
 * each button go to the callbacks registered through onRefreshClick and onUpdateShownState, which
 * are read when tapped.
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

class PublishListItemFooterView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.publish_list_item_footer_view, null)
        addView(view)

        find<TextView>(R.id.publish_list_item_footer_refresh_tv).onClick {
            mOnRefreshClickListener?.invoke()
        }

        find<TextView>(R.id.publish_list_item_footer_shown_tv).onClick {
            // The callback gets no argument, so the caller must track the current shown state and
            // call setShownState after changing it.
            mOnUpdateShownStateListener?.invoke()
        }
    }

    fun setShownState(shownState: Boolean) {
        if (shownState) {
            find<TextView>(R.id.publish_list_item_footer_shown_tv).text = "下架"
            find<TextView>(R.id.publish_list_item_footer_refresh_tv).visibility = View.VISIBLE
        } else {
            find<TextView>(R.id.publish_list_item_footer_shown_tv).text = "重新上架"
            // A hidden item gets GONE, so the refresh button takes no space. Only a shown item
            // offers refresh here.
            find<TextView>(R.id.publish_list_item_footer_refresh_tv).visibility = View.GONE
        }
    }

    private var mOnRefreshClickListener: (() -> Unit)? = null

    fun onRefreshClick(listener: () -> Unit) {
        mOnRefreshClickListener = listener
    }

    private var mOnUpdateShownStateListener: (() -> Unit)? = null

    fun onUpdateShownState(listener: () -> Unit) {
        mOnUpdateShownStateListener = listener
    }
}
