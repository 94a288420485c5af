/*
 * Runs one-shot view animations for showing, hiding, popping up and spinning views. Each builds a
 * fresh Animation and starts it on the view, and doOnEnd attaches the end callbacks that
 * hideAnimAlpha and rotate need.
 */
package com.priralia.base.utils

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

object AnimUtil {
    /**
     * 显示并从上方缓慢滑入、淡入
     */
    fun showAnimFromTopSlow(view: View, fromY: Float = -100f) {
        view.visibility = View.VISIBLE
        // AnimationSet(true) makes both children share one interpolator, and the duration set here
        // applies to both.
        view.startAnimation(AnimationSet(true).apply {
            // fromY is in pixels, not dp, measured from the view's final position.
            addAnimation(TranslateAnimation(0f, 0f, fromY, 0f))
            addAnimation(AlphaAnimation(0f, 1f))
            duration = 500
        })
    }

    /**
     * 淡出后隐藏（GONE）
     */
    fun hideAnimAlpha(view: View) {
        view.startAnimation(AlphaAnimation(1f, 0f).apply {
            duration = 300
            // View animations only change drawing; without setting GONE here the view would
            // reappear at full opacity when the fade ends.
            doOnEnd { view.visibility = View.GONE }
        })
    }

    /**
     * 从底部弹出
     */
    fun showAnimFromBottom(view: View) {
        // Starts one full view height below and at half size around its centre; visibility is not
        // touched, so the view must already be visible.
        view.startAnimation(AnimationSet(true).apply {
            addAnimation(TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f))
            addAnimation(ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
            duration = 300
        })
    }

    /**
     * 旋转一周，结束后回调
     */
    fun rotate(view: View, onEnd: () -> Unit) {
        view.startAnimation(RotateAnimation(0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 500
            doOnEnd(onEnd)
        })
    }

    /**
     * setAnimationListener keeps a single listener, so this replaces any listener already on the
     * animation.
     */
    private fun Animation.doOnEnd(listener: () -> Unit) {
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) = listener()
        })
    }
}
