/*
 * Shows the user's collected items in three swipeable tabs (demand, service and subject), each
 * backed by its own list view and loaded through a presenter. Pull-to-refresh and load-more ask
 * the presenter for the currently selected type. The presenter answers through the invoke
 * callbacks, which fill the matching list and stop the indicator. Item clicks open detail or
 * subject screens, while collect and contact clicks go back to the presenter with a type number.
 * An event bus subscription, registered in fetchData and removed in onDestroy, keeps collect
 * states in step with changes made elsewhere.
 */
package com.priralia.sj.collect

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.ListSubject
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.detail.DetailActivity
import com.priralia.sj.event.UpdateCollectStateEvent
import com.priralia.sj.helper.OrderHelper
import com.priralia.sj.subject.SubjectActivity
import com.priralia.ui.component.demandListView.DemandListView
import com.priralia.ui.component.serviceListView.ServiceListView
import com.priralia.ui.component.subjectListView.SubjectListView
import kotlinx.android.synthetic.main.collect_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CollectActivity : BaseActivity(), ICollectView {
    private var mPresenter: ICollectPresenter? = null

    private lateinit var mDemandListView: DemandListView
    private lateinit var mServiceListView: ServiceListView
    private lateinit var mSubjectListView: SubjectListView

    /**
     * Type of the visible tab: 1 for demand, 2 for service, 3 for subject, derived as page
     * position plus one. It starts at 1 to match the first page.
     */
    private var mType: Int = 1

    override fun attachLayoutId() = R.layout.collect_activity

    override fun initView() {
        initDemandView()
        initServiceView()
        initSubjectView()

        initVp()

        initRefresh()
    }

    override fun fetchData() {
        mPresenter = CollectPresenter()
        // The refresh listener calls mPresenter, so the presenter is created before autoRefresh
        // triggers the first load of the demand tab.
        mPresenter!!.init(this, DataManagerFactory.dataManager)

        collect_refresh.autoRefresh()

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Clearing the reference makes later list and click callbacks, which all use safe calls,
        // do nothing.
        mPresenter?.destroy()
        mPresenter = null

        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    override fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean) {
        OrderHelper.invokeUpdateCollectState(mContext, collectState)
    }

    /**
     * Contact info is shown through OrderHelper, and whatever its callback returns is passed to
     * the presenter's revokeContactInfo.
     */
    override fun invokeGetContactInfo(info: ContactInfo) {
        OrderHelper.invokeGetContactInfo(mContext, info) {
            mPresenter?.revokeContactInfo(it)
        }
    }

    override fun invokeGetCollectList(isRefresh: Boolean) {
        // Stops the refresh indicator for a refresh and the load-more indicator otherwise,
        // matching the isRefresh flag given to getCollectList.
        if (isRefresh) {
            collect_refresh.finishRefresh()
        } else {
            collect_refresh.finishLoadMore()
        }
    }

    override fun invokeGetCollectOrderList(data: List<ListOrder>, type: Int, isRefresh: Boolean) {
        // Any type other than 1 goes to the service list. Subject results arrive through
        // invokeGetCollectSubjectList instead.
        if (type == 1) {
            mDemandListView.addData(data, isRefresh)
        } else {
            mServiceListView.addData(data, isRefresh)
        }
    }

    override fun invokeGetCollectSubjectList(data: List<ListSubject>, isRefresh: Boolean) {
        mSubjectListView.addData(data, isRefresh)
    }

    private fun initDemandView() {
        mDemandListView = DemandListView(mContext)

        mDemandListView.onItemClick { id ->
            DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_DEMAND, id)
        }

        mDemandListView.onCollectClick { id, collectState ->
            mPresenter?.updateCollectState(1, id, collectState)
        }

        mDemandListView.onContactClick {
            mPresenter?.getContactInfo(1, it)
        }
    }

    private fun initServiceView() {
        mServiceListView = ServiceListView(mContext)

        mServiceListView.onItemClick { id ->
            DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_SERVICE, id)
        }

        mServiceListView.onCollectClick { id, collectState ->
            mPresenter?.updateCollectState(2, id, collectState)
        }

        mServiceListView.onContactClick {
            mPresenter?.getContactInfo(2, it)
        }
    }

    private fun initSubjectView() {
        mSubjectListView = SubjectListView(mContext)

        mSubjectListView.onItemClick { type, id ->
            SubjectActivity.open(mContext, type, id)
        }

        // Subject ids are converted to Long so all three lists share the same updateCollectState
        // call, here with type 3.
        mSubjectListView.onCollectClick { id, collectState ->
            mPresenter?.updateCollectState(3, id.toLong(), collectState)
        }
    }

    private fun initVp() {
        // The adapter hands out the three list views built in initView rather than creating pages,
        // so each position always maps to the same instance and isViewFromObject compares by
        // equality.
        collect_vp.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any) = view == `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = when (position) {
                    0 -> mDemandListView
                    1 -> mServiceListView
                    else -> mSubjectListView
                }

                container.addView(view)

                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Removing only detaches the view; its field keeps it, so it is re-added when the
                // page is instantiated again.
                container.removeView(`object` as View)
            }

            override fun getCount() = 3
        }

        // The service and subject tabs are refreshed the first time they are shown
        var isFirstChangeToService = true
        var isFirstChangeToSubject = true
        collect_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                mType = position + 1

                // The demand tab has no flag because fetchData already refreshes it. For example,
                // the first swipe to position 1 sets mType to 2 and refreshes once, and later
                // visits do not.
                if (mType == 2 && isFirstChangeToService) {
                    isFirstChangeToService = false
                    collect_refresh.autoRefresh()
                }

                if (mType == 3 && isFirstChangeToSubject) {
                    isFirstChangeToSubject = false
                    collect_refresh.autoRefresh()
                }
            }
        })

        // Titles are listed in the same order as adapter positions 0 to 2.
        collect_tab_layout.setViewPager(collect_vp, listOf("需求", "服务", "专题").toTypedArray())
    }

    private fun initRefresh() {
        // Both listeners read mType when they fire, so on the service tab a pull calls
        // getCollectList(2, true) and a load-more calls getCollectList(2, false).
        collect_refresh.setOnRefreshListener {
            mPresenter?.getCollectList(mType, true)
        }

        collect_refresh.setOnLoadMoreListener {
            mPresenter?.getCollectList(mType, false)
        }
    }

    @Subscribe
    fun onUpdateCollectStateEvent(event: UpdateCollectStateEvent) {
        // Only types 1 and 2 are matched; any other type, including 3, leaves every list
        // unchanged.
        when (event.type) {
            1 -> mDemandListView.updateCollectState(event.id, event.collectState)
            2 -> mServiceListView.updateCollectState(event.id, event.collectState)
        }
    }
}
