/*
 * A vertical LinearLayout stacks a 25dp icon over a 12sp label and switches both between a checked
 * and an unchecked look. The XML constructor reads the two icon ids, the title and the starting
 * state from styled attributes before initView builds the children, so those fields are filled
 * first. The one-argument constructor keeps the defaults: icon ids of 0, an empty title and the
 * unchecked state. setChecked later changes the flag, the icon and the text color in place, and
 * getChecked reports the flag.
 */
package com.priralia.sj.main.conponent

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor

/**
 * 首页底部导航栏的自定义item
 */
class MainBottomItemView : LinearLayout {

    /**
     * 图标
     */
    private lateinit var mIconIv: ImageView

    /**
     * 标题
     */
    private lateinit var mTextTv: TextView

    private var mTitleText: String = ""

    private var mUncheckedImageResourceId = 0

    private var mCheckedImageResourceId = 0

    private var mChecked = false

    /**
     * No attributes are read here, so the view starts unchecked with an empty title and icon ids
     * of 0.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MainBottomItemView)
        // A missing icon attribute leaves 0.
        mUncheckedImageResourceId = ta.getResourceId(R.styleable.MainBottomItemView_mbiv_unchecked_icon, 0)
        mCheckedImageResourceId = ta.getResourceId(R.styleable.MainBottomItemView_mbiv_checked_icon, 0)
        // getString also resolves a resource reference; an absent text leaves the title empty.
        mTitleText = ta.getString(R.styleable.MainBottomItemView_mbiv_text) ?: ""
        // The initial checked state is false when absent.
        mChecked = ta.getBoolean(R.styleable.MainBottomItemView_mbiv_checked, false)
        // The TypedArray is recycled only after every attribute has been read, because reading
        // from it after recycle is not allowed.
        ta.recycle()
        // This runs after the attribute reads so the children start with the icon, text and color
        // given in XML.
        initView()
    }

    /**
     * 初始化组件
     */
    @SuppressLint("ResourceType")
    private fun initView() {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        mIconIv = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ScreenUtil.dp2px(25), ScreenUtil.dp2px(25))
            // 2dp of padding on each side inside the 25dp box leaves 21dp for the drawable.
            padding = ScreenUtil.dp2px(2)
            setImageResource(if (mChecked) mCheckedImageResourceId else mUncheckedImageResourceId)
        }
        mTextTv = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            text = mTitleText
            // skyblue marks the checked state and gray_text the unchecked one, the same choice
            // setChecked makes later.
            textColor = ContextCompat.getColor(context, if (mChecked) R.color.skyblue else R.color.gray_text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        addView(mIconIv)
        addView(mTextTv)
    }

    /**
     * 设置按钮的选中状态
     */
    @SuppressLint("ResourceType")
    fun setChecked(isChecked: Boolean) {
        // This only updates the children that already exist, which both constructors create
        // through initView. The title text stays unchanged.
        mChecked = isChecked
        mIconIv.setImageResource(if (isChecked) mCheckedImageResourceId else mUncheckedImageResourceId)
        mTextTv.textColor = ContextCompat.getColor(context, if (isChecked) R.color.skyblue else R.color.gray_text)
    }

    /**
     * 获取按钮的选中状态
     */
    fun getChecked(): Boolean {
        return mChecked
    }

}
