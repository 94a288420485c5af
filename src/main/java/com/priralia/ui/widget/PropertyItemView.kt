/*
 * Row view that inflates its layout into itself. The label is set once from the piv_label
 * attribute; callers update the value text through setValue.
 */
package com.priralia.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.priralia.ui.R
import org.jetbrains.anko.find

/**
 * 属性行：左侧标签（piv_label）、右侧取值和箭头，点击由调用方处理。
 */
class PropertyItemView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        inflate(context, R.layout.property_item_view, this)
        // With the context-only constructor, attrs is null, so no label is found and the label
        // becomes empty. The typed array is recycled only after the read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PropertyItemView)
        find<TextView>(R.id.property_item_label_tv).text = ta.getString(R.styleable.PropertyItemView_piv_label) ?: ""
        ta.recycle()
    }

    fun setValue(value: String) {
        find<TextView>(R.id.property_item_value_tv).text = value
    }
}
