/*
 * Draws one suggestion as a rounded, light-gray text chip inside a FrameLayout. Each constructor
 * ends by calling initView, which builds the TextView from mText and adds it as a child, so the
 * text has to be stored before that call.
 */
package com.priralia.sj.search.component

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R

import org.jetbrains.anko.textColor

class SearchSuggestionItemView : FrameLayout {
    constructor (context: Context) : super(context) {
        initView()
    }
    constructor (context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private var mText: String = ""
    constructor (context: Context, text: String) : super(context) {
        // Only this constructor sets mText; the other two leave it as an empty string, so their
        // chip shows no text.
        mText = text
        initView()
    }

    fun initView() {
        // Only the right and bottom sides are padded (8dp), which leaves a gap after and below
        // each chip when chips are laid out together.
        setPadding(0, 0, ScreenUtil.dp2px(8), ScreenUtil.dp2px(8))
        val textView = TextView(context)
        textView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.text = mText
        textView.setPadding(ScreenUtil.dp2px(6), ScreenUtil.dp2px(3), ScreenUtil.dp2px(6), ScreenUtil.dp2px(3))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        textView.textColor = ContextCompat.getColor(textView.context, R.color.dark_text)
        textView.background = ContextCompat.getDrawable(textView.context, R.drawable.lightgray_radius3_shape)
        addView(textView)
    }
}
