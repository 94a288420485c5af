/*
 * Binds each ListOrder to a row of the order item layout. The user block gets a badge and name
 * colour chosen by vipState, and either the colourful or the plain title and content pair is
 * shown. The normal footer and the contact text are hidden in favour of the publish footer. Row
 * clicks, footer refresh clicks and shown-state toggles are passed on through listener fields set
 * by the matching on... methods. Each listener is read when the click fires, so one set after
 * binding is still used.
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

class PublishDemandListAdapter(context: Context) :
    SuperRvAdapter<ListOrder>(context),
    IOrderListAdapter {

  /**
   * Every field starts null, and each call uses ?.invoke, so clicks made before a setter is called
   * are ignored.
   */
  private var mOnItemClickListener: ((id: Long) -> Unit)? = null
  private var mOnContactClickListener: ((orderId: Long) -> Unit)? = null
  private var mOnCollectClickListener: ((id: Long, collectState: Boolean) -> Unit)? = null
  private var mOnRefreshClickListener: ((id: Long) -> Unit)? = null
  private var mOnUpdateShownStateListener: ((id: Long, shownState: Boolean) -> Unit)? = null

  override fun onItemClick(listener: (id: Long) -> Unit) {
    mOnItemClickListener = listener
  }

  override fun onContactClick(listener: (orderId: Long) -> Unit) {
    mOnContactClickListener = listener
  }

  override fun onCollectClick(listener: (id: Long, collectState: Boolean) -> Unit) {
    mOnCollectClickListener = listener
  }

  fun onRefreshClick(listener: (id: Long) -> Unit) {
    mOnRefreshClickListener = listener
  }

  fun onUpdateShownState(listener: (id: Long, shownState: Boolean) -> Unit) {
    mOnUpdateShownStateListener = listener
  }

  /**
   * Every row uses the same layout whatever the viewType.
   */
  override fun getItemLayoutID(viewType: Int): Any = R.layout.demand_list_item

  @SuppressLint("SetTextI18n")
  override fun onBindDataToView(
      holder: SuperRvViewHolder,
      bean: ListOrder,
      position: Int
  ) {
    // Rows are recycled, so every branch below sets both outcomes of each view it touches;
    // otherwise a row could keep badge, colour or visibility from an earlier bean.
    holder.itemView.apply {
      // 用户信息
      GlideUtil.setImage(demand_list_item_avatar_iv, bean.avatar)
      demand_list_item_nickname_tv.text = bean.nickname
      // 顶部信息
      demand_list_item_business_tv.text = bean.businessTitle
      demand_list_item_date_tv.text = bean.createAt
      // 标题 & 内容
      demand_list_item_title_tv.text = bean.title
      demand_list_item_title_colorful_tv.text = bean.title
      demand_list_item_content_tv.text = bean.content
      demand_list_item_content_colorful_tv.text = bean.content
      // 底部标签信息
      demand_list_item_category_tv.text = bean.category
      demand_list_item_profession_tv.text = bean.profession
      // 会员信息处理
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
          demand_list_item_nickname_tv.textColor =
              ContextCompat.getColor(context, R.color.black_text)
        }
      }
      // 判断字体是否是彩色字体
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
      // These three are set on every bind, so no recycled row shows the normal footer or the
      // contact text.
      demand_list_item_footer_view.visibility = View.GONE
      demand_list_item_contact_tv.visibility = View.GONE
      demand_list_item_publish_footer_view.visibility = View.VISIBLE
      // 点击逻辑
      onClick {
        bean.previewCount++
        notifyDataSetChanged()
        mOnItemClickListener?.invoke(bean.id)
      }
      // The state is applied to the footer before its click callbacks are replaced for this bean.
      demand_list_item_publish_footer_view.setShownState(bean.shownState)
      demand_list_item_publish_footer_view.onRefreshClick {
        mOnRefreshClickListener?.invoke(bean.id)
      }
      demand_list_item_publish_footer_view.onUpdateShownState {
        // The listener gets the opposite of the current state (true gives false) as the requested
        // new value; bean.shownState itself is left unchanged here.
        mOnUpdateShownStateListener?.invoke(bean.id, !bean.shownState)
      }
    }
  }
}
