/*
 * Builds the view for each ListOrder shown in a scrolling marquee by inflating index_marquee_item
 * and filling in the nickname with the business title, plus the category.
 */
package com.priralia.sj.index.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.gongwen.marqueen.MarqueeFactory
import com.priralia.base.entity.ListOrder
import com.priralia.sj.R

import kotlinx.android.synthetic.main.index_marquee_item.view.*

class IndexMarqueeFactory(context: Context) : MarqueeFactory<LinearLayout, ListOrder>(context) {

    // Inflated with no parent, so layout params from the XML root are not applied here.
    @SuppressLint("InflateParams")
    override fun generateMarqueeItemView(data: ListOrder): LinearLayout {
        val rootView =
            LayoutInflater.from(mContext).inflate(R.layout.index_marquee_item, null) as LinearLayout
        // Nickname and business title are joined by a middle dot in one text view.
        rootView.index_marquee_item_nickname_tv.text = "${data.nickname}·${data.businessTitle}"
        rootView.index_marquee_item_category_tv.text = data.category
        return rootView
    }

}
