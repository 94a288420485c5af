/*
 * Adapter for ListOrder rows that supplies the service_list_item layout for each row.
 */
package com.priralia.sj.index.component

import android.content.Context

import com.priralia.base.entity.ListOrder
import com.priralia.sj.R
import com.priralia.ui.adapter.SuperRvAdapter

class IndexNewServiceRvAdapter(context: Context) : SuperRvAdapter<ListOrder>(context) {

    /**
     * Every view type uses the same layout.
     */
    override fun getItemLayoutID(viewType: Int): Any = R.layout.service_list_item

    override fun onBindDataToView(
        holder: SuperRvViewHolder,
        bean: ListOrder, position: Int
    ) {
    }

}
