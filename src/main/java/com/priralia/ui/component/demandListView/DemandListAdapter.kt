/*
 * Binds each ListOrder of a demand list into the demand_list_item row and reports taps to
 * listeners keyed by the order's id. onBindDataToView fills the text and avatar views, picks the
 * VIP badge and nickname colour, and shows either the plain or the colourful title and content.
 * Taps on the row, on the contact text and on the footer's collect control go to three nullable
 * listener fields. Those fields are set through the IOrderListAdapter methods and are only read
 * when a tap happens.
 */
package com.priralia.ui.component.demandListView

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
import com.priralia.ui.widget.CircleImageView
import com.priralia.ui.widget.ColorfulTextView
import org.jetbrains.anko.onClick

/**
 * Desc: // 需求列表Adapter
 */
class DemandListAdapter(context: Context) : SuperRvAdapter<ListOrder>(context), IOrderListAdapter {

    /**
     * Every row uses the same layout, whatever viewType is passed.
     */
    override fun getItemLayoutID(viewType: Int) = R.layout.demand_list_item

    @SuppressLint("SetTextI18n")
    override fun onBindDataToView(holder: SuperRvViewHolder, bean: ListOrder, position: Int) {
        holder.itemView.apply { // 头像
            val avatarIv: CircleImageView = findViewById(R.id.demand_list_item_avatar_iv)
            GlideUtil.setImage(avatarIv, bean.avatar)

            // 昵称
            val nicknameTv: TextView = findViewById(R.id.demand_list_item_nickname_tv)
            nicknameTv.text = bean.nickname

            // 行业类型
            val businessTv: TextView = findViewById(R.id.demand_list_item_business_tv)
            businessTv.text = bean.businessTitle

            // 发单时间
            val dateTv: TextView = findViewById(R.id.demand_list_item_date_tv)
            dateTv.text = bean.createAt

            // 需求标题
            val titleTv: TextView = findViewById(R.id.demand_list_item_title_tv)
            titleTv.text = bean.title

            // 彩色需求标题
            val titleColorfulTv: ColorfulTextView = findViewById(R.id.demand_list_item_title_colorful_tv)
            titleColorfulTv.text = bean.title

            // 需求内容
            val contentTv: TextView = findViewById(R.id.demand_list_item_content_tv)
            contentTv.text = bean.content

            // 彩色需求内容
            val contentColorfulTv: ColorfulTextView = findViewById(R.id.demand_list_item_content_colorful_tv)
            contentColorfulTv.text = bean.content

            // 需求品类
            val categoryTv: TextView = findViewById(R.id.demand_list_item_category_tv)
            categoryTv.text = bean.category

            // 需求专业
            val professionTv: TextView = findViewById(R.id.demand_list_item_profession_tv)
            professionTv.text = bean.profession

            // VIP状态
            when (bean.vipState) {
                // vipState 1 shows the VIP badge with a gold nickname and 2 shows the SVIP badge
                // with an orange one; any other value, e.g. 0, clears the badge with resource 0
                // and restores the black text colour.
                1 -> {
                    val vipIv: ImageView = findViewById(R.id.demand_list_item_vip_iv)
                    vipIv.setImageResource(R.mipmap.order_vip)
                    nicknameTv.setTextColor(ContextCompat.getColor(context, R.color.gold))
                }
                2 -> {
                    val vipIv: ImageView = findViewById(R.id.demand_list_item_vip_iv)
                    vipIv.setImageResource(R.mipmap.order_svip)
                    nicknameTv.setTextColor(ContextCompat.getColor(context, R.color.orange))
                }
                else -> {
                    val vipIv: ImageView = findViewById(R.id.demand_list_item_vip_iv)
                    vipIv.setImageResource(0)
                    nicknameTv.setTextColor(ContextCompat.getColor(context, R.color.black_text))
                }
            }

            // 彩色状态
            if (bean.colorfulState) {
                // A colourful order shows only the ColorfulTextView pair and hides the plain pair;
                // otherwise it is the reverse. Both pairs hold the same title and content, so
                // exactly one copy is visible.
                titleColorfulTv.visibility = View.VISIBLE
                contentColorfulTv.visibility = View.VISIBLE

                titleTv.visibility = View.GONE
                contentTv.visibility = View.GONE
            } else {
                titleColorfulTv.visibility = View.GONE
                contentColorfulTv.visibility = View.GONE

                titleTv.visibility = View.VISIBLE
                contentTv.visibility = View.VISIBLE
            }

            // 底部视图
            val footerView: OrderListItemFooterView = findViewById(R.id.demand_list_item_footer_view)
            // The footer gets this order's preview count and its collect, escrow, top and
            // colourful flags as they are at bind time; the same footer also reports collect taps,
            // whose Boolean is passed on together with the id.
            footerView.setData(bean.previewCount, bean.collectState, bean.escrowState, bean.topState, bean.colorfulState)

            // Item Click
            onClick {
                // The count is raised on the bean itself, so it stays in the list, and
                // notifyDataSetChanged rebinds the rows so the footer shows it, e.g. 5 becomes 6
                // before the listener receives the id.
                bean.previewCount ++
                notifyDataSetChanged()
                mOnItemClickListener?.invoke(bean.id)
            }

            // 收藏
            findViewById<OrderListItemFooterView>(R.id.demand_list_item_footer_view)
                    .onCollectClick { mOnCollectClickListener?.invoke(bean.id, it) }

            // 联系
            val contactTv = findViewById<TextView>(R.id.demand_list_item_contact_tv)
            // Listeners are set anew on each bind, so each lambda captures the order that
            // currently fills this row.
            contactTv.onClick { mOnContactClickListener?.invoke(bean.id) }

        }
    }

    /**
     * Null until the owner registers one; each call uses ?. so an unset listener is skipped.
     */
    private var mOnItemClickListener: ((Long) -> Unit)? = null
    private var mOnContactClickListener: ((Long) -> Unit)? = null
    private var mOnCollectClickListener: ((Long, Boolean) -> Unit)? = null

    /**
     * Each registration replaces any earlier listener, so only one per kind is kept.
     */
    override fun onItemClick(listener: (Long) -> Unit) {
        mOnItemClickListener = listener
    }

    override fun onContactClick(listener: (Long) -> Unit) {
        mOnContactClickListener = listener
    }

    override fun onCollectClick(listener: (Long, Boolean) -> Unit) {
        mOnCollectClickListener = listener
    }

}
