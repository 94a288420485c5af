/*
 * Starts a tool purchase and confirms it with the server. pay requests an order, keeps its openId
 * in mOrderId and passes the pay info to Alipay when payType is 1, otherwise to WeChat Pay.
 * checkPayOrder asks about mOrderId, calling the view's invokeBuyTool on true and polling again on
 * false. init must come first, since every request goes through the data manager it stores.
 */
package com.priralia.sj.tool.buyTool

import android.util.Log
import com.alipay.sdk.app.PayTask
import com.priralia.base.common.AppManager
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.PayOrderInfo
import com.priralia.base.utils.GsonUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import es.dmoral.toasty.Toasty
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class BuyToolPresenter : IBuyToolPresenter {
    /**
     * Empty until a pay order succeeds; checkPayOrder sends whatever value it holds.
     */
    private var mOrderId: String = ""
    private var mDataManager: IDataManager? = null
    private var mView: IBuyToolView? = null
    /**
     * Counts rechecks after false answers; reset to 0 only when checkPayOrder gives up.
     */
    private var mRetryTimes: Int = 0

    override fun init(view: IBuyToolView, dataManager: IDataManager) {
        mView = view
        this.mDataManager = dataManager
        mDataManager?.let {
            // The result goes to a default BaseObserver; nothing here reads it.
            it.previewTool()?.subscribe(BaseObserver())
        }
    }

    /**
     * Afterwards pay and checkPayOrder do nothing, and pending callbacks no longer reach the view.
     */
    override fun destroy() {
        this.mView = null
        mDataManager = null
    }

    override fun pay(goodsCode: String, payType: Int) {
        mDataManager?.let {
            val observable = it.buyTool(goodsCode, payType)
            observable?.subscribe(BaseObserver<PayOrderInfo>(true).apply {
                onSuccess { entity ->
                    mOrderId = entity.openId
                    if (payType == 1) aliPay(entity)
                    else wxPay(entity)
                }
            })
        }
    }

    override fun checkPayOrder() {
        mDataManager?.let {
            val observable = it.checkPayOrder(mOrderId)
            observable?.subscribe(BaseObserver<Boolean>(true).apply {
                onSuccess { entity ->
                    if (entity) {
                        mView?.invokeBuyTool()
                    } else {
                        // Up to three rechecks, 500 ms apart: a false at count 0, 1 or 2 schedules
                        // another, and a false at 3 shows the timeout toast, so there are at most
                        // four checks.
                        if (mRetryTimes < 3) {
                            doAsync {
                                Thread.sleep(500L)
                                uiThread {
                                    mRetryTimes++
                                    checkPayOrder()
                                }
                            }
                        } else {
                            val currentActivity = AppManager.currentActivity() ?: return@onSuccess
                            Toasty.normal(currentActivity, "很抱歉，校验支付信息超时，请稍后重试").show()
                            mRetryTimes = 0
                        }
                    }
                }
            })
        }
    }

    private fun aliPay(payOrderInfo: PayOrderInfo) {
        doAsync {
            // payV2 blocks, so it runs inside doAsync, and the result map is read back on the UI
            // thread.
            val aliPay = PayTask(AppManager.currentActivity())
            val map = aliPay.payV2(payOrderInfo.payInfoResult, true)
            uiThread {
                val errCode = map["resultStatus"]
                // Only resultStatus 9000 goes on to the server check; any other status is logged
                // with its memo and shown as a toast.
                if (errCode == "9000") {
                    checkPayOrder()
                } else {
                    val errMsg = map["memo"]
                    Log.e("PayPresenter", "errCode===$errCode===${errMsg ?: "支付宝服务异常"}")
                    Toasty.normal(AppManager.currentActivity()!!, "尚未支付成功").show()
                }
            }
        }
    }

    private fun wxPay(payOrderInfo: PayOrderInfo) {
        val api = WXAPIFactory.createWXAPI(AppManager.currentActivity(), null)
        api.registerApp("YOUR_WX_APP_ID")

        // strip escape backslashes before parsing the pay info
        val mapPayInfo = GsonUtil.parseMap(
            payOrderInfo.payInfoResult.filterNot {
                it == '\\'
            }.toString()
        )!!
        // Fields are read from the parsed map by key, so a missing key leaves that field null;
        // packageValue is fixed rather than read from the map.
        val request = PayReq()
        request.appId = mapPayInfo["appid"]
        request.partnerId = mapPayInfo["partnerid"]
        request.prepayId = mapPayInfo["prepayid"]
        request.packageValue = "Sign=WXPay"
        request.nonceStr = mapPayInfo["noncestr"]
        request.timeStamp = mapPayInfo["timestamp"]
        request.sign = mapPayInfo["sign"]
        api.sendReq(request)
    }
}
