// Stand-in for Android-PickerView 4.x builders (com.bigkoo.pickerview.builder): the setters the app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.BasePickerView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView

@Suppress("UNCHECKED_CAST")
abstract class BasePickerBuilder<B : BasePickerBuilder<B>>(val context: Context) {
    val style = BasePickerView.Style()
    fun setTitleText(text: String): B = apply { style.title = text } as B
    fun setTitleColor(color: Int): B = apply { style.titleColor = color } as B
    fun setSubmitColor(color: Int): B = apply { style.submitColor = color } as B
    fun setCancelColor(color: Int): B = apply { style.cancelColor = color } as B
    fun setBgColor(color: Int): B = apply { style.bgColor = color } as B
    fun setTitleBgColor(color: Int): B = apply { style.titleBgColor = color } as B
    fun setTitleSize(size: Int): B = apply { style.titleSize = size } as B
}

class OptionsPickerBuilder(context: Context, private val listener: OnOptionsSelectListener) :
    BasePickerBuilder<OptionsPickerBuilder>(context) {
    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context, style, listener)
}

class TimePickerBuilder(context: Context, private val listener: OnTimeSelectListener) :
    BasePickerBuilder<TimePickerBuilder>(context) {
    fun build(): TimePickerView = TimePickerView(context, style, listener)
}
