/*
 * Shows a one-column list of strings and keeps one of them marked as selected. The selection lives
 * in mSelected, is matched by text at bind time, and is reported to mListener on each tap.
 */
package com.priralia.sj.publish.component

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R
import com.priralia.ui.adapter.SuperRvAdapter
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.onClick

/**
 * 左侧单选列表：选中项白底蓝字，其余灰底
 */
class PublishLeftRvAdapter(private val mContext: Context, data: List<String>, private var mSelected: String, private val mListener: (String) -> Unit) : SuperRvAdapter<String>(mContext, data.toMutableList()) {

    /**
     * Item views are built in code, not inflated: full width, 46 dp tall, with centred 13 dp text.
     */
    override fun getItemLayoutID(viewType: Int): Any = TextView(mContext).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(46))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        gravity = Gravity.CENTER
    }

    override fun onBindDataToView(holder: SuperRvViewHolder, bean: String, position: Int) {
        (holder.itemView as TextView).apply {
            text = bean
            // Selection is matched by text, so equal strings would all be highlighted.
            setTextColor(ContextCompat.getColor(mContext, if (bean == mSelected) R.color.skyblue else R.color.black_text))
            backgroundColor = ContextCompat.getColor(mContext, if (bean == mSelected) R.color.white else R.color.lightgray)
            // Each bind installs a new click handler for the bound item. A tap stores the choice,
            // rebinds every row so the old highlight clears, then reports the text.
            onClick {
                mSelected = bean
                notifyDataSetChanged()
                mListener(bean)
            }
        }
    }
}
