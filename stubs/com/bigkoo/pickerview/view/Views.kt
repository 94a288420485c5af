// Stand-in for Android-PickerView 4.x views (com.bigkoo.pickerview.view): a plain bottom dialog with a
// title row (取消 / title / 确定) over a NumberPicker or a DatePicker.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

abstract class BasePickerView(context: Context, private val style: Style) : Dialog(context) {

    class Style(var title: String = "", var titleColor: Int = Color.BLACK, var submitColor: Int = Color.BLUE,
                var cancelColor: Int = Color.GRAY, var bgColor: Int = Color.WHITE,
                var titleBgColor: Int = Color.WHITE, var titleSize: Int = 18)

    abstract fun createContent(): View

    abstract fun onSubmit(v: View)

    override fun show() {
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(style.bgColor) }
        val bar = LinearLayout(context).apply { setBackgroundColor(style.titleBgColor); gravity = Gravity.CENTER_VERTICAL }
        fun text(s: String, color: Int, weight: Float) = TextView(context).apply {
            text = s; setTextColor(color); gravity = Gravity.CENTER; setPadding(30, 30, 30, 30)
            layoutParams = LinearLayout.LayoutParams(if (weight > 0) 0 else ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight)
            bar.addView(this)
        }
        text("取消", style.cancelColor, 0f).setOnClickListener { dismiss() }
        text(style.title, style.titleColor, 1f).setTextSize(TypedValue.COMPLEX_UNIT_SP, style.titleSize.toFloat())
        text("确定", style.submitColor, 0f).setOnClickListener { onSubmit(it); dismiss() }
        root.addView(bar)
        root.addView(createContent())
        setContentView(root)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.show()
    }
}

class OptionsPickerView<T>(context: Context, style: Style, private val listener: OnOptionsSelectListener) :
    BasePickerView(context, style) {
    private var options: List<T> = emptyList()
    private lateinit var picker: NumberPicker

    fun setPicker(options: List<T>) {
        this.options = options
    }

    override fun createContent(): View {
        picker = NumberPicker(context).apply {
            minValue = 0
            maxValue = maxOf(options.size - 1, 0)
            displayedValues = options.map { it.toString() }.toTypedArray().ifEmpty { null }
        }
        return picker
    }

    /**
     * Only one column is shown, so options2 and options3 are always 0 here, whereas
     * Android-PickerView can show up to three linked columns and report each one.
     */
    override fun onSubmit(v: View) = listener.onOptionsSelect(picker.value, 0, 0, v)
}

class TimePickerView(context: Context, style: Style, private val listener: OnTimeSelectListener) :
    BasePickerView(context, style) {
    private lateinit var picker: DatePicker

    override fun createContent(): View {
        picker = DatePicker(context)
        return picker
    }

    override fun onSubmit(v: View) {
        // Only a date can be picked here, and the Date passed on is midnight of that day in the
        // default time zone, while the library's TimePickerView can also offer hours, minutes and
        // seconds.
        val c = Calendar.getInstance().apply { clear(); set(picker.year, picker.month, picker.dayOfMonth) }
        listener.onTimeSelect(c.time, v)
    }
}
