/*
 * Wraps the date-time picker builder with fixed colours and title and turns the picked Date into a
 * formatted string for the caller. The lambda given to the constructor receives that string.
 */
package com.priralia.sj.publish.component

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.priralia.sj.R
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 年月日选择器（库默认只显示年月日）；日期格式为 yyyy-MM-dd，调用方直接比较字符串大小
 */
class DatePickerBuilder(private val mContext: Context, private val mTitle: String, private val mListener: (date: String) -> Unit) {

    @SuppressLint("SimpleDateFormat")
    fun build(): TimePickerView {
        // Each build() creates a new picker; the picked value reaches mListener only through
        // onTimeSelect.
        return TimePickerBuilder(mContext, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                // Zero-padded fields make string order match date order for four-digit years. A
                // new formatter on each call means no SimpleDateFormat is shared.
                mListener(SimpleDateFormat("yyyy-MM-dd").format(date))
            }
        })
                .setTitleText(mTitle)
                .setTitleColor(ContextCompat.getColor(mContext, R.color.dark_text))
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.skyblue))
                .setCancelColor(ContextCompat.getColor(mContext, R.color.gray_text))
                .setBgColor(ContextCompat.getColor(mContext, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(mContext, R.color.white))
                .setTitleSize(15)
                .build()
    }
}
