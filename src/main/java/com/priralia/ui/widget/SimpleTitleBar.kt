/*
 * Builds a white title bar with a back icon at the start, a centred title and a 1dp grey divider
 * along the bottom. The attribute constructor reads the title text and the back visibility, then
 * initView creates the children and sets up the back click. A click runs the onBackClick listener
 * if one is set; otherwise it finishes the Activity that hosts the bar.
 */
package com.priralia.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.priralia.base.utils.ScreenUtil
import com.priralia.ui.R

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class SimpleTitleBar : RelativeLayout {

    private var mBackVisibility: Boolean = true
    private var mTitleValue: String? = ""
    private lateinit var mTitleBackIv: ImageView
    private lateinit var mTitleTextTv: TextView
    private var mOnBackListener: (() -> Unit)? = null

    constructor(context: Context) : super(context)

    /**
     * Only this constructor runs initView, and setTitle needs initView to have run, because the
     * lateinit views are assigned there.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleTitleBar)
        // getString also resolves a resource reference; null when the attribute is absent, and
        // the title then stays empty.
        mTitleValue = typedArray.getString(R.styleable.SimpleTitleBar_simple_title_text)
        mBackVisibility = typedArray.getBoolean(R.styleable.SimpleTitleBar_simple_back_visibility, true)
        // The values are copied into fields before recycling, because the TypedArray must not be
        // used after recycle.
        typedArray.recycle()
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // 设置当前布局视图背景
        backgroundColor = ContextCompat.getColor(context, R.color.white)
        val backIv = ImageView(context)
        val lp1 = LayoutParams(ScreenUtil.dp2px(49), ScreenUtil.dp2px(49))
        lp1.addRule(ALIGN_PARENT_START)
        lp1.addRule(CENTER_VERTICAL)
        backIv.layoutParams = lp1
        // 14dp of padding on each side of the 49dp square leaves 21dp for the icon, while the
        // whole square stays tappable.
        backIv.padding = ScreenUtil.dp2px(14)
        backIv.setImageResource(R.mipmap.ic_back_dark)
        addView(backIv)
        val titleTv = TextView(context)
        val lp2 = LayoutParams(wrapContent, wrapContent)
        lp2.addRule(CENTER_IN_PARENT)
        titleTv.layoutParams = lp2
        titleTv.textColor = ContextCompat.getColor(titleTv.context, R.color.black_text)
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        addView(titleTv)
        val divider = View(context)
        val lp3 = LayoutParams(matchParent, ScreenUtil.dp2px(1))
        lp3.addRule(ALIGN_PARENT_BOTTOM)
        divider.layoutParams = lp3
        divider.backgroundColor = ContextCompat.getColor(divider.context, R.color.lightgray)
        addView(divider)
        // Indexes 0 and 1 follow the add order above: back icon, then title, with the divider at
        // index 2.
        mTitleBackIv = getChildAt(0) as ImageView
        mTitleTextTv = getChildAt(1) as TextView
        mTitleTextTv.text = mTitleValue
        if (mBackVisibility) {
            mTitleBackIv.visibility = View.VISIBLE
        } else {
            // The title is centred in the parent and not placed relative to the icon, so hiding
            // the icon does not move it.
            mTitleBackIv.visibility = View.GONE
        }
        mTitleBackIv.onClick {
            // The field is read at click time, so onBackClick works whether it is called before or
            // after setup. With no listener set, the view's context must be an Activity, or the
            // cast throws.
            if (mOnBackListener == null) {
                (context as Activity).finish()
            } else {
                mOnBackListener!!()
            }
        }
    }

    /**
     * 监听返回键点击事件
     */
    fun onBackClick(listener: () -> Unit) {
        mOnBackListener = listener
    }

    /**
     * 设置标题文字
     * @param text String
     */
    fun setTitle(text: String) {
        mTitleTextTv.text = text
    }

}
