/*
 * Shows a single ToolGoods passed through the intent, lists its price tiers for single selection,
 * and lets the user pick WeChat or Alipay and confirm after accepting the service terms. The
 * selected index mCheckedPos is shared by the adapter rows and the price labels: a row click
 * updates it, refreshes the labels through renderPos and rebinds the list. Confirm sends the
 * chosen tier's goodsCode and pay type to the presenter. A WxPayInvokeEvent makes the presenter
 * check the order, and when the presenter calls invokeBuyTool the screen broadcasts
 * BuyGoodsInvokeEvent and closes.
 */
package com.priralia.sj.tool.buyTool

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager

import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.options.ToolGoods
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.event.BuyGoodsInvokeEvent
import com.priralia.sj.event.WxPayInvokeEvent
import com.priralia.sj.web.SimpleWebActivity
import com.priralia.ui.adapter.SuperRvAdapter

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.buy_tool_activity.*
import kotlinx.android.synthetic.main.buy_tool_item.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class BuyToolActivity : BaseActivity(), IBuyToolView {

    companion object {
        private const val INTENT_TOOL = "tool"

        /**
         * The tool travels as a serializable extra under INTENT_TOOL, which initView reads back
         * with getSerializableExtra.
         */
        fun open(context: Context, tool: ToolGoods) {
            context.startActivity<BuyToolActivity>(INTENT_TOOL to tool)
        }
    }

    private lateinit var mTool: ToolGoods
    /**
     * Index into mTool.tierList, starting at 0 so the first tier is preselected; tierList needs at
     * least one entry because renderPos reads this index right away.
     */
    private var mCheckedPos = 0

    override fun attachLayoutId() = R.layout.buy_tool_activity

    private var mPresenter: IBuyToolPresenter? = null

    @SuppressLint("SetTextI18n")
    override fun initView() {

        // Without the extra, initView returns before any view or listener is set up.
        mTool = mContext.intent.getSerializableExtra(INTENT_TOOL) as ToolGoods? ?: return

        buy_tool_name_tv?.text = mTool.name
        buy_tool_comment_tv?.text = mTool.comment
        GlideUtil.setImage(buy_tool_icon_iv, mTool.icon)

        renderPos()

        // Defaults: Alipay selected and the service agreement already ticked; isChecked and
        // onSelect are always set together.
        buy_tool_alipay_cb?.isChecked = true
        buy_tool_alipay_cb?.onSelect(true)
        buy_tool_tip_cb?.isChecked = true
        buy_tool_tip_cb?.onSelect(true)


        buy_tool_rv?.layoutManager = LinearLayoutManager(mContext)

        buy_tool_rv?.adapter = object : SuperRvAdapter<ToolGoods.Tier>(mContext, mTool.tierList.toMutableList()) {
            override fun onBindDataToView(holder: SuperRvViewHolder, bean: ToolGoods.Tier, position: Int) {

                val iv = holder.itemView.buy_tool_item_iv
                GlideUtil.setImage(iv, mTool.icon)

                holder.itemView.buy_tool_item_name_tv?.text = bean.name
                holder.itemView.buy_tool_item_price_tv?.text = "￥${bean.price}.00"


                holder.itemView.buy_tool_item_cb?.isChecked = (mCheckedPos == position)

                holder.itemView.buy_tool_item_cb?.onSelect(mCheckedPos == position)

                // The row checkbox ignores taps so that the row click below is the only way to
                // change the selection.
                holder.itemView.buy_tool_item_cb?.setClickable(false)


                holder.itemView?.onClick {
                    mCheckedPos = position
                    renderPos()
                    // A full rebind unchecks the previously selected row, since each row derives
                    // its checked state from mCheckedPos.
                    notifyDataSetChanged()
                }

            }

            override fun getItemLayoutID(viewType: Int) = R.layout.buy_tool_item
        }

        // The pay checkboxes are driven only by their row clicks, which keep WeChat and Alipay
        // mutually exclusive.
        buy_tool_wx_cb?.setClickable(false)
        buy_tool_alipay_cb?.setClickable(false)

        buy_tool_wx_rl?.onClick {
            buy_tool_wx_cb?.isChecked = true
            buy_tool_wx_cb?.onSelect(true)
            buy_tool_alipay_cb?.isChecked = false
            buy_tool_alipay_cb?.onSelect(false)

        }

        buy_tool_alipay_rl?.onClick {
            buy_tool_alipay_cb?.isChecked = true
            buy_tool_alipay_cb?.onSelect(true)
            buy_tool_wx_cb?.isChecked = false
            buy_tool_wx_cb?.onSelect(false)
        }

        buy_tool_tip_tv?.onClick {
            SimpleWebActivity.open(mContext, "http://www.app.example/h5/about.html")
        }

        buy_tool_confirm_tv?.onClick {

            // The agreement checkbox is the only gate before paying.
            if (!buy_tool_tip_cb.isChecked()) {
                Toasty.normal(mContext, "请先勾选服务协议").show()
                return@onClick
            }


            prepareBuy()
        }
    }

    override fun fetchData() {
        mPresenter = BuyToolPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null

        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    override fun invokeBuyTool() {
        Toasty.normal(mContext, "道具购买成功").show()
        EventBus.getDefault().post(BuyGoodsInvokeEvent())
        finish()
    }

    @SuppressLint("SetTextI18n")
    fun renderPos() {
        // With a tier price of 6 and pcs of 10 this shows "￥6.00/10张"; the price is printed as a
        // whole number followed by ".00".
        buy_tool_price_tv?.text = "￥${mTool.tierList[mCheckedPos].price}.00/${mTool.tierList[mCheckedPos].pcs}张"

        //点击全部动态变更
        buy_tool_bottom_price_tv?.text = "￥${mTool.tierList[mCheckedPos].price}.00/${mTool.tierList[mCheckedPos].pcs}张"
    }

    private fun prepareBuy() {
        val code = mTool.tierList[mCheckedPos].goodsCode
        // 2 = WeChat pay, 1 = Alipay
        val type = if (buy_tool_wx_cb.isChecked()) 2 else 1

        mPresenter?.pay(code, type)
    }


    @Subscribe
    fun onWxPayInvokeEvent(event: WxPayInvokeEvent) {
        mPresenter?.checkPayOrder()
    }

}
