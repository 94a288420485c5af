/*
 * Shows each ListOrder as a demand_list_item row, styling the nickname and VIP badge from vipState
 * and choosing between plain and colorful title/content views from colorfulState. Clicks on the
 * row and on the contact footer's contact and comment actions are passed on as the bean's id to
 * callbacks stored by the setter methods. A row click first increments the bean's previewCount and
 * redraws the whole list, then calls the callback. mCommentIsShown is read on every bind, so a
 * change to it only shows on rows bound later.
 */
package com.priralia.ui.component.demandListView

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

import com.priralia.base.entity.ListOrder
import com.priralia.base.utils.GlideUtil
import com.priralia.ui.R
import com.priralia.ui.adapter.SuperRvAdapter
import com.priralia.ui.component.IOrderListAdapter

import kotlinx.android.synthetic.main.demand_list_item.view.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor

class ContactDemandListAdapter(context: Context) : SuperRvAdapter<ListOrder>(context), IOrderListAdapter {
    private var mOnItemClickListener: ((Long) -> Unit)? = null
    private var mOnCommentClickListener: ((Long) -> Unit)? = null
    private var mOnContactClickListener: ((Long) -> Unit)? = null
    private var mOnCollectClickListener: ((Long, Boolean) -> Unit)? = null
    /**
     * Set from outside and copied into the contact footer on each bind; it has no effect until the
     * rows are rebound, which is why ContactDemandListView calls notifyDataSetChanged after
     * setting it.
     */
    var mCommentIsShown = true

    override fun getItemLayoutID(viewType: Int): Any = R.layout.demand_list_item

    @SuppressLint("SetTextI18n")
    override fun onBindDataToView(holder: SuperRvAdapter<ListOrder>.SuperRvViewHolder, bean: ListOrder, position: Int) = with(holder.itemView) {
        GlideUtil.setImage(demand_list_item_avatar_iv, bean.avatar)
        demand_list_item_nickname_tv.text = bean.nickname
        demand_list_item_business_tv.text = bean.businessTitle
        demand_list_item_date_tv.text = bean.createAt
        demand_list_item_title_tv.text = bean.title
        demand_list_item_title_colorful_tv.text = bean.title
        demand_list_item_content_tv.text = bean.content
        demand_list_item_content_colorful_tv.text = bean.content
        demand_list_item_category_tv.text = bean.category
        demand_list_item_profession_tv.text = bean.profession

        // vipState 1 gives the vip icon and a gold nickname, 2 gives the svip icon and orange, and
        // any other value clears the icon with resource 0 and uses black_text. Each branch sets
        // both views, so a recycled row never keeps the previous row's badge or colour.
        when (bean.vipState) {
            1 -> {
                demand_list_item_vip_iv.setImageResource(R.mipmap.order_vip)
                demand_list_item_nickname_tv.textColor = ContextCompat.getColor(context, R.color.gold)
            }
            2 -> {
                demand_list_item_vip_iv.setImageResource(R.mipmap.order_svip)
                demand_list_item_nickname_tv.textColor = ContextCompat.getColor(context, R.color.orange)
            }
            else -> {
                demand_list_item_vip_iv.setImageResource(0)
                demand_list_item_nickname_tv.textColor = ContextCompat.getColor(context, R.color.black_text)
            }
        }

        // Both view pairs always get the same title and content text. colorfulState only decides
        // which pair is visible, and the other pair is set to GONE so it takes no space.
        if (bean.colorfulState) {
            demand_list_item_title_colorful_tv.visibility = View.VISIBLE
            demand_list_item_content_colorful_tv.visibility = View.VISIBLE
            demand_list_item_title_tv.visibility = View.GONE
            demand_list_item_content_tv.visibility = View.GONE
        } else {
            demand_list_item_title_colorful_tv.visibility = View.GONE
            demand_list_item_content_colorful_tv.visibility = View.GONE
            demand_list_item_title_tv.visibility = View.VISIBLE
            demand_list_item_content_tv.visibility = View.VISIBLE
        }

        // These three visibilities are fixed for every row regardless of the bean, so this adapter
        // always shows the contact footer instead of the plain footer.
        demand_list_item_footer_view.visibility = View.GONE
        demand_list_item_contact_tv.visibility = View.GONE
        demand_list_item_contact_footer_view.visibility = View.VISIBLE

        // Opening an item counts as a preview
        onClick {
            bean.previewCount += 1
            // This rebinds every row, not only the one clicked, and it happens before the listener
            // is called.
            notifyDataSetChanged()
            mOnItemClickListener?.invoke(bean.id)
        }
        // The handlers are attached again on each bind, so a recycled view reports the id of the
        // bean it currently shows.
        demand_list_item_contact_footer_view.onContactClick {
            mOnContactClickListener?.invoke(bean.id)
        }
        demand_list_item_contact_footer_view.onCommentClick {
            mOnCommentClickListener?.invoke(bean.id)
        }
        demand_list_item_contact_footer_view.setCommentShownState(mCommentIsShown)
    }

    /**
     * Each setter keeps a single listener, and a later call replaces the earlier one.
     */
    override fun onItemClick(listener: (id: Long) -> Unit) {
        mOnItemClickListener = listener
    }

    override fun onContactClick(listener: (id: Long) -> Unit) {
        mOnContactClickListener = listener
    }

    fun onCommentClick(listener: (id: Long) -> Unit) {
        mOnCommentClickListener = listener
    }

    override fun onCollectClick(listener: (Long, Boolean) -> Unit) {
        mOnCollectClickListener = listener
    }
}
