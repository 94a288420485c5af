/*
 * Shows the user's published demands and services on two ViewPager pages that share one
 * pull-to-refresh layout. Refresh and load-more both ask the presenter for data of type mType,
 * where 1 is demand and 2 is service. The presenter answers through the IMyOrderView callbacks,
 * which fill the matching list and stop the spinner. A visibility toggle on a row needs
 * confirmation before it goes to the presenter, and a reported update triggers a full refresh. The
 * tool-card counts come from the logged-in user's info and are redrawn when a UseToolEvent
 * arrives.
 */
package com.priralia.sj.myOrder

import android.annotation.SuppressLint
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.ListOrder
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.detail.DetailActivity
import com.priralia.sj.event.UseToolEvent
import com.priralia.sj.tool.ToolActivity
import com.priralia.ui.component.demandListView.PublishDemandListView
import com.priralia.ui.component.serviceListView.PublishServiceListView
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.my_order_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

/**
 * 我的需求/服务
 */
class MyOrderActivity : BaseActivity(), IMyOrderView {
    /**
     * Set to null in onDestroy, so listener calls through ?. do nothing after teardown.
     */
    internal var mPresenter: IMyOrderPresenter? = null
    /**
     * Equals the selected page position plus one, so the default 1 matches the demand page at
     * position 0.
     */
    private var mType = 1

    private lateinit var mDemandListView: PublishDemandListView
    private lateinit var mServiceListView: PublishServiceListView
    override fun attachLayoutId() = R.layout.my_order_activity

    override fun initView() {
        initVp()
        initRefresh()
        initTool()
    }

    override fun fetchData() {
        mPresenter = MyOrderPresenter()
        // Must run before autoRefresh, because the refresh listener calls getMyOrderList on this
        // presenter.
        mPresenter!!.init(this, DataManagerFactory.dataManager)

        // Fires the refresh listener set in initRefresh, which loads the first batch for mType 1.
        my_order_refresh.autoRefresh()

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Stops only the spinner that matches the request kind; it touches no list data.
     */
    override fun invokeGetMyOrderList(isRefresh: Boolean) {
        if (isRefresh)
            my_order_refresh.finishRefresh()
        else
            my_order_refresh.finishLoadMore()
    }

    /**
     * Routes by the type of the request rather than the current mType, so a reply that arrives
     * after a page switch still fills the list that asked for it. Any type other than 1 goes to
     * the service list.
     */
    override fun invokeGetMyOrderList(data: List<ListOrder>,type: Int, isRefresh: Boolean) {
        if (type == 1)
            mDemandListView.addData(data, isRefresh)
        else
            mServiceListView.addData(data, isRefresh)
    }

    override fun invokeUpdateShownState() {
        my_order_refresh.autoRefresh()
    }

    private fun initVp() {
        initDemandView()

        initServiceView()

        // Serves the two views built beforehand instead of creating new ones, so isViewFromObject
        // can compare the view directly with the object returned by instantiateItem.
        my_order_vp.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Position 0 is the demand list and position 1 is the service list, which matches
                // getCount of 2 and the tab titles.
                val view = if (position == 0) mDemandListView else mServiceListView
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Detaches the view so it can be added again later, since Android rejects adding a
                // view that still has a parent.
                container.removeView(obj as View)
            }

            override fun getCount(): Int {
                return 2
            }

        }

        // only the first page switch triggers a refresh
        var isFirstChange = true
        my_order_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // For example, swiping to position 1 sets mType to 2, so later refreshes and
                // load-mores request services.
                mType = position + 1

                // The demand page is already loaded by fetchData, so only the first switch loads
                // the service page. After that, switching pages keeps each list's contents without
                // reloading.
                if (isFirstChange) {
                    isFirstChange = false
                    my_order_refresh.autoRefresh()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

        })

        // The title order must match the adapter positions.
        my_order_tab_layout.setViewPager(my_order_vp, arrayOf("需求", "服务"))
    }

    private fun initDemandView() {
        mDemandListView = PublishDemandListView(mContext)
        mDemandListView.onItemClick { id -> DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_DEMAND, id, true) }
        mDemandListView.onRefreshClick { id ->
            Toasty.normal(mContext, "选择【刷新卡】进行擦亮信息，排名可以更靠前哦").show()
            DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_DEMAND, id, true)
        }
        // The dialog wording depends on shownState: false asks to take the item down, true asks to
        // relist it.
        mDemandListView.onUpdateShownState { id, shownState ->
            SweetAlertTipDialog(mContext)
                    .setContentText("您确定要${if (!shownState) "下架" else "重新上架"}吗？")
                    .setConfirmText("确定")
                    .setCancelText("取消")
                    .setConfirmClickListener {
                        it.dismissWithAnimation()
                        // Type 1 marks this change as a demand for the presenter.
                        mPresenter?.updateShownState(id, 1, shownState)
                    }.show()
        }
    }

    private fun initServiceView() {
        mServiceListView = PublishServiceListView(mContext)
        mServiceListView.onItemClick { id -> DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_SERVICE, id, true) }
        mServiceListView.onRefreshClick { id ->
            Toasty.normal(mContext, "选择【刷新卡】进行擦亮信息，排名可以更靠前哦").show()
            DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_SERVICE, id, true)
        }
        mServiceListView.onUpdateShownState { id, shownState ->
            SweetAlertTipDialog(mContext)
                    .setContentText("您确定要${if (!shownState) "下架" else "重新上架"}吗？")
                    .setConfirmText("确定")
                    .setCancelText("取消")
                    .setConfirmClickListener {
                        it.dismissWithAnimation()
                        // Type 2 marks this change as a service for the presenter.
                        mPresenter?.updateShownState(id, 2, shownState)
                    }.show()
        }
    }

    private fun initRefresh() {
        my_order_refresh.setOnRefreshListener {
            // mType is read when the pull fires, so the request targets whichever page is selected
            // at that moment.
            mPresenter?.getMyOrderList(mType, true)
        }
        my_order_refresh.setOnLoadMoreListener {
            mPresenter?.getMyOrderList(mType, false)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initTool() {
        my_order_tool_ll.onClick {
            startActivity<ToolActivity>()
        }

        // Requires Res.loginUserInfo to be set. Counts are read at call time, so calling initTool
        // again redraws them.
        my_order_top_card_tv.text = "置顶卡 X ${Res.loginUserInfo!!.topCardPcs}"

        my_order_refresh_card_tv.text = "刷新卡 X ${Res.loginUserInfo!!.refreshCardPcs}"

        my_order_colorful_card_tv.text = "变色卡 X ${Res.loginUserInfo!!.colorfulCardPcs}"
    }

    @Subscribe
    fun onUseToolEvent(event: UseToolEvent) {
        my_order_refresh.autoRefresh()

        initTool()
    }
}
