/*
 * Shows system messages (type 1) and broadcast messages (type 2) on two pager pages under a tab
 * strip, with one shared refresh layout. Pull-to-refresh and load-more ask the presenter for the
 * type in mType. The presenter returns the page, which is routed to that type's list, and then
 * sends a finish signal that stops the animation. initView builds the views before fetchData
 * creates the presenter and starts the first refresh.
 */
package com.priralia.sj.message

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.flyco.tablayout.SlidingTabLayout
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.Message
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.message.component.BroadcastMessageListView
import com.priralia.sj.message.component.SystemMessageListView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MessageActivity : BaseActivity(), IMessageView {
    override fun attachLayoutId(): Int = R.layout.message_activity

    /**
     * Null until fetchData, so a gesture before then does nothing.
     */
    private var mPresenter: IMessagePresenter? = null

    private lateinit var mSystemMessageListView: SystemMessageListView
    private lateinit var mBroadcastMessageListView: BroadcastMessageListView

    /**
     * Type of the visible page, 1 for system and 2 for broadcast.
     */
    private var mType = 1

    override fun initView() {
        initVp()
        initRefresh()
    }

    override fun fetchData() {
        mPresenter = MessagePresenter()
        // Must run before autoRefresh, whose listener calls the presenter.
        mPresenter!!.init(this, DataManagerFactory.dataManager)
        findViewById<SmartRefreshLayout>(R.id.message_refresh).autoRefresh()
    }

    override fun onDestroy() {
        // Drops the presenter's references before the activity goes away.
        mPresenter?.destroy()
        super.onDestroy()
    }

    override fun invokeGetMessageList(isRefresh: Boolean) {
        if (isRefresh) findViewById<SmartRefreshLayout>(R.id.message_refresh).finishRefresh()
        else findViewById<SmartRefreshLayout>(R.id.message_refresh).finishLoadMore()
    }

    override fun invokeGetMessageList(data: List<Message>, type: Int, isRefresh: Boolean) {
        // Uses the type the request was made for, so a late reply fills its own list even after a
        // page switch.
        if (type == 1) mSystemMessageListView.addData(data, isRefresh)
        else mBroadcastMessageListView.addData(data, isRefresh)
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.message_refresh)
            .setOnRefreshListener {
                mPresenter?.getMessageList(mType, true)
            }
        findViewById<SmartRefreshLayout>(R.id.message_refresh)
            .setOnLoadMoreListener {
                mPresenter?.getMessageList(mType, false)
            }
    }

    private fun initVp() {
        mSystemMessageListView = SystemMessageListView(mContext)
        // Only the system list can delete; the presenter asks the data manager to hide the
        // message.
        mSystemMessageListView.onDelete {
            mPresenter?.deleteMessage(it)
        }
        mBroadcastMessageListView = BroadcastMessageListView(mContext)

        findViewById<ViewPager>(R.id.message_vp).adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Position 0 is the system list and position 1 the broadcast list, matching the
                // tab titles below.
                val view = if (position == 0) mSystemMessageListView else mBroadcastMessageListView
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun getCount(): Int {
                return 2
            }
        }
        // Load the second page's list the first time the user switches pages
        var isFirstChange = true
        findViewById<ViewPager>(R.id.message_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Position 0 gives type 1, and position 1 gives type 2.
                mType = position + 1
                if (isFirstChange) {
                    isFirstChange = false
                    // Runs after mType is updated, so the refresh loads the newly selected type;
                    // later switches show the already loaded list.
                    findViewById<SmartRefreshLayout>(R.id.message_refresh).autoRefresh()
                }
            }
        })

        findViewById<SlidingTabLayout>(R.id.message_tab_layout)
            .setViewPager(findViewById(R.id.message_vp), arrayOf("系统通知", "活动推广"))
    }
}
