/*
 * Hosts the tool screen and owns its presenter's lifetime. fetchData creates a ToolPresenter,
 * binds it to this view and the shared data manager, then registers on the default EventBus for
 * purchase events. onDestroy undoes this in reverse before the base class cleans up.
 */
package com.priralia.sj.tool

import com.priralia.base.data.DataManagerFactory
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.event.BuyGoodsInvokeEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ToolActivity : BaseActivity(), IToolView {

    private var mPresenter: IToolPresenter? = null

    override fun attachLayoutId(): Int {
        return R.layout.tool_activity
    }

    override fun initView() {

    }

    override fun fetchData() {
        mPresenter = ToolPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())
        // Pairs with the unregister in onDestroy; otherwise the bus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null

        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 监听道具购买动作
     */
    @Subscribe
    fun onBuyGoodsInvokeEvent(event: BuyGoodsInvokeEvent) {
    }

}
