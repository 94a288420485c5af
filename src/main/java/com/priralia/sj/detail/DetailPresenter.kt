/*
 * Backs the order detail screen. It fetches the order and its messages, toggles collect state,
 * fetches or revokes contact info, posts messages and spends tools on the order, all through
 * IDataManager, with results pushed to IDetailView. Each method does nothing until init sets the
 * view and data manager, and nothing once destroy clears them. After the server accepts, the three
 * tool methods also lower the matching card count on the shared Res.loginUserInfo, so the local
 * balance follows usage without a reload.
 */
package com.priralia.sj.detail

import com.priralia.base.common.Res
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.OrderInfo
import com.priralia.base.entity.OrderMessage

/**
 *功能：订单详情 P
 */
class DetailPresenter : IDetailPresenter {


    private var mView: IDetailView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: IDetailView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getOrderInfo(type: Int, id: Long) {
        // type 1 loads through getDemandInfo and type 2 through getServiceInfo. Both feed the same
        // view callback. Any other type sends no request at all.
        if (type == 1) {
            mDataManager?.getDemandInfo(id)?.run {
                subscribe(
                    BaseObserver<OrderInfo>(dialogEnable = true).apply {
                        onSuccess {
                            mView?.invokeGetOrderInfo(it)
                        }
                    }
                )
            }
        }
        if (type == 2) {
            mDataManager?.getServiceInfo(id)?.run {
                subscribe(
                    BaseObserver<OrderInfo>(dialogEnable = true).apply {
                        onSuccess {
                            mView?.invokeGetOrderInfo(it)
                        }
                    }
                )
            }
        }

    }

    override fun getMessages(type: Int, id: Long) {
        // The data manager takes id before type here, the reverse of this method's parameter
        // order.
        mDataManager?.getOrderMessageList(id, type)?.run {
            subscribe(
                BaseObserver<List<OrderMessage>>().apply {
                    onSuccess {
                        mView?.invokeGetOrderMessage(it)
                    }
                }
            )
        }
    }

    override fun updateCollectState(type: Int, id: Long, collectState: Boolean) {
        mDataManager?.updateCollectState(type, id, collectState)?.run {
            subscribe(
                BaseObserver<Any>().apply {
                    onSuccess {
                        // Unlike the demand square presenter, the view gets no type here, only the
                        // id and the requested state echoed back.
                        mView?.invokeUpdateCollectState(id, collectState)
                    }
                }
            )
        }
    }

    override fun getContactInfo(type: Int, id: Long) {
        mDataManager?.getContactInfo(type, id)?.run {
            subscribe(
                BaseObserver<ContactInfo>(dialogEnable = true).apply {
                    onSuccess {
                        mView?.invokeGetContactInfo(it)
                    }
                }
            )
        }
    }

    override fun revokeContactInfo(id: Long) {
        mDataManager?.revokeContactInfo(id)?.run {
            // The default observer is attached, so the revoke result never reaches the view.
            subscribe(
                BaseObserver<Any>()
            )
        }
    }

    override fun topOrder(type: Int, id: Long) {
        mDataManager?.topOrder(id, type)?.run {
            subscribe(
                BaseObserver<Any>(dialogEnable = true).apply {
                    onSuccess {
                        // Needs a logged-in user, because !! throws when Res.loginUserInfo is
                        // null. The count drops only after success, so topCardPcs 3 becomes 2 and
                        // a failed call leaves it at 3.
                        Res.loginUserInfo!!.run {
                            topCardPcs--
                        }
                        mView?.invokeUseTool()
                    }
                }
            )
        }
    }

    override fun colorfulOrder(type: Int, id: Long) {
        mDataManager?.colorfulOrder(id, type)?.run {
            subscribe(
                BaseObserver<Any>(dialogEnable = true).apply {
                    onSuccess {
                        // Same pattern as topOrder, but it spends a colorful card, so
                        // colorfulCardPcs goes down by one.
                        Res.loginUserInfo!!.run {
                            colorfulCardPcs--
                        }
                        mView?.invokeUseTool()
                    }
                }
            )
        }
    }

    override fun refreshOrder(type: Int, id: Long) {
        mDataManager?.refreshOrder(id, type)?.run {
            subscribe(
                BaseObserver<Any>(dialogEnable = true).apply {
                    onSuccess {
                        // Same pattern again, lowering refreshCardPcs by one before the shared
                        // invokeUseTool callback.
                        Res.loginUserInfo!!.run {
                            refreshCardPcs--
                        }
                        mView?.invokeUseTool()
                    }
                }
            )
        }
    }

    override fun sendMessage(type: Int, id: Long, message: String, pid: Long) {
        // pid goes through unchanged with the message text. On success the view is only signalled
        // and gets no response data.
        mDataManager?.sendOrderMessage(id, type, message, pid)?.run {
            subscribe(
                BaseObserver<Any>(dialogEnable = true).apply {
                    onSuccess {
                        mView?.invokeSendMessage()
                    }
                }
            )
        }
    }

}
