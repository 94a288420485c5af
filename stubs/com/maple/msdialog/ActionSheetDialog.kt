// Stands in for msdialog's com.maple.msdialog.ActionSheetDialog (not served): a dialog at the bottom
// of the screen with a title, a list of items and a cancel line.
package com.maple.msdialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

class ActionSheetDialog(@JvmField val mContext: Context) {

    fun interface OnSheetItemClickListener {
        fun onClick(which: Int)
    }

    private val dialog = Dialog(mContext)
    private var title: TextView? = null
    private var cancel = line("取消", Color.BLACK, 0, false)
    private val items = ArrayList<TextView>()

    /** A size of 0 keeps the default text size. */
    fun setTitle(title: String, color: Int, size: Int, bold: Boolean): ActionSheetDialog {
        this.title = line(title, color, size, bold)
        return this
    }

    fun setCancelText(text: String, color: Int, size: Int, bold: Boolean): ActionSheetDialog {
        cancel = line(text, color, size, bold)
        return this
    }

    /** [OnSheetItemClickListener.onClick] gets the item's index, counted from 0 in the order added. */
    fun addSheetItem(text: String, color: Int, listener: OnSheetItemClickListener): ActionSheetDialog {
        val which = items.size
        items.add(line(text, color, 0, false).apply {
            setOnClickListener { dialog.dismiss(); listener.onClick(which) }
        })
        return this
    }

    fun show() {
        val root = LinearLayout(mContext)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        title?.let { root.addView(it) }
        items.forEach { root.addView(it) }
        cancel.setOnClickListener { dialog.dismiss() }
        root.addView(cancel)
        dialog.setContentView(root)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    private fun line(text: String, color: Int, size: Int, bold: Boolean) = TextView(mContext).apply {
        this.text = text
        setTextColor(color)
        textSize = if (size > 0) size.toFloat() else 16f
        if (bold) typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        val pad = (14 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }
}
