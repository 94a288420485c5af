/*
 * Binds ListOrder beans into the shared service_list_item layout to show services the user has
 * published. Each bind fills the avatar and texts, picks the VIP badge and nickname color, shows
 * either the plain or the colorful title and content, hides the order footer and contact button,
 * and shows the publish footer. Row clicks and the footer's refresh and show/hide actions become
 * id-based callbacks, held in nullable fields that the registration methods replace.
 */
package com.priralia.ui.component.serviceListView

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.priralia.base.entity.ListOrder
import com.priralia.base.utils.GlideUtil
import com.priralia.ui.R
import com.priralia.ui.adapter.SuperRvAdapter
import com.priralia.ui.component.IOrderListAdapter
import com.priralia.ui.component.OrderListItemFooterView
import com.priralia.ui.component.PublishListItemFooterView
import com.priralia.ui.widget.ColorfulTextView
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor

/**
 * 我发布的服务列表
 */
class PublishServiceListAdapter(context: Context) : SuperRvAdapter<ListOrder>(context), IOrderListAdapter {
    /**
     * Each field holds at most one listener, and a later registration replaces it; while a field
     * is null, its event is ignored.
     */
    private var mOnItemClickListener: ((id: Long) -> Unit)? = null
    private var mOnContactClickListener: ((id: Long) -> Unit)? = null
    private var mOnRefreshClickListener: ((id: Long) -> Unit)? = null
    private var mOnCollectClickListener: ((id: Long, state: Boolean) -> Unit)? = null
    private var mOnUpdateShownStateListener: ((id: Long, state: Boolean) -> Unit)? = null

    /**
     * Every row uses the same layout, whatever the viewType.
     */
    override fun getItemLayoutID(viewType: Int) = R.layout.service_list_item

    @SuppressLint("SetTextI18n")
    override fun onBindDataToView(holder: SuperRvViewHolder, bean: ListOrder, position: Int) {
        // Rows are recycled, so every view is set on each bind, including both sides of each
        // visibility switch; otherwise a row could keep a badge, color or visibility left from an
        // earlier bean.
        holder.itemView.run {
            findViewById<ImageView>(R.id.service_list_item_avatar_iv).apply {
                GlideUtil.setImage(this, bean.avatar)
            }
            findViewById<TextView>(R.id.service_list_item_nickname_tv).apply {
                text = bean.nickname
            }
            findViewById<TextView>(R.id.service_list_item_business_tv).apply {
                text = bean.businessTitle
            }
            findViewById<TextView>(R.id.service_list_item_date_tv).apply {
                text = bean.createAt
            }
            findViewById<TextView>(R.id.service_list_item_title_tv).apply {
                text = bean.title
            }
            // The plain and colorful views get the same text, so the visibility choice below
            // decides which one is shown without binding again.
            findViewById<ColorfulTextView>(R.id.service_list_item_title_colorful_tv).apply {
                text = bean.title
            }
            findViewById<TextView>(R.id.service_list_item_content_tv).apply {
                text = bean.content
            }
            findViewById<ColorfulTextView>(R.id.service_list_item_content_colorful_tv).apply {
                text = bean.content
            }
            findViewById<TextView>(R.id.service_list_item_category_tv).apply {
                text = bean.category
            }
            findViewById<TextView>(R.id.service_list_item_profession_tv).apply {
                text = bean.profession
            }
            // 会员等级：1 为 VIP，2 为 SVIP
            when (bean.vipState) {
                1 -> {
                    findViewById<ImageView>(R.id.service_list_item_vip_iv).apply {
                        setImageResource(R.mipmap.order_vip)
                    }
                    findViewById<TextView>(R.id.service_list_item_nickname_tv).apply {
                        textColor = ContextCompat.getColor(holder.itemView.context, R.color.gold)
                    }
                }
                2 -> {
                    findViewById<ImageView>(R.id.service_list_item_vip_iv).apply {
                        setImageResource(R.mipmap.order_svip)
                    }
                    findViewById<TextView>(R.id.service_list_item_nickname_tv).apply {
                        textColor = ContextCompat.getColor(holder.itemView.context, R.color.orange)
                    }
                }
                else -> {
                    // Any other value, such as 0, clears the badge with resource 0 and resets the
                    // nickname to black_text, so a recycled row that showed a VIP badge drops it.
                    findViewById<ImageView>(R.id.service_list_item_vip_iv).apply {
                        setImageResource(0)
                    }
                    findViewById<TextView>(R.id.service_list_item_nickname_tv).apply {
                        textColor = ContextCompat.getColor(holder.itemView.context, R.color.black_text)
                    }
                }
            }

            // For each of title and content, exactly one view of the pair stays visible: the
            // colorful one when colorfulState is true, the plain one otherwise.
            if (bean.colorfulState) {
                findViewById<ColorfulTextView>(R.id.service_list_item_title_colorful_tv).visibility = View.VISIBLE
                findViewById<ColorfulTextView>(R.id.service_list_item_content_colorful_tv).visibility = View.VISIBLE

                findViewById<TextView>(R.id.service_list_item_title_tv).visibility = View.GONE
                findViewById<TextView>(R.id.service_list_item_content_tv).visibility = View.GONE
            } else {
                findViewById<ColorfulTextView>(R.id.service_list_item_title_colorful_tv).visibility = View.GONE
                findViewById<ColorfulTextView>(R.id.service_list_item_content_colorful_tv).visibility = View.GONE

                findViewById<TextView>(R.id.service_list_item_title_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.service_list_item_content_tv).visibility = View.VISIBLE
            }

            // The layout is shared with order lists, so the order footer and contact button are
            // hidden here and the publish footer is shown in their place.
            findViewById<OrderListItemFooterView>(R.id.service_list_item_footer_view).visibility = View.GONE
            findViewById<TextView>(R.id.service_list_item_contact_tv).visibility = View.GONE

            findViewById<PublishListItemFooterView>(R.id.service_list_item_publish_footer_view).visibility = View.VISIBLE

            onClick {
                // previewCount is raised only on the bean in memory and is not passed to the
                // listener; notifyDataSetChanged then rebinds every row, not just this one.
                bean.previewCount++
                notifyDataSetChanged()

                mOnItemClickListener?.invoke(bean.id)
            }
        }

        // The footer handlers are set again on each bind, so they capture the bean now bound to
        // the row, not one from an earlier bind.
        holder.itemView.findViewById<PublishListItemFooterView>(R.id.service_list_item_publish_footer_view).apply {
            setShownState(bean.shownState)
            onRefreshClick {
                mOnRefreshClickListener?.invoke(bean.id)
            }
            onUpdateShownState {
                // The listener gets the requested state, the opposite of the current one: a shown
                // item sends false. The bean is not changed here, so the footer keeps its old
                // state until the data is updated and the row is bound again.
                mOnUpdateShownStateListener?.invoke(bean.id, !bean.shownState)
            }
        }
    }


    override fun onItemClick(listener: (id: Long) -> Unit) {
        mOnItemClickListener = listener
    }

    override fun onContactClick(listener: (id: Long) -> Unit) {
        mOnContactClickListener = listener
    }

    override fun onCollectClick(listener: (id: Long, state: Boolean) -> Unit) {
        mOnCollectClickListener = listener
    }

    /**
     * Unlike the other registrations, this one and onUpdateShownState are not part of
     * IOrderListAdapter, so callers need the concrete adapter type to use them.
     */
    fun onRefreshClick(listener: (id: Long) -> Unit) {
        mOnRefreshClickListener = listener
    }

    fun onUpdateShownState(listener: (id: Long, state: Boolean) -> Unit) {
        mOnUpdateShownStateListener = listener
    }
}
