/*
 * Shows a bottom-anchored input dialog for writing a message or reply, and hands the typed text to
 * a callback when it is sent. showWithAnim does all the setup. It sets the content view, sizes the
 * window to the full screen width and 150dp tall, shows the dialog, and then wires the views,
 * which exist only once the content is set. A text watcher switches the send button's look and
 * clickability as the input changes. Sending passes the text on and then dismisses. mReceiver only
 * affects the hint.
 */
package com.priralia.sj.detail.component

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater

import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R

import kotlinx.android.synthetic.main.detail_message_dialog.*
import org.jetbrains.anko.onClick

class DetailMessageDialog(private val mContext: Context, private var mReceiver: String) : Dialog(mContext, R.style.InputDialog) {
    @SuppressLint("InflateParams")
    fun showWithAnim(listener: (content: String) -> Unit) {
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.detail_message_dialog, null))
        window!!.setWindowAnimations(R.style.BaseDialog_BottomAnimation)
        window!!.setGravity(Gravity.BOTTOM)
        // The first entry of getScreenSize is used as the window width.
        window!!.attributes.width = ScreenUtil.getScreenSize(mContext)[0].toInt()
        window!!.attributes.height = ScreenUtil.dp2px(150)
        show()
        // An empty or whitespace-only receiver keeps the layout's default hint. Otherwise a
        // receiver "abc" gives the hint 回复：abc.
        if (mReceiver.isNotBlank()) {
            detail_message_content_et.hint = "回复：$mReceiver"
        }
        // The send button is only enabled while there is non-blank input
        detail_message_content_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input counts as empty, so typing "  " leaves the button gray and
                // unclickable.
                if (detail_message_content_et.text.toString().isNotBlank()) {
                    detail_message_send_tv.background = ContextCompat.getDrawable(mContext, R.drawable.skyblue_gradient_radius3_shape)
                    detail_message_send_tv.isClickable = true
                } else {
                    detail_message_send_tv.background = ContextCompat.getDrawable(mContext, R.drawable.lightgray_radius3_shape)
                    detail_message_send_tv.isClickable = false
                }
            }
        })
        detail_message_send_tv.onClick {
            val content = detail_message_content_et.text.toString()
            // The text is passed exactly as typed, surrounding spaces included. The callback runs
            // before the dialog is dismissed.
            listener.invoke(content)
            dismiss()
        }
        // Setting the listener made the button clickable; it stays off until there is input.
        detail_message_send_tv.isClickable = false
    }
}
