/*
 * Shows a purchase screen for the VIP tier passed in the launch intent, with two mutually
 * exclusive payment choices and a terms checkbox. Confirming sends the tier's goods code and pay
 * type to the presenter. The presenter and the EventBus registration are set up in fetchData and
 * released in onDestroy. A WeChat pay event makes the presenter check the order, and invokeBuyVip
 * ends the flow.
 */
package com.priralia.sj.vip.buyVip

import android.annotation.SuppressLint
import android.content.Context

import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.options.VipTier
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.event.BuyGoodsInvokeEvent
import com.priralia.sj.event.WxPayInvokeEvent
import com.priralia.sj.web.SimpleWebActivity

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.buy_vip_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class BuyVipActivity : BaseActivity(), IBuyVipView {

    private lateinit var mVipTier: VipTier

    private var mPresenter: IBuyVipPresenter? = null

    companion object {
        private const val INTENT_VIP_TIER = "vipTier"

        fun open(context: Context, vipTier: VipTier) {
            context.startActivity<BuyVipActivity>(INTENT_VIP_TIER to vipTier)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The cast throws unless the intent carries a VipTier under this key, which open supplies.
        mVipTier = mContext.intent.getSerializableExtra(INTENT_VIP_TIER) as VipTier

        // Type 1 gets a "VIP" prefix and any other type gets "SVIP", so type 2 with name "Gold"
        // shows "SVIPGold".
        buy_vip_name_tv.text = "${if (mVipTier.type == 1) "VIP" else "SVIP"}${mVipTier.name}"

        // The price is followed by a fixed ".00", so a price of 30 shows "￥30.00".
        buy_vip_price_tv.text = "￥${mVipTier.price}.00"
        buy_vip_bottom_price_tv.text = "￥${mVipTier.price}.00"

        // Taps on the checkboxes themselves do nothing. The row handlers below set both boxes, so
        // only one stays checked.
        buy_vip_wx_cb.isClickable = false
        buy_vip_alipay_cb.isClickable = false

        buy_vip_tip_cb.isChecked = true
        buy_vip_tip_cb.onSelect(true)

        // Alipay starts selected, so payType defaults to 1.
        buy_vip_alipay_cb.isChecked = true
        buy_vip_alipay_cb.onSelect(true)

        buy_vip_wx_rl.onClick {
            buy_vip_wx_cb.isChecked = true
            buy_vip_wx_cb.onSelect(true)
            buy_vip_alipay_cb.isChecked = false
            buy_vip_alipay_cb.onSelect(false)
        }
        buy_vip_alipay_rl.onClick {
            buy_vip_alipay_cb.isChecked = true
            buy_vip_alipay_cb.onSelect(true)
            buy_vip_wx_cb.isChecked = false
            buy_vip_wx_cb.onSelect(false)
        }
        buy_vip_tip_tv.onClick {
            SimpleWebActivity.open(mContext, "http://www.vendor.example/h5/about.html")
        }

        buy_vip_confirm_tv.onClick {
            if (!buy_vip_tip_cb.isChecked) {
                Toasty.normal(mContext, "请先勾选服务协议").show()
                return@onClick
            }
            // 1 = Alipay, 2 = WeChat Pay
            val payType = if (buy_vip_alipay_cb.isChecked) 1 else 2
            // This does nothing when the presenter is null, which is the case before fetchData or
            // after onDestroy.
            mPresenter?.buyVip(mVipTier.goodsCode, payType)
        }
    }

    override fun fetchData() {
        mPresenter = BuyVipPresenter().apply { init(this@BuyVipActivity, DataManagerFactory.getDataManager()) }
        // This registration is what delivers onWxPayInvokeEvent.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun attachLayoutId(): Int = R.layout.buy_vip_activity

    override fun invokeBuyVip() {
        Toasty.normal(mContext, "会员购买成功").show()
        // Tells other subscribers about the purchase before this screen closes.
        EventBus.getDefault().post(BuyGoodsInvokeEvent())
        finish()
    }

    @Subscribe
    fun onWxPayInvokeEvent(event: WxPayInvokeEvent) {
        mPresenter?.checkPayOrder()
    }
}
