/*
 * Checkbox whose button tint follows its checked state: sky blue when checked, gray otherwise. The
 * tint is set at construction and then by a wrapping change listener. Callers must register
 * through setCheckedChangeListener, not setOnCheckedChangeListener, or the colour stops following
 * the state.
 */
package com.priralia.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat
import android.support.v4.widget.CompoundButtonCompat
import android.support.v7.widget.AppCompatCheckBox
import android.util.AttributeSet
import com.priralia.ui.R

/**
 * 选择框：选中为天蓝色，未选中为灰色；手动勾选时也随之变色。
 */
class SelectCheckBox : AppCompatCheckBox {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        onSelect(isChecked)
        // A no-op listener makes the tint update on every toggle even if no caller ever registers
        // one.
        setCheckedChangeListener { }
    }

    /**
     * 按选中状态更新样式（不改变勾选状态）
     */
    fun onSelect(selected: Boolean) {
        val color = ContextCompat.getColor(context, if (selected) R.color.skyblue else R.color.gray_text)
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(color))
    }

    fun setCheckedChangeListener(listener: (isChecked: Boolean) -> Unit) {
        // Each call replaces the previous listener. The tint is updated before the caller's
        // callback runs.
        setOnCheckedChangeListener { _, isChecked ->
            onSelect(isChecked)
            listener(isChecked)
        }
    }
}
