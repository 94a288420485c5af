/*
 * Shows ListOrder items in two swipeable tabs, demand (type 1) and service (type 2), each with its
 * own list view and its own commented or not-commented filter. Pull-to-refresh and load-more send
 * the current tab's type and filter to the presenter. The presenter answers through the
 * IContactView callbacks, which fill the matching list and stop the refresh animation. The filter
 * buttons and the first tab switch change the shared state and then call autoRefresh, so every
 * reload goes through the same refresh listener. The presenter exists only between fetchData and
 * onDestroy, and EventBus delivers collect-state updates in that window too.
 */
package com.priralia.sj.contact

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.sj.R
import com.priralia.sj.comment.CommentActivity
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.detail.DetailActivity
import com.priralia.sj.event.UpdateCollectStateEvent
import com.priralia.sj.helper.OrderHelper
import com.priralia.ui.component.demandListView.ContactDemandListView
import com.priralia.ui.component.serviceListView.ContactServiceListView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick

class ContactActivity : BaseActivity(), IContactView {
    override fun attachLayoutId(): Int {
        return R.layout.contact_activity
    }

    /**
     * Type of the selected tab: 1 for demand on page 0, 2 for service on page 1. It is only ever
     * set to position + 1, and it starts at 1 because the pager opens on page 0.
     */
    private var mType = 1

    //是否已点评
    private var mDemandCommentState = false
    /**
     * Each tab keeps its own filter: false asks for not-yet-commented items and true for commented
     * ones. The value is sent with every list request for that tab and is read again when the tab
     * is shown.
     */
    private var mServiceCommentState = false

    /**
     * Null before fetchData and after onDestroy; every use goes through ?., so a refresh or click
     * outside that window sends no request.
     */
    private var mPresenter: IContactPresenter? = null

    /**
     * Built once in initVp and used directly as pager page 0, so the same instance keeps its rows
     * across tab switches.
     */
    private lateinit var mDemandListView: ContactDemandListView

    private lateinit var mServiceListView: ContactServiceListView

    override fun initView() {
        initVp()
        initRefresh()
        initCommentStateBtn()
    }

    /**
     * The presenter must exist before autoRefresh, because the refresh listener from initRefresh
     * calls it through ?. and would request nothing while it is null.
     */
    override fun fetchData() {
        mPresenter = ContactPresenter()
        mPresenter!!.init(this, DataManagerFactory.dataManager)
        findViewById<SmartRefreshLayout>(R.id.contact_refresh).autoRefresh()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        // Cleared so that refresh or click callbacks arriving after this point find no presenter.
        mPresenter = null

        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // A reload happens only for a finished comment; any other result leaves the current list
        // untouched.
        if (requestCode == CommentActivity.REQUEST_CODE && resultCode == CommentActivity.RESULT_CODE) {
            findViewById<SmartRefreshLayout>(R.id.contact_refresh).autoRefresh()
        }
    }

    override fun invokeGetContactList(
        data: List<ListOrder>,
        type: Int,
        isRefresh: Boolean
    ) {
        // Results are routed by the type passed in, not by mType, so data lands in the list it
        // belongs to even if the tab changed meanwhile. Types other than 1 and 2 are dropped.
        if (type == 1) {
            mDemandListView.addData(data, isRefresh)

            // Row comment buttons show only while the tab lists not-commented items:
            // mDemandCommentState false gives setCommentShownState(true). Only a refresh sets
            // this, so load-more pages keep the state applied by the last refresh.
            if (isRefresh) mDemandListView.setCommentShownState(!mDemandCommentState)
        }

        if (type == 2) {
            mServiceListView.addData(data, isRefresh)

            if (isRefresh) mServiceListView.setCommentShownState(!mServiceCommentState)
        }

    }

    /**
     * Ends whichever animation started the request: the refresh for true, the load-more for false.
     */
    override fun invokeGetContactList(isRefresh: Boolean) {
        if (isRefresh) {
            findViewById<SmartRefreshLayout>(R.id.contact_refresh).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.contact_refresh).finishLoadMore()
        }
    }

    override fun invokeGetContactInfo(info: ContactInfo) {
        OrderHelper.invokeGetContactInfo(mContext, info)
    }

    private fun initVp() {
        mDemandListView = ContactDemandListView(mContext)
        // mType is read at click time, so it is the selected tab, which is this list's tab
        // whenever the list is the one on screen.
        mDemandListView.onItemClick { DetailActivity.open(mContext, mType, it) }
        mDemandListView.onCommentClick {
            CommentActivity.open(mContext, mType, it)
        }
        mDemandListView.onContactClick {
            mPresenter?.getContactInfo(mType, it)
        }

        mServiceListView = ContactServiceListView(mContext)
        mServiceListView.onItemClick { DetailActivity.open(mContext, mType, it) }
        mServiceListView.onCommentClick {
            CommentActivity.open(mContext, mType, it)
        }
        mServiceListView.onContactClick {
            mPresenter?.getContactInfo(mType, it)
        }

        findViewById<ViewPager>(R.id.contact_vp).apply {
            adapter = object : PagerAdapter() {
                // instantiateItem returns the page view itself as its key, so comparing the view
                // with the key is enough.
                override fun isViewFromObject(view: View, obj: Any): Boolean {
                    return view == obj
                }

                override fun instantiateItem(
                    container: ViewGroup,
                    position: Int
                ): Any {
                    // Position 0 maps to the demand list and 1 to the service list, the same order
                    // as the tab titles and as mType = position + 1.
                    val view =
                        if (position == 0) mDemandListView else mServiceListView
                    container.addView(view)
                    return view
                }

                override fun destroyItem(
                    container: ViewGroup,
                    position: Int,
                    obj: Any
                ) {
                    // Only detaches the view; the list stays in its field with its data and is
                    // added back when the page returns.
                    container.removeView(obj as View)
                }

                override fun getCount(): Int = 2
            }
        }
        findViewById<SlidingTabLayout>(R.id.contact_tab_layout).setViewPager(
            findViewById(R.id.contact_vp),
            arrayOf("需求", "服务")
        )

        // Captured by the listener below so that only the first page selection triggers a load.
        // The initial refresh in fetchData loads only type 1, because mType is still 1 then.
        var isFirstChange = true
        findViewById<ViewPager>(R.id.contact_vp).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    mType = position + 1
                    if (isFirstChange) {
                        isFirstChange = false
                        // Later switches keep whatever each list already holds and do not reload.
                        findViewById<SmartRefreshLayout>(R.id.contact_refresh).autoRefresh()
                    }
                    // Both tabs share the filter buttons, so their colors are redrawn from the
                    // newly selected tab's saved state.
                    renderCommentStateBtn()
                }
            }
        )
    }

    private fun initCommentStateBtn() {
        findViewById<TextView>(R.id.contact_not_comment_tv).onClick {
            findViewById<TextView>(R.id.contact_not_comment_tv).setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.skyblue
                )
            )
            findViewById<TextView>(R.id.contact_is_commented_tv).setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.gray_text
                )
            )
            // Clears the current tab's filter and reloads only if that tab was showing commented
            // items.
            if (mType == 1) {
                if (mDemandCommentState) {
                    mDemandCommentState = false
                    findViewById<SmartRefreshLayout>(R.id.contact_refresh).autoRefresh()
                }
            } else {
                if (mServiceCommentState) {
                    mServiceCommentState = false
                    findViewById<SmartRefreshLayout>(R.id.contact_refresh).autoRefresh()
                }
            }

            // Runs after either branch, so pressing this button always requests a reload, even
            // when the filter was already not-commented.
            findViewById<SmartRefreshLayout>(R.id.contact_refresh).autoRefresh()
        }

        findViewById<TextView>(R.id.contact_is_commented_tv).onClick {
            findViewById<TextView>(R.id.contact_is_commented_tv).setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.skyblue
                )
            )
            findViewById<TextView>(R.id.contact_not_comment_tv).setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.gray_text
                )
            )
            // This button reloads only when the filter actually switches to commented; pressing it
            // again does nothing beyond recoloring.
            if (mType == 1) {
                if (!mDemandCommentState) {
                    mDemandCommentState = true
                    findViewById<SmartRefreshLayout>(R.id.contact_refresh).autoRefresh()
                }
            } else {
                if (!mServiceCommentState) {
                    mServiceCommentState = true
                    findViewById<SmartRefreshLayout>(R.id.contact_refresh).autoRefresh()
                }
            }
        }
    }

    private fun initRefresh() {
        // Both listeners send the current tab's type and filter. The last argument is true for a
        // fresh first page and false for the next page, and it returns as isRefresh in
        // invokeGetContactList.
        findViewById<SmartRefreshLayout>(R.id.contact_refresh).setOnRefreshListener {
            mPresenter?.getContactList(
                mType,
                if (mType == 1) mDemandCommentState else mServiceCommentState,
                true
            )
        }

        findViewById<SmartRefreshLayout>(R.id.contact_refresh)
            .setOnLoadMoreListener {
                mPresenter?.getContactList(
                    mType,
                    if (mType == 1) mDemandCommentState else mServiceCommentState,
                    false
                )
            }
    }

    /**
     * Skyblue marks the active filter and gray_text the other. For example, the service tab with
     * mServiceCommentState true colors the commented button skyblue and the not-commented one
     * gray.
     */
    private fun renderCommentStateBtn() {
        if (mType == 1) {
            if (mDemandCommentState) {
                findViewById<TextView>(R.id.contact_is_commented_tv).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.skyblue
                    )
                )
                findViewById<TextView>(R.id.contact_not_comment_tv).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.gray_text
                    )
                )
            } else {
                findViewById<TextView>(R.id.contact_not_comment_tv).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.skyblue
                    )
                )
                findViewById<TextView>(R.id.contact_is_commented_tv).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.gray_text
                    )
                )
            }
        } else {
            if (mServiceCommentState) {
                findViewById<TextView>(R.id.contact_is_commented_tv).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.skyblue
                    )
                )
                findViewById<TextView>(R.id.contact_not_comment_tv).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.gray_text
                    )
                )
            } else {
                findViewById<TextView>(R.id.contact_not_comment_tv).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.skyblue
                    )
                )
                findViewById<TextView>(R.id.contact_is_commented_tv).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.gray_text
                    )
                )
            }
        }
    }

    @Subscribe
    fun onUpdateCollectStateEvent(event: UpdateCollectStateEvent) {
        // Updates the item with event.id in the list matching event.type, whichever tab is on
        // screen; other types are ignored.
        when (event.type) {
            1 -> mDemandListView.updateCollectState(
                event.id,
                event.collectState
            )
            2 -> mServiceListView.updateCollectState(
                event.id,
                event.collectState
            )
        }
    }
}
