/*
 * Shows the demand square list, with a filter menu, pull-to-refresh, load-more, and search and
 * message shortcuts. initView wires the listeners. fetchData creates the presenter, reads the
 * menu's starting filter, starts a refresh and registers for EventBus events; onDestroyView undoes
 * this. Refresh and load-more both call getDemandList with the current filter, and the isRefresh
 * flag passes through to the list and picks which indicator is stopped. Collect clicks and contact
 * clicks go to the presenter with type 1.
 */
package com.priralia.sj.demandSquare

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
import kotlinx.android.synthetic.main.demand_square_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class DemandSquareFragment : BaseFragment(), IDemandSquareView {

    private var mPresenter: IDemandSquarePresenter? = null
    /**
     * Replaced by the menu's values in fetchData and again on each menu check; both refresh and
     * load-more read it when they fire.
     */
    private var mSearchParams = OrderSearchParams()

    override fun attachLayoutId() = R.layout.demand_square_fragment

    override fun initView(root: View) {
        initSquareBarView()
        initListView()
        initRefresh()
    }

    override fun fetchData() {
        mPresenter = DemandSquarePresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        mSearchParams = demand_square_option_menu_view.getValueParams()
        // The first request comes from the refresh listener set in initRefresh, so mPresenter must
        // already be assigned or the null-safe call does nothing.
        demand_square_refresh.autoRefresh()
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Nulling mPresenter makes later listener or callback calls into it do nothing.
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun invokeGetDemandList(data: List<ListOrder>, isRefresh: Boolean) {
        demand_square_lv.addData(data, isRefresh)
    }

    /**
     * Stops whichever indicator started the request, matching the flag passed to getDemandList.
     */
    override fun invokeGetDemandList(isRefresh: Boolean) {
        if (isRefresh) {
            demand_square_refresh.finishRefresh()
        } else {
            demand_square_refresh.finishLoadMore()
        }
    }

    /**
     * Only collectState reaches the helper; type and id are not used here.
     */
    override fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean) {
        OrderHelper.invokeUpdateCollectState(mContext, collectState)
    }

    override fun invokeGetContactInfo(info: ContactInfo) {
        // The value the helper passes to this lambda goes back to the presenter's
        // revokeContactInfo.
        OrderHelper.invokeGetContactInfo(mContext, info) {
            mPresenter?.revokeContactInfo(it)
        }
    }

    private fun initSquareBarView() {
        demand_square_option_menu_view.init()
        // A filter change replaces the params and triggers a refresh, so the list reloads under
        // the new filter.
        demand_square_option_menu_view.onCheck {
            mSearchParams = it
            demand_square_refresh.autoRefresh()
        }
        demand_square_top_bar_view.onSearchClick {
            SearchActivity.open(mContext, SearchActivity.SEARCH_TYPE_DEMAND)
        }
        demand_square_top_bar_view.onMessageClick {
            mContext.startActivity<MessageActivity>()
        }
    }

    private fun initListView() {
        demand_square_lv.onItemClick {
            // The demand type, 1, is also the literal passed below and checked in the
            // collect-state event handler.
            DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_DEMAND, it)
        }
        demand_square_lv.onCollectClick { id, collectState ->
            mPresenter?.updateCollectState(1, id, collectState)
        }
        demand_square_lv.onContactClick {
            mPresenter?.getContactInfo(1, it)
        }
    }

    private fun initRefresh() {
        demand_square_refresh.setOnRefreshListener {
            mPresenter?.getDemandList(mSearchParams, true)
        }
        demand_square_refresh.setOnLoadMoreListener {
            mPresenter?.getDemandList(mSearchParams, false)
        }
    }

    @Subscribe
    fun onUpdateCollectStateEvent(event: UpdateCollectStateEvent) {
        // Events for other types are ignored, so only rows in this demand list change.
        if (event.type == 1) {
            demand_square_lv.updateCollectState(event.id, event.collectState)
        }
    }
}
