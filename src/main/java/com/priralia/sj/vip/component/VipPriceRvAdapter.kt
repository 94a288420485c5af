/*
 * Shows VIP price tiers as selectable cards with one highlighted choice. The adapter keeps the
 * selected index itself. A tap stores that row's position, calls the host's listener and then
 * redraws every row, so only the new selection is highlighted. Callers read the choice back
 * through getCheckedTier.
 */
package com.priralia.sj.vip.component

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat

import com.priralia.base.entity.options.VipTier
import com.priralia.sj.R
import com.priralia.ui.adapter.SuperRvAdapter

import kotlinx.android.synthetic.main.vip_price_item.view.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor

/**
 * mData is kept for index lookups, while the base adapter gets the new list made by toMutableList.
 */
class VipPriceRvAdapter(
    private val mContext: Context,
    private val mData: List<VipTier>,
    private val mOnItemClickListener: () -> Unit) :
SuperRvAdapter<VipTier>(mContext, mData.toMutableList()) {

    // Index of the currently selected price tier
    private var mCheckedPos: Int = 0

    override fun getItemLayoutID(viewType: Int) = R.layout.vip_price_item

    @SuppressLint("SetTextI18n")
    override fun onBindDataToView(holder: SuperRvViewHolder, bean: VipTier, position: Int) {
        holder.itemView.apply {
            vip_price_item_name_tv.text = bean.name
            vip_price_item_price_tv.text = "￥${bean.price}"
            vip_price_item_origin_tv.text = "送${bean.benefitCount}次权益"

            // The first tier starts out selected because mCheckedPos begins at 0.
            if(position == mCheckedPos) {
                background = ContextCompat.getDrawable(mContext, R.drawable.yellow_radius5_shape)
                vip_price_item_origin_tv.textColor = ContextCompat.getColor(mContext, R.color.orange)
                vip_price_item_name_tv.textColor = ContextCompat.getColor(mContext, R.color.dark_text)
            }else {
                background = ContextCompat.getDrawable(mContext, R.drawable.border_yellow_radius5_shape)
                vip_price_item_origin_tv.textColor = ContextCompat.getColor(mContext, R.color.gray_text)
                vip_price_item_name_tv.textColor = ContextCompat.getColor(mContext, R.color.gray_text)
            }

            onClick {
                mCheckedPos = position
                mOnItemClickListener.invoke()
                // A full refresh is needed because both the old and the new selected rows change
                // their styling.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * This needs at least one tier, because on an empty list index 0 is out of range.
     */
    fun getCheckedTier(): VipTier {
        return mData[mCheckedPos]
    }
}
