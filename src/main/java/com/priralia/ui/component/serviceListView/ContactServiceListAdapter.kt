/*
 * Binds each ListOrder into a service_list_item row. It fills the text fields and avatar, styles
 * the nickname and badge by VIP level, and picks plain or colorful title and content views. Click
 * callbacks sit in nullable fields and are read only when a click happens, so a listener
 * registered after binding still fires. mCommentIsShown is read on every bind, so a change reaches
 * the screen only after the rows are bound again.
 */
package com.priralia.ui.component.serviceListView

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

import com.priralia.base.entity.ListOrder
import com.priralia.base.utils.GlideUtil
import com.priralia.ui.R
import com.priralia.ui.adapter.SuperRvAdapter
import com.priralia.ui.component.IOrderListAdapter

import kotlinx.android.synthetic.main.service_list_item.view.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor

class ContactServiceListAdapter(context: Context): SuperRvAdapter<ListOrder>(context), IOrderListAdapter {
    private var mOnItemClickListener: ((id: Long) -> Unit)? = null
    private var mOnCommentClickListener: ((id: Long) -> Unit)? = null
    private var mOnContactClickListener: ((id: Long) -> Unit)? = null
    private var mOnCollectClickListener: ((id: Long, collectState: Boolean) -> Unit)? = null
    /**
     * This is public so the owning list view can set it, and that view then calls
     * notifyDataSetChanged to apply it.
     */
    var mCommentIsShown: Boolean = true

    override fun getItemLayoutID(viewType: Int): Any {
        return R.layout.service_list_item
    }

    @SuppressLint("SetTextI18n")
    override fun onBindDataToView(holder: SuperRvViewHolder, bean: ListOrder, position: Int) {

        holder.itemView.apply {

            //  1.加载数据
            GlideUtil.setImage(service_list_item_avatar_iv, bean.avatar)
            service_list_item_nickname_tv.text = bean.nickname
            service_list_item_business_tv.text = bean.businessTitle
            service_list_item_date_tv.text = bean.createAt
            service_list_item_title_tv.text = bean.title
            service_list_item_title_colorful_tv.text = bean.title
            service_list_item_content_tv.text = bean.content
            service_list_item_content_colorful_tv.text = bean.content
            service_list_item_category_tv.text = bean.category
            service_list_item_profession_tv.text = bean.profession

            //  2.判断用户vip级别
            when (bean.vipState) {
                // vipState 1 gives the VIP badge and a gold nickname, and 2 gives the SVIP badge
                // in orange; any other value, such as 0, clears the badge and uses black text.
                1 -> {
                    service_list_item_vip_iv.setImageResource(R.mipmap.order_vip)
                    service_list_item_nickname_tv.textColor = ContextCompat.getColor(context, R.color.gold)
                }
                2 -> {
                    service_list_item_vip_iv.setImageResource(R.mipmap.order_svip)
                    service_list_item_nickname_tv.textColor = ContextCompat.getColor(context, R.color.orange)
                }
                else -> {
                    // Resource 0 clears the image and the colour is reset as well, so a holder
                    // bound earlier to a VIP order carries neither over.
                    service_list_item_vip_iv.setImageResource(0)
                    service_list_item_nickname_tv.textColor = ContextCompat.getColor(context, R.color.black_text)
                }
            }

            //  3.判断是否存在特殊效果
            if (bean.colorfulState) {
                // Both pairs hold the same title and content text, and colorfulState decides which
                // single pair is visible.
                service_list_item_title_colorful_tv.visibility = View.VISIBLE
                service_list_item_content_colorful_tv.visibility = View.VISIBLE
                service_list_item_title_tv.visibility = View.GONE
                service_list_item_content_tv.visibility = View.GONE
            } else {
                service_list_item_title_colorful_tv.visibility = View.GONE
                service_list_item_content_colorful_tv.visibility = View.GONE
                service_list_item_title_tv.visibility = View.VISIBLE
                service_list_item_content_tv.visibility = View.VISIBLE
            }


            // These three visibilities ignore the bean, so every row shows the contact footer in
            // place of the other footer and the contact text.
            service_list_item_footer_view.visibility = View.GONE
            service_list_item_contact_tv.visibility = View.GONE
            service_list_item_contact_footer_view.visibility = View.VISIBLE


            //  4.事件处理
            onClick {
                // The count changes on the bound bean itself, and every row is rebound before the
                // item listener receives the id.
                bean.previewCount += 1
                notifyDataSetChanged()
                mOnItemClickListener?.invoke(bean.id)
            }

            service_list_item_contact_footer_view.onCommentClick {
                mOnCommentClickListener?.invoke(bean.id)
            }

            service_list_item_contact_footer_view.onContactClick {
                mOnContactClickListener?.invoke(bean.id)
            }

            service_list_item_contact_footer_view.setCommentShownState(mCommentIsShown)

        }

    }

    /**
     * Each registration replaces the earlier listener, since every event has only one slot.
     */
    override fun onItemClick(listener: (id: Long) -> Unit) {
        mOnItemClickListener = listener
    }

    fun onCommentClick(listener: (id: Long) -> Unit) {
        mOnCommentClickListener = listener
    }

    override fun onContactClick(listener: (id: Long) -> Unit) {
        mOnContactClickListener = listener
    }

    override fun onCollectClick(listener: (id: Long, collectState: Boolean) -> Unit) {
        mOnCollectClickListener = listener
    }

}
