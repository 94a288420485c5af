/*
 * List adapter for Profession items: each row shows the icon and name, and a tap passes the name
 * to the listener registered with onItemClick.
 */
package com.priralia.sj.index.component

import android.content.Context

import com.priralia.base.entity.options.Profession
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.ui.adapter.SuperRvAdapter

import kotlinx.android.synthetic.main.index_category_item.view.*
import org.jetbrains.anko.onClick

class IndexCategoryRvAdapter(context: Context) : SuperRvAdapter<Profession>(context) {

    /**
     * Null until onItemClick is called, so taps before that do nothing.
     */
    private var mOnItemClickListener: ((category: String) -> Unit)? = null

    fun onItemClick(listener: (category: String) -> Unit) {
        mOnItemClickListener = listener
    }

    override fun getItemLayoutID(viewType: Int): Any = R.layout.index_category_item

    override fun onBindDataToView(
        holder: SuperRvViewHolder,
        bean: Profession, position: Int
    ) {
        with(holder.itemView) {
            GlideUtil.setImage(index_category_item_iv, bean.icon)
            index_category_item_tv.text = bean.name
            // Set on every bind, replacing the previous click handler so a recycled row reports
            // its current item.
            onClick {
                mOnItemClickListener?.invoke(bean.name)
            }
        }
    }

}
