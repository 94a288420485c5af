/*
 * Binds each ToolGoods item into a tool_item row, showing its name, comment and icon, and opens
 * BuyToolActivity for that item when the row is tapped. Res.toolGoods is copied into a new mutable
 * list at construction, so later additions or removals in it do not reach this adapter.
 */
package com.priralia.sj.tool.component

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.priralia.base.common.Res
import com.priralia.base.entity.options.ToolGoods
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.sj.tool.buyTool.BuyToolActivity
import com.priralia.ui.adapter.SuperRvAdapter
import org.jetbrains.anko.onClick

class ToolListAdapter(context: Context) : SuperRvAdapter<ToolGoods>(context, Res.toolGoods.toMutableList()) {

    override fun getItemLayoutID(viewType: Int): Any {
        return R.layout.tool_item
    }

    override fun onBindDataToView(holder: SuperRvViewHolder, bean: ToolGoods, position: Int) {
        val itemView = holder.itemView

        itemView.findViewById<TextView>(R.id.tool_store_item_name_tv).text = bean.name
        itemView.findViewById<TextView>(R.id.tool_store_item_comment_tv).text = bean.comment
        GlideUtil.setImage(itemView.findViewById<ImageView>(R.id.tool_store_item_iv), bean.icon)

        // The listener is set again on every bind, so a recycled row opens the item it now shows.
        itemView.onClick {
            BuyToolActivity.open(itemView.context, bean)
        }
    }
}
