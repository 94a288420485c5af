/*
 * Renders an order item's footer with a view count, a star toggle for the collect state and a row
 * of outlined tags. mCollectState is the state shared by both paths. setData seeds it from the
 * item and redraws the footer. Each tap on the star text or icon flips it, swaps the icon and
 * reports the new value to the callback registered with onCollectClick. setData should run on
 * every bind, because it also clears the old tags before adding new ones.
 */
package com.priralia.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.priralia.base.utils.ScreenUtil
import com.priralia.ui.R

import org.jetbrains.anko.find
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.wrapContent

class OrderListItemFooterView : FrameLayout {

    /**
     * Local copy of the collect state. It is false until setData runs, and a tap toggles it at
     * once without waiting on the listener.
     */
    private var mCollectState = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    @SuppressLint("InflateParams")
    fun initView(){
        val view = LayoutInflater.from(context).inflate(R.layout.order_list_item_footer_view, null)
        // Inflating with a null parent drops the XML params, so they are set here: match parent
        // width and 20dp high.
        view.layoutParams = LayoutParams(matchParent, ScreenUtil.dp2px(20))
        addView(view)

        // The text and the icon have identical handlers, so either one toggles. For example, false
        // becomes true after a tap, the checked icon is shown, and the listener gets true. The
        // listener is read at tap time, so it may be set after construction.
        find<TextView>(R.id.order_list_item_footer_star_tv).onClick {
            mCollectState = !mCollectState

            find<ImageView>(R.id.order_list_item_footer_star_iv).setImageResource(if (mCollectState) R.mipmap.order_star_checked else R.mipmap.order_star_unchecked)

            mOnCollectClickListener?.invoke(mCollectState)
        }

        find<ImageView>(R.id.order_list_item_footer_star_iv).onClick {
            mCollectState = !mCollectState

            find<ImageView>(R.id.order_list_item_footer_star_iv).setImageResource(if (mCollectState) R.mipmap.order_star_checked else R.mipmap.order_star_unchecked)

            mOnCollectClickListener?.invoke(mCollectState)
        }
    }

    /**
     * @param previewCount 多少人浏览
     * @param collectState 是否已经收藏
     * @param escrowState 是否是第三方托管
     * @param topState 是否置顶
     * @param colorfulState 是否彩色显示
     */
    fun setData(previewCount: Int, collectState: Boolean, escrowState: Boolean, topState: Boolean, colorfulState: Boolean){
        // Syncing the field here makes the next tap toggle from this item's state rather than from
        // whatever a reused view held before.
        mCollectState = collectState

        find<TextView>(R.id.order_list_item_footer_preview_tv).text = previewCount.toString()
        find<ImageView>(R.id.order_list_item_footer_star_iv).setImageResource(if (collectState) R.mipmap.order_star_checked else R.mipmap.order_star_unchecked)

        // Clearing first stops tags from piling up when the view is rebound. With escrowState and
        // topState both true, the row gets two tags, escrow first and then top.
        find<LinearLayout>(R.id.order_list_item_footer_tag_ll).removeAllViews()

        if (escrowState){
            find<LinearLayout>(R.id.order_list_item_footer_tag_ll).addView(createTextItem("托管"))
        }
        if (topState){
            find<LinearLayout>(R.id.order_list_item_footer_tag_ll).addView(createTextItem("↑置顶"))
        }
    }

    private fun createTextItem(text: String): TextView{
        val color = ContextCompat.getColor(context, R.color.skyblue)

        val roundShape = GradientDrawable()
        roundShape.cornerRadius = ScreenUtil.dp2px(3).toFloat()
        roundShape.setStroke(ScreenUtil.dp2px(1), color)

        val textView = TextView(context)
        // The 4dp end margin spaces out consecutive tags.
        val lp = LinearLayout.LayoutParams(wrapContent, wrapContent)
        lp.marginEnd = ScreenUtil.dp2px(4)

        textView.layoutParams = lp
        textView.background = roundShape
        textView.setTextColor(color)
        textView.setPadding(ScreenUtil.dp2px(4), ScreenUtil.dp2px(1), ScreenUtil.dp2px(4), ScreenUtil.dp2px(1))
        textView.text = text
        // The size is in dp, so the tag text ignores the user's font-scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)

        return textView
    }

    private var mOnCollectClickListener: ((isCollect: Boolean) -> Unit)? = null

    fun onCollectClick(listener: (isCollect: Boolean) -> Unit){
        mOnCollectClickListener = listener
    }
}
