/*
 * Receives the pay result delivered by the WeChat SDK, posts one event and closes straight away.
 */
package com.priralia.sj.wxapi

import android.app.Activity
import android.os.Bundle
import com.priralia.sj.event.WxPayInvokeEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付结果回调页：收到结果后通知购买页去查询订单
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleIntent hands the delivered result to onResp on this activity.
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // 成功与否都以服务端的订单状态为准
        EventBus.getDefault().post(WxPayInvokeEvent())
        finish()
    }
}
