/*
 * Shows the VIP purchase screen with the user's name and avatar, a two-page pager of price lists
 * (type 1 and type 2 tiers), a grid of benefits and an expiry date. mType follows the visible
 * page, and getCheckedTier reads the checked tier from that page's adapter, so the benefit grid
 * and the confirm button follow the current page and selection. fetchData sets up the presenter
 * and the EventBus registration, and onDestroy removes both.
 */
package com.priralia.sj.vip

import android.annotation.SuppressLint
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.VipInfo
import com.priralia.base.entity.options.VipTier
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.event.BuyGoodsInvokeEvent
import com.priralia.sj.vip.buyVip.BuyVipActivity
import com.priralia.sj.vip.component.VipBenefitsRvAdapter
import com.priralia.sj.vip.component.VipPriceRvAdapter
import com.priralia.ui.widget.CircleImageView
import com.priralia.ui.widget.NoScrollViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick

class VipActivity : BaseActivity(), IVipView {

    /**
     * Null before fetchData and after onDestroy, so calls on it use ?. and are skipped while it is
     * absent.
     */
    private var mPresenter: IVipPresenter? = null

    private var mVipInfo: VipInfo? = null

    /** 会员(Svip)类型. 1=会员, 2=超级会员 **/
    private var mType = 1

    /**
     * These lists are built in code rather than inflated, and each one is a whole pager page
     * holding one tier type.
     */
    private lateinit var mVipRv: RecyclerView
    private lateinit var mSvipRv: RecyclerView

    override fun attachLayoutId(): Int {
        return R.layout.vip_activity
    }

    override fun initView() {
        // Assumes a logged-in user; the !! throws if Res.loginUserInfo is null.
        findViewById<TextView>(R.id.vip_nickname_tv).text = Res.loginUserInfo!!.nickname
        GlideUtil.setImage(findViewById<CircleImageView>(R.id.vip_avatar_iv), Res.loginUserInfo!!.avatar)

        // 数据聚合
        mVipRv = RecyclerView(mContext).apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            // The lambda redraws the benefits from getCheckedTier, which picks the list by mType
            // rather than by this list.
            adapter = VipPriceRvAdapter(mContext, Res.vipTiers.filter { it.type == 1 }) {
                renderBenefits(getCheckedTier().benefitList)
            }
        }
        mSvipRv = RecyclerView(mContext).apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            adapter = VipPriceRvAdapter(mContext, Res.vipTiers.filter { it.type == 2 }) {
                renderBenefits(getCheckedTier().benefitList)
            }
        }

        // 会员权益
        findViewById<RecyclerView>(R.id.vip_benefits_rv).apply {
            layoutManager = GridLayoutManager(mContext, 3)
            adapter = VipBenefitsRvAdapter(mContext)
        }
        // The first render uses mType 1, so it shows the checked type 1 tier. It must run after
        // both lists and the grid adapter exist, because getCheckedTier and renderBenefits read
        // them.
        renderBenefits(getCheckedTier().benefitList)

        // 会员价格
        findViewById<NoScrollViewPager>(R.id.vip_price_vp).adapter = object : PagerAdapter() {
            // instantiateItem returns the view itself as the key, so an identity check is enough
            // here.
            override fun isViewFromObject(view: View, obj: Any) = view == obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Page 0 is the type 1 list and page 1 the type 2 list. The same view object is
                // reused, so it is added here and removed in destroyItem.
                return (if (position == 0) mVipRv else mSvipRv).apply {
                    container.addView(this)
                }
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
            override fun getCount() = 2
        }
        findViewById<NoScrollViewPager>(R.id.vip_price_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                // Turns the page index into a tier type: page 0 gives 1 and page 1 gives 2,
                // matching the filters above.
                mType = position + 1
                renderBenefits(getCheckedTier().benefitList)
            }
        })
        // The tab titles must stay in the same order as the pager pages.
        findViewById<SlidingTabLayout>(R.id.vip_price_tab_layout)
                .setViewPager(findViewById<NoScrollViewPager>(R.id.vip_price_vp), arrayOf("VIP会员", "SVIP会员"))

        // 事件管理
        findViewById<TextView>(R.id.vip_confirm_tv).onClick {
            // Buys the checked tier of the page now shown.
            BuyVipActivity.open(mContext, getCheckedTier())
        }
    }

    override fun fetchData() {
        mPresenter = VipPresenter()
        mPresenter!!.init(this, DataManagerFactory.dataManager)
        mPresenter!!.getVipInfo()
        // The presenter exists before registering, so an event handled at once already finds it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // The presenter drops its view and the subscriber is unregistered before super.onDestroy.
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun invokeGetVipInfo(info: VipInfo) {
        mVipInfo = info
        val loginUserInfo = Res.loginUserInfo!!
        // The state comes from Res.loginUserInfo while the dates come from the fetched info. For
        // example, state 2 shows svipTimeoutAt. Any state other than 1 or 2 leaves the text
        // unchanged.
        when (loginUserInfo.vipState) {
            1 -> {
                findViewById<TextView>(R.id.vip_comment_tv).text = "有效期至：${info.vipTimeoutAt}"
            }
            2 -> {
                findViewById<TextView>(R.id.vip_comment_tv).text = "有效期至：${info.svipTimeoutAt}"
            }
        }
    }

    /** 渲染会员权益 **/
    private fun renderBenefits(benefitList: List<VipTier.Benefit>) {
        (findViewById<RecyclerView>(R.id.vip_benefits_rv).adapter as VipBenefitsRvAdapter)
                .addAll(benefitList, true)
    }

    /** 获取VIP级别(普通会员/超级会员) **/
    private fun getCheckedTier(): VipTier {
        // Any mType other than 1 reads the type 2 list.
        return if (mType == 1) {
            (mVipRv.adapter as VipPriceRvAdapter).getCheckedTier()
        } else {
            (mSvipRv.adapter as VipPriceRvAdapter).getCheckedTier()
        }
    }

    /**
     * Every BuyGoodsInvokeEvent fetches the VIP info again, and the result rewrites the expiry
     * text through invokeGetVipInfo.
     */
    @Subscribe
    fun onBuyGoodsInvokeEvent(event: BuyGoodsInvokeEvent) {
        mPresenter?.getVipInfo()
    }
}
