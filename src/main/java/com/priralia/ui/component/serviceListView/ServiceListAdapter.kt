/*
 * Binds each ListOrder to a service_list_item row: the avatar through GlideUtil, the text fields,
 * a VIP badge with a matching nickname colour, a choice between plain and colourful title/content
 * views, and a footer with the count and state flags. Every bind sets both branches of each
 * condition, so a row recycled from another order keeps no stale badge, colour or visibility. Row,
 * footer-collect and contact clicks report the order id through listeners that are read at click
 * time, so they can be registered after rows are bound.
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

class ServiceListAdapter(context: Context) : SuperRvAdapter<ListOrder>(context),
		IOrderListAdapter {

	/**
	 * Every row uses the same layout whatever the viewType.
	 */
	override fun getItemLayoutID(viewType: Int): Any {
		return R.layout.service_list_item
	}

	@SuppressLint("SetTextI18n")
	override fun onBindDataToView(holder: SuperRvViewHolder, bean: ListOrder, position: Int) {
		holder.itemView.run {
			this.service_list_item_avatar_iv.run {
				GlideUtil.setImage(this, bean.avatar)
			}
			this.service_list_item_nickname_tv.run {
				text = bean.nickname
			}
			this.service_list_item_business_tv.run {
				text = bean.businessTitle
			}
			this.service_list_item_date_tv.run {
				text = bean.createAt
			}
			this.service_list_item_title_tv.run {
				text = bean.title
			}
			this.service_list_item_title_colorful_tv.run {
				text = bean.title
			}
			this.service_list_item_content_tv.run {
				text = bean.content
			}
			this.service_list_item_content_colorful_tv.run {
				text = bean.content
			}
			this.service_list_item_category_tv.run {
				text = bean.category
			}
			this.service_list_item_profession_tv.run {
				text = bean.profession
			}

			// A vipState of 1 shows the VIP badge with a gold nickname, and 2 shows the SVIP badge
			// with an orange one. Any other value, such as 0, clears the image with resource 0 and
			// uses black text.
			when (bean.vipState) {
				1 -> {
					this.service_list_item_vip_iv.run {
						setImageResource(R.mipmap.order_vip)
					}
					this.service_list_item_nickname_tv.run {
						textColor = ContextCompat.getColor(holder.itemView.context, R.color.gold)
					}
				}
				2 -> {
					this.service_list_item_vip_iv.run {
						setImageResource(R.mipmap.order_svip)
					}
					this.service_list_item_nickname_tv.run {
						textColor = ContextCompat.getColor(holder.itemView.context, R.color.orange)
					}
				}
				else -> {
					this.service_list_item_vip_iv.run {
						setImageResource(0)
					}
					this.service_list_item_nickname_tv.run {
						textColor = ContextCompat.getColor(holder.itemView.context, R.color.black_text)
					}
				}
			}

			// Title and content are already written to both view pairs above; colorfulState only
			// decides which pair is visible and which is GONE.
			if (bean.colorfulState) {
				this.service_list_item_title_colorful_tv.run {
					visibility = View.VISIBLE
				}
				this.service_list_item_content_colorful_tv.run {
					visibility = View.VISIBLE
				}
				this.service_list_item_title_tv.run {
					visibility = View.GONE
				}
				this.service_list_item_content_tv.run {
					visibility = View.GONE
				}
			} else {
				this.service_list_item_title_colorful_tv.run {
					visibility = View.GONE
				}
				this.service_list_item_content_colorful_tv.run {
					visibility = View.GONE
				}
				this.service_list_item_title_tv.run {
					visibility = View.VISIBLE
				}
				this.service_list_item_content_tv.run {
					visibility = View.VISIBLE
				}
			}


			this.service_list_item_footer_view.setData(
					bean.previewCount,
					bean.collectState,
					bean.escrowState,
					bean.topState,
					bean.colorfulState
			)

			// A row click first raises the bean's previewCount, for example from 4 to 5, and
			// rebinds the whole list so the footer shows 5. Only then does it report the id.
			this.onClick {
				bean.previewCount++
				notifyDataSetChanged()
				mOnItemClickListener?.invoke(bean.id)
			}
			this.service_list_item_footer_view.onCollectClick {
				mOnCollectClickListener?.invoke(bean.id, it)
			}
			this.service_list_item_contact_tv.onClick {
				mOnContactClickListener?.invoke(bean.id)
			}
		}
	}

	private var mOnItemClickListener: ((orderId: Long) -> Unit)? = null
	private var mOnContactClickListener: ((orderId: Long) -> Unit)? = null
	private var mOnCollectClickListener: ((orderId: Long, collectState: Boolean) -> Unit)? = null

	override fun onItemClick(listener: (orderId: Long) -> Unit) {
		mOnItemClickListener = listener
	}

	override fun onContactClick(listener: (orderId: Long) -> Unit) {
		mOnContactClickListener = listener
	}

	override fun onCollectClick(listener: (orderId: Long, collectState: Boolean) -> Unit) {
		mOnCollectClickListener = listener
	}

}
