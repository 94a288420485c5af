/*
 * Shows the service square: a filter menu, a top bar with search and message entries, and a
 * refreshable list, all driven through a ServiceSquarePresenter. fetchData creates the presenter,
 * reads the menu's starting filter and triggers a refresh. Pull-to-refresh and load-more both
 * request the list with mSearchParams, and results come back through the IServiceSquareView
 * callbacks. Collect-state changes posted on EventBus are applied to matching rows; the fragment
 * registers in fetchData and unregisters in onDestroyView.
 */
package com.priralia.sj.serviceSquare

import android.view.View

import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.OrderSearchParams
import com.priralia.sj.R
import com.priralia.sj.common.BaseFragment
import com.priralia.sj.detail.DetailActivity
import com.priralia.sj.event.UpdateCollectStateEvent
import com.priralia.sj.helper.OrderHelper
import com.priralia.sj.message.MessageActivity
import com.priralia.sj.search.SearchActivity

import kotlinx.android.synthetic.main.service_square_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class ServiceSquareFragment : BaseFragment(), IServiceSquareView {
    override fun attachLayoutId(): Int {
        return R.layout.service_square_fragment
    }

    override fun initView(root: View) {
        initSquareBarView()
        initListView()
        initRefresh()
    }

    private var mPresenter: IServiceSquarePresenter? = null
    private var mSearchParams = OrderSearchParams()
    /**
     * The presenter and search params must be set before autoRefresh, because the refresh listener
     * calls mPresenter?.getServiceList with mSearchParams, and a null presenter would silently
     * skip the first load.
     */
    override fun fetchData() {
        mPresenter = ServiceSquarePresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        mSearchParams = service_square_option_menu_view.getValueParams()
        // Fires the listener set in initRefresh with isRefresh = true, so the first page is
        // requested from cursor 0.
        service_square_refresh.autoRefresh()
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // The presenter is destroyed and cleared so late responses and list listeners no longer
        // reach this view.
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun invokeGetServiceList(data: List<ListOrder>, isRefresh: Boolean) {
        service_square_lv.addData(data, isRefresh)
    }

    /**
     * Called once per request whatever its data, ending only the indicator that matches the
     * request kind.
     */
    override fun invokeGetServiceList(isRefresh: Boolean) {
        if (isRefresh) {
            service_square_refresh.finishRefresh()
        } else {
            service_square_refresh.finishLoadMore()
        }
    }

    override fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean) {
        OrderHelper.invokeUpdateCollectState(mContext, collectState)
    }

    override fun invokeGetContactInfo(info: ContactInfo) {
        // The lambda lets OrderHelper hand back an id so the presenter can call revokeContactInfo
        // for it.
        OrderHelper.invokeGetContactInfo(mContext, info, { id ->
            mPresenter?.revokeContactInfo(id)
        })
    }

    private fun initSquareBarView() {
        service_square_option_menu_view.init()
        // Choosing a filter replaces the params and reloads from the first page rather than
        // appending to the current list.
        service_square_option_menu_view.onCheck({ searchParams ->
            this.mSearchParams = searchParams
            service_square_refresh.autoRefresh()
        })
        service_square_top_bar_view.onSearchClick {
            // The service type, 2, is also the value this screen passes to updateCollectState,
            // getContactInfo and the event filter.
            SearchActivity.open(mContext, SearchActivity.SEARCH_TYPE_SERVICE)
        }
        service_square_top_bar_view.onMessageClick {
            mContext.startActivity<MessageActivity>()
        }
    }

    private fun initListView() {
        service_square_lv.onItemClick { id ->
            DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_SERVICE, id)
        }
        // Type 2 marks these requests as service orders, the same value the event filter below
        // checks.
        service_square_lv.onCollectClick { id, collectState ->
            mPresenter?.updateCollectState(2, id, collectState)
        }
        service_square_lv.onContactClick { id ->
            mPresenter?.getContactInfo(2, id)
        }
    }

    private fun initRefresh() {
        service_square_refresh.setOnRefreshListener {
            mPresenter?.getServiceList(mSearchParams, true)
        }
        service_square_refresh.setOnLoadMoreListener {
            mPresenter?.getServiceList(mSearchParams, false)
        }
    }

    /**
     * Events can come from other screens (for example the detail page); only service-type events
     * (type 2) touch this list.
     */
    @Subscribe
    public fun onUpdateCollectStateEvent(event: UpdateCollectStateEvent) {
        if (event.type == 2) {
            service_square_lv.updateCollectState(event.id, event.collectState)
        }
    }
}
