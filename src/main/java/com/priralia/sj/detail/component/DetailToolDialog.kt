/*
 * Shows a top-gravity menu dialog whose options each report a tool code to mListener and then
 * close it. showWithAnim sets the content, positions the window, shows it, and then wires the four
 * options.
 */
package com.priralia.sj.detail.component

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater

import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R

import kotlinx.android.synthetic.main.detail_tool_dialog.*
import org.jetbrains.anko.onClick

/**
 * The listener receives 1 for refresh, 2 for top and 3 for colorful.
 */
class DetailToolDialog(private val mContext: Context, private val mListener: (tool: Int) -> Unit) : Dialog(mContext, R.style.BaseDialog) {
    @SuppressLint("InflateParams")
    fun showWithAnim() {
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.detail_tool_dialog, null))
        window!!.setWindowAnimations(R.style.BaseDialog_BottomAnimation)
        window!!.setGravity(Gravity.TOP)
        // With top gravity, y is an offset down from the top. Taking the second entry as the
        // screen height, a height of 1920 gives 640, a third of the way down.
        window!!.attributes.y = ScreenUtil.getScreenSize(mContext)[1].toInt() / 3
        show()
        detail_tool_dialog_refresh_tv.onClick {
            // The listener runs before dismiss, so the code is reported while the dialog is still
            // showing.
            mListener.invoke(1)
            dismiss()
        }
        detail_tool_dialog_top_tv.onClick {
            mListener.invoke(2)
            dismiss()
        }
        detail_tool_dialog_colorful_tv.onClick {
            mListener.invoke(3)
            dismiss()
        }
        // Cancel dismisses without calling mListener, so the host gets no code.
        detail_tool_dialog_cancel_tv.onClick {
            dismiss()
        }
    }
}
