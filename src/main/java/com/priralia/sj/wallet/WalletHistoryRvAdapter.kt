/*
 * Lists wallet history entries, and each row shows an icon, a title and a date from one History
 * record.
 */
package com.priralia.sj.wallet

import android.content.Context

import com.priralia.base.entity.WalletInfo
import com.priralia.sj.R
import com.priralia.ui.adapter.SuperRvAdapter

import kotlinx.android.synthetic.main.wallet_item.view.*

class WalletHistoryRvAdapter(context: Context,
                             list: MutableList<WalletInfo.History>) :
    SuperRvAdapter<WalletInfo.History>(context, list) {

    override fun getItemLayoutID(viewType: Int) = R.layout.wallet_item

    override fun onBindDataToView(
        holder: SuperRvAdapter<WalletInfo.History>.SuperRvViewHolder,
        bean: WalletInfo.History,
        position: Int
    ) {
        holder.itemView.apply {
            // Type 1 picks the wallet_shouru icon, and any other type value falls back to
            // wallet_tixian.
            wallet_item_icon.setImageResource(if(bean.type == 1) R.mipmap.wallet_shouru else R.mipmap.wallet_tixian)
            wallet_item_title.text = bean.title
            wallet_item_date.text = bean.date
        }
    }
}
