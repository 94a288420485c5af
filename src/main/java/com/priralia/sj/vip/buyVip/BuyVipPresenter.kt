/*
 * Runs the VIP purchase payment flow. buyVip asks the data manager for a payment order, keeps its
 * openId as the order id, and passes the order's pay info to the Alipay SDK when payType is 1, or
 * to the WeChat SDK otherwise. After Alipay reports success, checkPayOrder asks the server about
 * the stored id, retrying after half-second pauses until it is confirmed, when it notifies the
 * view. init must precede other calls, and destroy nulls the view and data manager so later calls
 * do nothing.
 */
package com.priralia.sj.vip.buyVip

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

class BuyVipPresenter : IBuyVipPresenter {
    private var mView: IBuyVipView? = null
    private var mDataManager: IDataManager? = null
    /**
     * Re-queries made so far by checkPayOrder; it is reset to 0 only when retries run out.
     */
    private var mRetryTimes = 0
    /**
     * checkPayOrder sends this id, so it is only meaningful after a buyVip success.
     */
    private var mOrderId = ""

    override fun init(view: IBuyVipView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun buyVip(goodsCode: String, payType: Int) {
        mDataManager?.buyVip(goodsCode, payType)
                ?.subscribe(BaseObserver<PayOrderInfo>(true).apply {
                    onSuccess { data ->
                        mOrderId = data.openId
                        if (payType == 1)
                            aliPay(data)
                        else
                            wxPay(data)
                    }
                })
    }

    override fun checkPayOrder() {
        mDataManager?.checkPayOrder(mOrderId)
                ?.subscribe(BaseObserver<Boolean>(true).apply {
                    onSuccess { data ->
                        if (data)
                            mView?.invokeBuyVip()
                        else {
                            // Counts 0, 1 and 2 each trigger a retry, so a failing check makes up
                            // to four queries before the toast.
                            if (mRetryTimes < 3) {
                                // wait briefly, then query the order status again
                                doAsync {
                                    // Sleeps off the UI thread; the counter update and the next
                                    // query run back on the UI thread.
                                    Thread.sleep(500)
                                    uiThread {
                                        mRetryTimes += 1
                                        checkPayOrder()
                                    }
                                }
                            } else {
                                // With no current activity the toast is skipped and the counter
                                // stays at 3.
                                val activity = AppManager.currentActivity() ?: return@onSuccess
                                Toasty.normal(activity, "很抱歉，校验支付信息超时，请稍后重试").show()
                                mRetryTimes = 0
                            }
                        }
                    }
                })
    }

    private fun aliPay(payOrderInfo: PayOrderInfo) {
        doAsync {
            // payV2 blocks until the Alipay flow ends, so it runs on a background thread.
            val payTask = PayTask(AppManager.currentActivity()).payV2(payOrderInfo.payInfoResult, true)
            uiThread {
                val resultStatus = payTask["resultStatus"]
                // Only this status leads to server verification; any other logs the status and
                // memo and shows a failure toast.
                if (resultStatus == "9000") {
                    checkPayOrder()
                } else {
                    val errCode = payTask["memo"]
                    Log.e("PayPresenter", "errCode===$resultStatus===${errCode ?: "支付宝服务异常"}")
                    Toasty.normal(AppManager.currentActivity()!!, "尚未支付成功").show()
                }
            }
        }
    }

    private fun wxPay(payOrderInfo: PayOrderInfo) {
        val api = WXAPIFactory.createWXAPI(AppManager.currentActivity(), null)
        api.registerApp("WX_APP_ID_PLACEHOLDER")

        // strip escape backslashes before parsing the payment parameters
        val prepayJson = payOrderInfo.payInfoResult.filter { it != '\\' }
        // Throws if parsing yields null; a missing key casts to a null field.
        val params = GsonUtil.parseMap(prepayJson)!!
        val request = PayReq()
        request.appId = params["appid"] as String?
        request.partnerId = params["partnerid"] as String?
        request.prepayId = params["prepayid"] as String?
        request.packageValue = "Sign=WXPay"
        request.nonceStr = params["noncestr"] as String?
        request.timeStamp = params["timestamp"] as String?
        request.sign = params["sign"] as String?
        api.sendReq(request)
    }
}
