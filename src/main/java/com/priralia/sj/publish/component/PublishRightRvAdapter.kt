/*
 * Builds each row of a selectable string list in code: a text label, a check icon at the end and a
 * one-dp divider at the bottom. Binding colors the label and shows the icon only when the item is
 * in the caller's checked list. Clicks change that list in place. With a maximum of one, a click
 * replaces the selection; otherwise it toggles the item until the maximum is reached, then shows a
 * toast. After each change every row is redrawn and the listener is handed the same list instance.
 */
package com.priralia.sj.publish.component

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R
import com.priralia.ui.adapter.SuperRvAdapter
import es.dmoral.toasty.Toasty
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.onClick

class PublishRightRvAdapter(private val mContext: Context, data: List<String>, private val mCheckedList: MutableList<String>, private val mMaxCount: Int, private val mListener: (MutableList<String>) -> Unit) : SuperRvAdapter<String>(mContext, data.toMutableList()) {

    override fun getItemLayoutID(viewType: Int): Any = RelativeLayout(mContext).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(46))
        setPadding(ScreenUtil.dp2px(16), 0, ScreenUtil.dp2px(16), 0)

        // Child order matters: onBindDataToView reads the label as child 0 and the icon as child
        // 1, so inserting a view before them breaks the casts.
        addView(TextView(mContext).apply {
            // A 45dp label in a 46dp row leaves 1dp for the divider, and the 20dp end margin keeps
            // the text clear of the 16dp icon.
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(45)).apply {
                marginEnd = ScreenUtil.dp2px(20)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            gravity = Gravity.CENTER_VERTICAL
        })

        addView(ImageView(mContext).apply {
            layoutParams = RelativeLayout.LayoutParams(ScreenUtil.dp2px(16), ScreenUtil.dp2px(16)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            setImageResource(R.mipmap.ic_checked)
        })

        addView(View(mContext).apply {
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(1)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            backgroundColor = ContextCompat.getColor(mContext, R.color.lightgray)
        })
    }

    override fun onBindDataToView(holder: SuperRvViewHolder, bean: String, position: Int) {
        (holder.itemView as ViewGroup).apply {
            val tvContent = getChildAt(0) as TextView
            val ivFlag = getChildAt(1) as ImageView
            tvContent.text = bean
            tvContent.setTextColor(ContextCompat.getColor(mContext, if (mCheckedList.contains(bean)) R.color.skyblue else R.color.black_text))
            ivFlag.visibility = if (mCheckedList.contains(bean)) View.VISIBLE else View.GONE

            // A new listener is set on every bind, so the click always acts on the item currently
            // shown in this recycled row.
            onClick {
                // In single-select mode, clicking the selected item clears it and adds it back, so
                // the selection can be replaced but never emptied.
                if (mMaxCount == 1) {
                    mCheckedList.clear()
                    mCheckedList.add(bean)
                    notifyDataSetChanged()
                    mListener.invoke(mCheckedList)
                } else if (mCheckedList.size < mMaxCount || mCheckedList.contains(bean)) {
                    if (mCheckedList.contains(bean)) mCheckedList.remove(bean) else mCheckedList.add(bean)
                    // A full refresh is used because one click can change other rows, for example
                    // the previously selected row in single-select mode.
                    notifyDataSetChanged()
                    mListener.invoke(mCheckedList)
                } else Toasty.normal(mContext, "最多只能选择${mMaxCount}项哦").show()
            }
        }
    }

    /**
     * Clears the selection without calling the listener, so the caller must update its own state.
     */
    fun clearCheckedList() {
        mCheckedList.clear()
        notifyDataSetChanged()
    }

}
