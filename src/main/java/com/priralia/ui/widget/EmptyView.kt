/*
 * Builds a vertical, centred placeholder: a 50dp empty-state image above a grey 13dp caption with
 * a default text. Both constructors run the same setup, and setText can replace the caption later.
 */
package com.priralia.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.priralia.base.utils.ScreenUtil
import com.priralia.ui.R

import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class EmptyView : LinearLayout {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        // The image must be added before the caption, because setText finds the caption by child
        // index 1.
        val imageView = ImageView(context)
        imageView.layoutParams =
            LinearLayout.LayoutParams(ScreenUtil.dp2px(50), ScreenUtil.dp2px(50))
        imageView.setImageResource(R.mipmap.ic_empty)
        addView(imageView)
        val textView = TextView(context)
        textView.layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent)
        textView.textColor = ContextCompat.getColor(textView.context, R.color.gray_text)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        textView.text = "暂无数据"
        addView(textView)
    }

    /**
     * Casts child 1 to TextView. Any child added ahead of the caption would break this lookup.
     */
    fun setText(text: String) {
        (getChildAt(1) as TextView).text = text
    }

}
