/*
 * Shows the orders of one category on two pages, demand and service, with filters taken from an
 * option menu. Each refresh or load-more asks the presenter for the current page type, category id
 * and filters. The presenter answers through the invoke methods, which fill the matching list and
 * close the indicator. Collect and contact taps go to the presenter, and collect-state events from
 * EventBus update the matching list.
 */
package com.priralia.sj.categoryOrder

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.OrderSearchParams
import com.priralia.base.entity.options.Profession
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.detail.DetailActivity
import com.priralia.sj.event.UpdateCollectStateEvent
import com.priralia.sj.helper.OrderHelper
import com.priralia.ui.component.demandListView.DemandListView
import com.priralia.ui.component.optionMenu.OptionMenuView
import com.priralia.ui.component.serviceListView.ServiceListView

import kotlinx.android.synthetic.main.category_order_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class CategoryOrderActivity : BaseActivity(), ICategoryOrderView {

    companion object {

        /**
         * Key shared by open and initView, so the category is read back under the name it was
         * stored with.
         */
        private const val INTENT_CATEGORY = "category"

        fun open(context: Context, category: String) {
            context.startActivity<CategoryOrderActivity>(INTENT_CATEGORY to category)
        }
    }

    /**
     * Created in fetchData. Every listener uses a safe call, so actions before then or after
     * onDestroy do nothing.
     */
    private var mPresenter: ICategoryOrderPresenter? = null

    private var mCategory = ""
    private var mCategoryId = 0
    /**
     * Type sent with every request: 1 for the demand page at position 0, 2 for the service page at
     * position 1. onPageSelected keeps it in step with the pager.
     */
    private var mType = 1
    /**
     * Replaced by the option menu's initial values in fetchData and on every menu check, then read
     * by each load.
     */
    private var mSearchParams = OrderSearchParams()

    private lateinit var mDemandListView: DemandListView
    private lateinit var mServiceListView: ServiceListView

    override fun attachLayoutId() = R.layout.category_order_activity

    override fun initView() {
        // 获取专业名称，并转换ID
        mCategory = mContext.intent.getStringExtra(INTENT_CATEGORY)
        mCategoryId = Profession.getProfessionId(mCategory)

        category_order_title_bar.setTitle(mCategory)

        initVp()
        initOptionMenu()
        initRefresh()
    }

    override fun fetchData() {
        mPresenter = CategoryOrderPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())

        // 获取初始筛选条件，并触发首次请求
        mSearchParams = category_order_option_menu_view.getValueParams()
        category_order_refresh.autoRefresh()

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null

        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    /**
     * Routes a result to the list for its type and drops any type other than 1 or 2. isRefresh
     * lets the list tell a first page from an appended one.
     */
    override fun invokeGetOrderList(type: Int, list: List<ListOrder>, isRefresh: Boolean) {
        if (type == 1) mDemandListView.addData(list, isRefresh)
        if (type == 2) mServiceListView.addData(list, isRefresh)
    }

    /**
     * Ends whichever indicator started the request: refresh for a first page, load-more otherwise.
     */
    override fun invokeGetOrderList(isRefresh: Boolean) {
        if (isRefresh) category_order_refresh.finishRefresh() else category_order_refresh.finishLoadMore()
    }

    /**
     * Only the new state reaches OrderHelper. The rows themselves change in
     * onUpdateCollectStateEvent.
     */
    override fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean) {
        OrderHelper.invokeUpdateCollectState(mContext, collectState)
    }

    override fun invokeGetContactInfo(info: ContactInfo) {
        OrderHelper.invokeGetContactInfo(mContext, info) { id -> mPresenter?.revokeContactInfo(id) }
    }

    private fun initVp() {
        mDemandListView = DemandListView(mContext)
        mServiceListView = ServiceListView(mContext)

        mDemandListView.onItemClick { id ->
            DetailActivity.open(mContext, mType, id)
        }
        mDemandListView.onCollectClick { id, collectState ->
            mPresenter?.updateCollectState(mType, id, collectState)
        }
        mDemandListView.onContactClick { id ->
            mPresenter?.getContactInfo(mType, id)
        }

        mServiceListView.onItemClick { id ->
            DetailActivity.open(mContext, mType, id)
        }
        mServiceListView.onCollectClick { id, collectState ->
            mPresenter?.updateCollectState(mType, id, collectState)
        }
        mServiceListView.onContactClick { id ->
            mPresenter?.getContactInfo(mType, id)
        }

        category_order_vp.adapter = object : PagerAdapter() {

            override fun isViewFromObject(view: View, obj: Any) = view == obj

            // The two list views are built once and reused. The view itself is the page key, so
            // isViewFromObject matches by identity and destroyItem removes that same view.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = if (position == 0) mDemandListView else mServiceListView
                container.addView(view)

                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getCount() = 2
        }

        // ViewPager切换 自动触发刷新
        var isFirstChange = true
        category_order_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Position 1 gives type 2. Only the first switch refreshes, so the second page loads
            // when first shown, and later switches keep each page's list.
            override fun onPageSelected(position: Int) {
                mType = position + 1

                // 首次切换页面时，触发一次刷新动作；之后的切换不再自动刷新
                if (isFirstChange) {
                    isFirstChange = false

                    category_order_refresh.autoRefresh()
                }
            }

        })

        // 添加 Tab 栏
        category_order_vp.let { category_order_tab_layout.setViewPager(it, arrayOf("需求", "服务")) }
    }

    private fun initOptionMenu() {
        category_order_option_menu_view.init(OptionMenuView.OPTION_TYPE_2, mCategory)
        // Each check replaces the filters and refreshes only the page currently shown.
        category_order_option_menu_view.onCheck { valueParams ->
            this.mSearchParams = valueParams
            category_order_refresh.autoRefresh()
        }
    }

    private fun initRefresh() {
        category_order_refresh.let {
            // Both listeners read mType and mSearchParams when called, so they use the current
            // page and filters. true requests a first page and false the next one.
            it.setOnRefreshListener { mPresenter?.getOrderList(mType, mCategoryId, mSearchParams, true) }
            it.setOnLoadMoreListener { mPresenter?.getOrderList(mType, mCategoryId, mSearchParams, false) }
        }
    }

    @Subscribe
    fun onUpdateCollectStateEvent(event: UpdateCollectStateEvent) {
        // Type 1 updates the demand list, type 2 the service list, and any other type is ignored.
        when (event.type) {
            1 -> mDemandListView.updateCollectState(event.id, event.collectState)
            2 -> mServiceListView.updateCollectState(event.id, event.collectState)
        }
    }

}
