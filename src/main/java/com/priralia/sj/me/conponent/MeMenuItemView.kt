/*
 * Menu row that inflates me_menu_item and fills its label, hint and icon from the mmiv_text,
 * mmiv_hint and mmiv_icon XML attributes. The attributes are read into fields before initView,
 * which copies them into the child views once, so later changes to the fields would not show.
 */
package com.priralia.sj.me.conponent

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R

class MeMenuItemView : FrameLayout {

    private var mText = ""
    private var mHintText = ""
    private var mIcon = 0

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MeMenuItemView)
        // getString also resolves a resource reference; a missing attribute leaves the text empty.
        mText = ta.getString(R.styleable.MeMenuItemView_mmiv_text) ?: ""
        mHintText = ta.getString(R.styleable.MeMenuItemView_mmiv_hint) ?: ""
        // Stays 0 when no icon attribute is given.
        mIcon = ta.getResourceId(R.styleable.MeMenuItemView_mmiv_icon, 0)
        ta.recycle()
        initView()
    }

    @SuppressLint("InflateParams")
    fun initView() {
        // A null root discards the layout's own root size, so the size is set explicitly below.
        val view = LayoutInflater.from(context).inflate(R.layout.me_menu_item, null)
        addView(view)
        // Full width and a fixed 60 dp height, converted to pixels.
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(60))

        view.findViewById<TextView>(R.id.me_menu_item_tv).text = mText
        view.findViewById<TextView>(R.id.me_menu_item_hint_tv).text = mHintText
        view.findViewById<ImageView>(R.id.me_menu_item_iv).setImageResource(mIcon)
    }
}
