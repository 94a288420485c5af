/*
 * Wraps the pickerview library's builder to make a one-column options picker with the app's title,
 * button and background colours. The chosen index is passed to a plain Kotlin callback.
 */
package com.priralia.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.priralia.ui.R

class OptionsPickerBuilder {

    /**
     * 创建选项选择器
     * @param context Context
     * @param title String
     * @param options List<Any>
     * @param listener (Int) -> Unit
     */
    fun create(context: Context, title: String, options: List<Any>, listener: (Int) -> Unit): OptionsPickerView<Any> {
        // Written with the full package name because this class has the same simple name as the
        // library builder.
        val pickerViewBuilder = com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // The list is set as the only level, so options2 and options3 are not used here.
                // Only options1, the index into options, is passed on.
                listener(options1)
            }
        })
        val pickerView = pickerViewBuilder
                .setTitleText(title)
                .setTitleColor(ContextCompat.getColor(context, R.color.dark_text))
                .setSubmitColor(ContextCompat.getColor(context, R.color.skyblue))
                .setCancelColor(ContextCompat.getColor(context, R.color.gray_text))
                .setBgColor(ContextCompat.getColor(context, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(context, R.color.white))
                .setTitleSize(15)
                .build<Any>()
        pickerView.setPicker(options)
        // Returned without being shown; the caller decides when to display it.
        return pickerView
    }

}
