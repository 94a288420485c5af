/*
 * Shows VIP tier benefits as list rows. The base SuperRvAdapter supplies the row holders, and each
 * bind loads the benefit's icon through GlideUtil and shows its text.
 */
package com.priralia.sj.vip.component

import android.content.Context

import com.priralia.base.entity.options.VipTier
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.ui.adapter.SuperRvAdapter

import kotlinx.android.synthetic.main.vip_benefits_item.view.*

class VipBenefitsRvAdapter(private val mContext: Context) :
    SuperRvAdapter<VipTier.Benefit>(mContext) {

    override fun getItemLayoutID(viewType: Int) = R.layout.vip_benefits_item

    override fun onBindDataToView(holder: SuperRvViewHolder, bean: VipTier.Benefit, position: Int) {
        // Views are reached as synthetic properties of the row's itemView.
        holder.itemView.apply {
            GlideUtil.setImage(vip_benefits_item_iv, bean.icon)
            vip_benefits_item_tv.text = bean.content
        }
    }
}
