/*
 * Runs a 30-second countdown that ticks once a second. While it runs, the send label shows the
 * seconds left in gray and the listener keeps sending disabled. At the end, the label turns
 * skyblue and sending is enabled again.
 */
package com.priralia.sj.login.component

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.priralia.sj.R

import org.jetbrains.anko.textColor

class LoginCountDownTimer(private val mContext: Context,
                          private val mSendTv: TextView,
                          private val mSendEnableListener: (enable: Boolean) -> Unit) : CountDownTimer(1000 * 30, 1000) {

    override fun onFinish() {
        mSendTv.text = "重新发送"
        mSendTv.textColor = ContextCompat.getColor(mContext, R.color.skyblue)
        mSendEnableListener(true)
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the fraction, so 29400 ms left shows as 29s.
        mSendTv.text = "${millisUntilFinished / 1000}s重新发送"
        mSendTv.textColor = ContextCompat.getColor(mContext, R.color.gray_text)
        mSendEnableListener(false)
    }
}
