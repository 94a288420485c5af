/*
 * Shows one order's detail on a FrameLayout that inflates a single layout and fills it from an
 * OrderInfo in init, which must run after construction because the constructors only inflate. The
 * type argument to init hides either the demand-only rows or the service-only rows. The other
 * public setters each reveal a section and pass a list to a child view inside the layout. The
 * photo strip builds its own adapter, whose items open a full-screen browser that loads images
 * through PhotoImageEngine.
 */
package com.priralia.sj.detail.component

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.OrderInfo
import com.priralia.base.entity.OrderMessage
import com.priralia.base.entity.options.Banner
import com.priralia.base.utils.GlideUtil
import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R
import com.priralia.sj.tool.ToolActivity
import com.priralia.sj.web.SimpleWebActivity
import com.priralia.ui.adapter.SuperRvAdapter
import com.maning.imagebrowserlibrary.MNImageBrowser

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.detail_content_view.view.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class DetailContentView : FrameLayout {
    companion object {
        /**
         * init compares its type argument with these two values; any other value hides none of the
         * type-specific rows.
         */
        private const val TYPE_DEMAND = 1
        private const val TYPE_SERVICE = 2
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // Inflating with a null root drops the layout root's own layout_ attributes, so addView
        // gives it this FrameLayout's default params; the synthetic view accessors used below
        // resolve because the inflated tree is now a child of this view.
        addView(LayoutInflater.from(context).inflate(R.layout.detail_content_view, null))
    }

    @SuppressLint("SetTextI18n")
    fun init(type: Int, info: OrderInfo) {
        // Rows are only ever hidden here, never shown again, so a second init call with another
        // type leaves the earlier rows hidden.
        if (type == TYPE_DEMAND) {
            detail_content_brand_ll.visibility = View.GONE
            detail_content_billing_plan_ll.visibility = View.GONE
        }
        if (type == TYPE_SERVICE) {
            detail_content_payment_method_ll.visibility = View.GONE
        }

        GlideUtil.setImage(detail_content_avatar_iv, info.avatar)
        detail_content_nickname_tv.text = info.nickname
        detail_content_comment_tv.text = info.comment
        detail_content_business_tv.text = "${info.businessName}-${info.businessTitle}"

        // A vipState of 1 gives the VIP icon with gold text and 2 gives the SVIP icon with orange
        // text; any other value clears the icon with resource 0 and uses black text.
        when (info.vipState) {
            1 -> {
                detail_content_vip_iv.setImageResource(R.mipmap.order_vip)
                detail_content_nickname_tv.textColor = ContextCompat.getColor(context, R.color.gold)
            }
            2 -> {
                detail_content_vip_iv.setImageResource(R.mipmap.order_svip)
                detail_content_nickname_tv.textColor = ContextCompat.getColor(context, R.color.orange)
            }
            else -> {
                detail_content_vip_iv.setImageResource(0)
                detail_content_nickname_tv.textColor = ContextCompat.getColor(context, R.color.black_text)
            }
        }

        detail_content_title_tv.text = info.title
        detail_content_create_date_tv.text = "发布时间：${info.createAt}"
        detail_content_preview_count_tv.text = "浏览量：${info.previewCount}"
        detail_content_content_tv.text = info.content
        // With an empty image list the strip is hidden; a later call with images sets the adapter
        // but does not make the strip visible again.
        if (info.contentImageList.isNotEmpty()) {
            detail_content_photo_rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            detail_content_photo_rv.adapter = getPhotoAdapter(info.contentImageList)
        } else {
            detail_content_photo_rv.visibility = View.GONE
        }
        GlideUtil.setImage(detail_content_brand_logo_iv, info.brandLogo)
        detail_content_brand_name_tv.text = info.brandName
        detail_content_category_tv.text = info.category
        detail_content_profession_tv.text = info.profession
        detail_content_billing_plan_tv.text = info.billingPlans
        detail_content_payment_method_tv.text = info.paymentMethods
        detail_content_city_tv.text = info.city
        detail_content_date_range_tv.text = info.dateRange

        // The three flag checks run in this order and each overwrites the two texts, so the last
        // true flag wins: with refreshState and topState both true, the top texts show. The tools
        // row is never hidden here, so while no flag is true its visibility is whatever the layout
        // gives it.
        if (info.refreshState) {
            detail_content_tools_rl.visibility = View.VISIBLE
            detail_content_tools_left_tv.text = "该合作信息已使用道具刷新"
            detail_content_tools_right_tv.text = "我也要刷新"
        }
        if (info.colorfulState) {
            detail_content_title_tv.textColor = ContextCompat.getColor(context, R.color.skyblue)
            detail_content_tools_rl.visibility = View.VISIBLE
            detail_content_tools_left_tv.text = "该合作信息已使用道具变色"
            detail_content_tools_right_tv.text = "我也要变色"
        }
        if (info.topState) {
            detail_content_tools_rl.visibility = View.VISIBLE
            detail_content_tools_left_tv.text = "该合作信息已使用道具置顶"
            detail_content_tools_right_tv.text = "我也要置顶"
        }
        if (info.escrowState) {
            detail_escrow_ll.visibility = View.VISIBLE
        } else {
            detail_escrow_ll.visibility = View.GONE
        }

        // Each init call sets these click listeners again, replacing the ones set before.
        detail_escrow_ll.onClick {
            SimpleWebActivity.open(context, "http://www.portal.example/h5/safe.html")
        }

        detail_content_tools_rl.onClick {
            Toasty.normal(context, "小提示：使用道具还可以让排名可以更靠前哦").show()
            context.startActivity<ToolActivity>()
        }

        // Making the nickname focusable in touch mode lets the requestFocus call succeed, so focus
        // lands on it after the content is filled.
        detail_content_nickname_tv.isFocusable = true
        detail_content_nickname_tv.isFocusableInTouchMode = true
        detail_content_nickname_tv.requestFocus()
    }

    fun setMessage(list: List<OrderMessage>) {
        detail_content_message_view.setData(list)
    }

    /**
     * The callback receives the id of the message being replied to and the name of its author.
     */
    fun onReplyClick(listener: (messageId: Long, nickname: String) -> Unit) {
        // The message view keeps this listener and calls it itself; only one listener is held, so
        // a later call replaces it.
        detail_content_message_view.listener = listener
    }

    /**
     * Only the banner's visibility changes here.
     */
    fun setBanner(bannerList: List<Banner>) {
        detail_content_banner.visibility = View.VISIBLE
    }

    /**
     * The demand section stays at its layout visibility until this is first called.
     */
    fun setDemandList(list: List<ListOrder>) {
        detail_content_demand_ll.visibility = View.VISIBLE
        detail_content_demand_slv.addData(list, true)
    }

    fun setServiceList(list: List<ListOrder>) {
        detail_content_service_ll.visibility = View.VISIBLE
        detail_content_service_slv.addData(list, true)
    }

    /**
     * The adapter holds a mutable copy of the list, while the browser opened on click receives the
     * list passed in here.
     */
    private fun getPhotoAdapter(list: List<String>): SuperRvAdapter<String> {
        return object : SuperRvAdapter<String>(context, list.toMutableList()) {
            /**
             * Each item is a 100dp square ImageView with an 8dp end margin built in code and
             * returned in place of a layout id.
             */
            override fun getItemLayoutID(viewType: Int): Any {
                return ImageView(context).apply {
                    layoutParams =
                            RecyclerView.LayoutParams(ScreenUtil.dp2px(100), ScreenUtil.dp2px(100)).apply { marginEnd = ScreenUtil.dp2px(8) }
                }
            }

            override fun onBindDataToView(holder: SuperRvViewHolder, bean: String, position: Int) {
                (holder.itemView as ImageView).apply {
                    GlideUtil.setImage(this, bean)
                    // Tapping a photo opens the browser at that photo's position, so tapping the
                    // third thumbnail starts it at index 2.
                    onClick {
                        MNImageBrowser.with(context)
                                .setCurrentPosition(position)
                                .setImageEngine(PhotoImageEngine)// 图片加载引擎
                                .setImageList(list as ArrayList<String>)
                                .show(this)
                    }
                }
            }


        }
    }
}
