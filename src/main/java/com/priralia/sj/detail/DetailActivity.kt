/*
 * Shows the detail screen for one order, using the type, id and own-order flag read from the
 * launching intent. It builds a two-page pager (content and comments) and one of two footers. A
 * presenter, created in fetchData and destroyed in onDestroy, loads order info and messages and
 * answers through the invoke methods. Those methods fill the views created in initView, post
 * EventBus events or trigger reloads. Own orders get tool actions behind confirmation dialogs;
 * other orders get collect, comment and contact actions.
 */
package com.priralia.sj.detail

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import com.cazaea.sweetalert.SweetAlertDialog
import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.OrderInfo
import com.priralia.base.entity.OrderMessage
import com.priralia.base.utils.KeyboardUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.detail.component.DetailCommentView
import com.priralia.sj.detail.component.DetailContentView
import com.priralia.sj.detail.component.DetailMessageDialog
import com.priralia.sj.event.UpdateCollectStateEvent
import com.priralia.sj.event.UseToolEvent
import com.priralia.sj.helper.OrderHelper
import com.priralia.sj.tool.ToolActivity
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.detail_activity.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class DetailActivity : BaseActivity(), IDetailView {

    private lateinit var mContentView: DetailContentView
    private lateinit var mCommentView: DetailCommentView

    /**
     * Defaults to 0 when the extra is missing, which matches neither type constant, so initVp uses
     * the third tab title.
     */
    private var mType: Int = 0
    private var mId: Long = 0
    private var mIsMyOrder: Boolean = false

    /**
     * Stays null until fetchData runs, so the safe calls below do nothing before that.
     */
    private var mPresenter: IDetailPresenter? = null

    override fun initView() {
        mType = mContext.intent.getIntExtra(INTENT_TYPE, 0)
        mId = mContext.intent.getLongExtra(INTENT_ID, 0)
        mIsMyOrder = mContext.intent.getBooleanExtra(INTENT_IS_MY_ORDER, false)
        mContentView = DetailContentView(mContext)
        mCommentView = DetailCommentView(mContext)
        // The comment page gets id and type here so it can load its own list later through
        // autoRefresh.
        mCommentView.init(mId, mType)
        // A reply tap passes that message's id as the parent id, so the sent message becomes a
        // reply to it.
        mContentView.onReplyClick { id, receiver ->
            showReplyDialog(id, receiver)
        }
        initVp()
        initFooterView()
    }

    override fun fetchData() {
        mPresenter = DetailPresenter()
        // The presenter must be initialised before either request; the results arrive separately
        // in invokeGetOrderInfo and invokeGetOrderMessage.
        mPresenter!!.init(this, DataManagerFactory.getDataManager())
        mPresenter!!.getOrderInfo(mType, mId)
        mPresenter!!.getMessages(mType, mId)
    }

    override fun onDestroy() {
        // The presenter is released before super.onDestroy so it stops calling back into a
        // finishing activity.
        mPresenter?.destroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this exact request and result pair refreshes the footer's comment state; any other
        // result is ignored.
        if (requestCode == 101 && resultCode == 102) {
            detail_footer_view.updateCommentState()
        }
    }

    override fun attachLayoutId(): Int {
        return R.layout.detail_activity
    }

    override fun invokeGetOrderInfo(info: OrderInfo) {
        // Both views are filled from this one result, so the footer has no order data until the
        // first load succeeds.
        mContentView.init(mType, info)
        detail_footer_view.init(info)
    }

    override fun invokeUpdateCollectState(id: Long, collectState: Boolean) {
        // The id comes from the footer callback rather than mId, and the event carries it so other
        // listeners can update the same order.
        OrderHelper.invokeUpdateCollectState(mContext, collectState)
        EventBus.getDefault().post(UpdateCollectStateEvent(mType, id, collectState))
    }

    override fun invokeGetContactInfo(info: ContactInfo) {
        var shouldReload = true
        // If the contact info is revoked through the helper callback, shouldReload is cleared so
        // the delayed reload below is skipped.
        OrderHelper.invokeGetContactInfo(mContext, info) {
            shouldReload = false
            mPresenter?.revokeContactInfo(it)
        }
        // Reload the order after 4 seconds unless the contact info was revoked meanwhile
        doAsync {
            Thread.sleep(4000)
            uiThread {
                if (shouldReload)
                    mPresenter?.getOrderInfo(mType, mId)
            }
        }
    }

    override fun invokeUseTool() {
        // The order is reloaded so the screen reflects the tool's effect, and the event tells
        // other listeners that a tool was used.
        mPresenter?.getOrderInfo(mType, mId)
        EventBus.getDefault().post(UseToolEvent())
        SweetAlertTipDialog(mContext)
                .setTitleText("恭喜您")
                .setContentText("道具使用成功！")
                .setConfirmText("我知道了")
                .show()
    }

    override fun invokeGetOrderMessage(data: List<OrderMessage>) {
        mContentView.setMessage(data)
    }

    override fun invokeSendMessage() {
        // The list is fetched again rather than the sent message being appended locally, so new
        // replies appear in server order.
        mPresenter?.getMessages(mType, mId)
        Toasty.normal(mContext, "发送成功").show()
    }

    private fun initVp() {
        val contentTabTitle = when (mType) {
            DETAIL_TYPE_DEMAND -> "需求详情"
            DETAIL_TYPE_SERVICE -> "服务详情"
            else -> "合作详情"
        }
        // The adapter reuses the two views built in initView. destroyItem must remove a view
        // before instantiateItem adds it again, because a view that still has a parent cannot be
        // added twice.
        detail_vp.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                // The object returned by instantiateItem is the page view itself, so an identity
                // check is enough.
                return view === obj
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val layout = if (position == 0) mContentView else mCommentView
                container.addView(layout)
                return layout
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getCount(): Int {
                return 2
            }
        }
        detail_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Comments load lazily: the first onPageSelected call, whatever its position, starts
            // the single autoRefresh, and later selections never repeat it.
            internal var isFirstChange = true
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (isFirstChange) {
                    isFirstChange = false
                    mCommentView.autoRefresh()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The title order must match the adapter positions, with 0 for content and 1 for comments.
        detail_tab_layout.setViewPager(detail_vp, arrayOf(contentTabTitle, "评论"))
    }

    private fun initFooterView() {
        // Own orders show only the tool footer, and other orders show only the collect, comment
        // and contact footer.
        if (mIsMyOrder) {
            my_detail_footer_view.visibility = View.VISIBLE
            detail_footer_view.visibility = View.GONE
            my_detail_footer_view.onColorfulClickListener = {
                if (Res.loginUserInfo?.colorfulCardPcs!! > 0) {
                    SweetAlertTipDialog(mContext)
                            .setContentText("使用变色卡会让发布信息变色1天，是否立即使用？")
                            .setConfirmText("确定")
                            .setCancelText("取消")
                            .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                override fun onClick(dialog: SweetAlertDialog) {
                                    dialog.dismissWithAnimation()
                                    mPresenter?.colorfulOrder(mType, mId)
                                }
                            }).show()
                } else {
                    showToolEmptyDialog()
                }
            }
            // The same pattern as the colorful card applies, using the top-card count and
            // presenter.topOrder.
            my_detail_footer_view.onTopClickListener = {
                if (Res.loginUserInfo?.topCardPcs!! > 0) {
                    SweetAlertTipDialog(mContext)
                            .setContentText("使用置顶卡会让发布信息置顶1天，是否立即使用？")
                            .setConfirmText("确定")
                            .setCancelText("取消")
                            .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                override fun onClick(dialog: SweetAlertDialog) {
                                    dialog.dismissWithAnimation()
                                    mPresenter?.topOrder(mType, mId)
                                }
                            }).show()
                } else {
                    showToolEmptyDialog()
                }
            }
            // The same pattern applies again, using the refresh-card count and
            // presenter.refreshOrder; success in each case arrives in invokeUseTool.
            my_detail_footer_view.onRefreshClickListener = {
                if (Res.loginUserInfo?.refreshCardPcs!! > 0) {
                    SweetAlertTipDialog(mContext)
                            .setContentText("使用刷新卡会让发布信息排名靠前，是否立即使用？")
                            .setConfirmText("确定")
                            .setCancelText("取消")
                            .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                override fun onClick(dialog: SweetAlertDialog) {
                                    dialog.dismissWithAnimation()
                                    mPresenter?.refreshOrder(mType, mId)
                                }
                            }).show()
                } else {
                    showToolEmptyDialog()
                }
            }
        } else {
            // The id is supplied by the footer from the OrderInfo it received in init.
            detail_footer_view.onCollectClick { id, collect ->
                mPresenter?.updateCollectState(mType, id, collect)
            }
            detail_footer_view.onCommentClick {
                // A parent id of 0 and an empty receiver send a top-level comment instead of a
                // reply.
                showReplyDialog(0, "")
            }
            detail_footer_view.onContactClick { id ->
                mPresenter?.getContactInfo(mType, id)
            }
        }
    }

    /**
     * Shared by all three tool listeners when the matching card count is not positive.
     */
    internal fun showToolEmptyDialog() {
        SweetAlertTipDialog(mContext)
                .setContentText("当前道具剩余数量不足，是否前往道具中心购买？")
                .setConfirmText("前往购买")
                .setCancelText("取消")
                .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(dialog: SweetAlertDialog) {
                        dialog.dismissWithAnimation()
                        startActivity<ToolActivity>()
                    }
                })
                .show()
    }

    private fun showReplyDialog(pid: Long, receiver: String) {
        val dialog = DetailMessageDialog(mContext, receiver)
        dialog.setOnDismissListener {
            // The hide is posted 160 ms after dismissal rather than run inside the listener.
            // Handler() binds to the looper of the thread that runs the dismiss listener.
            Handler().postDelayed({
                KeyboardUtil.hideSoftInputFromWindow()
            }, 160)
        }
        // The typed message is sent with pid, which marks it as a top-level comment or a reply;
        // success reaches invokeSendMessage.
        dialog.showWithAnim { message ->
            mPresenter?.sendMessage(mType, mId, message, pid)
        }
    }

    companion object {

        /**
         * These values choose the content tab title, and every other type value falls to the third
         * title.
         */
        const val DETAIL_TYPE_DEMAND = 1
        const val DETAIL_TYPE_SERVICE = 2

        private const val INTENT_TYPE = "type"
        private const val INTENT_ID = "id"
        private const val INTENT_IS_MY_ORDER = "isMyOrder"

        /**
         * isMyOrder defaults to false, so callers opening someone else's order can omit it and get
         * the collect, comment and contact footer.
         */
        fun open(context: Context, type: Int, id: Long, isMyOrder: Boolean = false) {
            context.startActivity<DetailActivity>(INTENT_TYPE to type, INTENT_ID to id, INTENT_IS_MY_ORDER to isMyOrder)
        }
    }

}
