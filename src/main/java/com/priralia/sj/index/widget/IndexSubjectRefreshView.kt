/*
 * Builds, entirely in code, a small button with a rounded sky-blue outline that shows the label
 * "换一换" followed by a refresh icon. Callers register one callback through onRefreshClick. Each tap
 * calls that callback, makes the whole view unclickable and spins the icon with AnimUtil.rotate.
 * The view becomes clickable again only when that animation's completion block runs, so the spin
 * also sets how long repeat taps are ignored.
 */
package com.priralia.sj.index.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.priralia.base.utils.AnimUtil
import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor

/**
 * @function    题目管理刷新按钮
 */
class IndexSubjectRefreshView : LinearLayout {

    /**
     * Stays null until onRefreshClick is called, so a tap before then still spins the icon but
     * notifies no one.
     */
    private var mOnClickListener: (() -> Unit)? = null

    private lateinit var mRefreshTv: TextView

    private lateinit var mRefreshIv: ImageView

    // region 初始化

    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * Both constructors run initView, so a view created in code and one inflated from XML end up
     * with the same children and styling.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        orientation = LinearLayout.HORIZONTAL
        // Bottom gravity lines up the label and the icon along their bottom edges, and the icon's
        // bottom margin then lifts it slightly.
        gravity = Gravity.BOTTOM

        val bg = GradientDrawable()
        bg.cornerRadius = ScreenUtil.dp2px(4).toFloat()
        bg.setStroke(ScreenUtil.dp2px(1), ContextCompat.getColor(context, R.color.skyblue))
        background = bg

        setPadding(
            ScreenUtil.dp2px(6),
            ScreenUtil.dp2px(3),
            ScreenUtil.dp2px(6),
            ScreenUtil.dp2px(3)
        )

        mRefreshTv = TextView(context)
        mRefreshTv.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginEnd = ScreenUtil.dp2px(4)
        }
        mRefreshTv.textColor = ContextCompat.getColor(mRefreshTv.context, R.color.skyblue)
        mRefreshTv.text = "换一换"
        mRefreshTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)


        mRefreshIv = ImageView(context)
        // The icon is a fixed 12×12 dp square whatever the size of the image resource.
        mRefreshIv.layoutParams = LayoutParams(ScreenUtil.dp2px(12), ScreenUtil.dp2px(12)).apply {
            bottomMargin = ScreenUtil.dp2px(3)
        }
        mRefreshIv.setImageResource(R.mipmap.index_subject_refresh)

        // The order of these calls puts the label before the icon in the horizontal row.
        addView(mRefreshTv)
        addView(mRefreshIv)

        onClick {
            // The listener runs before clickability is turned off, while the view is still
            // clickable.
            mOnClickListener?.invoke()

            // 防止在一段时间内重复触发点击事件
            this@IndexSubjectRefreshView.isClickable = false
            AnimUtil.rotate(mRefreshIv) {
                this@IndexSubjectRefreshView.isClickable = true
            }
        }
    }

    // endregion

    // region 公有函数

    fun onRefreshClick(listener: () -> Unit) {
        // Replaces any earlier listener, because only one callback is kept.
        mOnClickListener = listener
    }

    // endregion
}
