/*
 * Runs a search screen in one of three modes, chosen by an int passed through the intent: demand
 * only, service only, or all three (demand, service, subject) in a tabbed pager. A keyword comes
 * from the edit box or a hot-search chip and is stored in mKw, then search_refresh.autoRefresh()
 * fires the refresh listener, which asks the presenter to search with the current mType and mKw.
 * The presenter reports back through the invoke* methods, which end the refresh or load-more
 * spinner and push results into the matching list view. Collect-state changes arrive over EventBus
 * and are routed to a list view by type number.
 */
package com.priralia.sj.search

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.ListSubject
import com.priralia.base.utils.KeyboardUtil
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.detail.DetailActivity
import com.priralia.sj.event.UpdateCollectStateEvent
import com.priralia.sj.helper.OrderHelper
import com.priralia.sj.search.component.SearchSuggestionItemView
import com.priralia.sj.subject.SubjectActivity
import com.priralia.ui.component.demandListView.DemandListView
import com.priralia.ui.component.serviceListView.ServiceListView
import com.priralia.ui.component.subjectListView.SubjectListView
import com.priralia.ui.widget.DragScrollView

import kotlinx.android.synthetic.main.search_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import com.priralia.sj.R

class SearchActivity : BaseActivity(), ISearchView {

    /**
     * Created in fetchData and set to null in onDestroy, so every call goes through ?. and does
     * nothing once the screen is destroyed.
     */
    private var mPresenter: ISearchPresenter? = null

    /**
     * These are lateinit because initVp creates only the views its mode needs; in demand mode, for
     * example, only mDemandListView is assigned.
     */
    private lateinit var mDemandListView: DemandListView
    private lateinit var mServiceListView: ServiceListView
    private lateinit var mSubjectListView: SubjectListView

    /**
     * This is the type sent to mPresenter.search; in all mode it is rewritten from the pager
     * position on every page change.
     */
    private var mType = SEARCH_TYPE_DEMAND /* 需求-服务-专题  顺序 */
    private var mOpenType = 0 /* 打开搜索页面 */
    /**
     * Holds the last submitted keyword, so load-more asks for the next page of that same keyword
     * even if the box text has changed since.
     */
    var mKw = ""

    companion object {

        /**
         * These values also serve as the type numbers 1 to 3 sent to the presenter and read from
         * events; in all mode they equal pager position + 1, so 3 (SEARCH_TYPE_ALL) stands for the
         * subject page.
         */
        const val SEARCH_TYPE_DEMAND = 1
        const val SEARCH_TYPE_SERVICE = 2
        const val SEARCH_TYPE_ALL = 3
        private const val INTENT_OPEN_TYPE = "type"

        /**
         * The open type goes into the intent extra that initView reads back, with 0 as the
         * default.
         */
        fun open(context: Context, openType: Int) {
            context.startActivity<SearchActivity>(INTENT_OPEN_TYPE to openType)
        }
    }

    override fun attachLayoutId(): Int {
        return R.layout.search_activity
    }

    override fun initView() {
        mOpenType = mContext.intent.getIntExtra(INTENT_OPEN_TYPE, 0)

        search_back_iv.onClick { finish() }

        // The suggestion chips and the edit box only set mKw and call autoRefresh; the actual
        // search runs through the listeners that initRefresh installs.
        this.initSearchSuggestions()
        this.initSearchEt()
        this.initRefresh()

        this.initVp()
    }

    override fun fetchData() {
        mPresenter = SearchPresenter()
        // The presenter gets this activity as its view, and its results come back through the
        // invoke* methods below.
        mPresenter!!.init(this, DataManagerFactory.dataManager)

        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null

        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    //region view
    override fun invokeSearch(isRefresh: Boolean) {
        // The first result hides the hot-search panel and shows the pager; the same calls repeat
        // harmlessly on later loads.
        search_suggestions_ll.visibility = View.GONE
        search_vp.visibility = View.VISIBLE

        // 如果是搜索全部,顶部展示专栏
        if (mOpenType == SEARCH_TYPE_ALL) {
            search_tab_layout.visibility = View.VISIBLE
        }

        // isRefresh comes back from the presenter, so only the spinner for the request that was
        // made is stopped.
        if (isRefresh) {
            search_refresh.finishRefresh()
        } else {
            search_refresh.finishLoadMore()
        }
    }

    /**
     * Any type other than demand goes to the service list; subjects arrive through
     * invokeSearchSubject instead.
     */
    override fun invokeSearchOrder(data: List<ListOrder>, type: Int, isRefresh: Boolean) {
        if (type == SEARCH_TYPE_DEMAND) {
            mDemandListView.addData(data, isRefresh)
        } else {
            mServiceListView.addData(data, isRefresh)
        }
    }

    override fun invokeSearchSubject(data: List<ListSubject>, isRefresh: Boolean) {
        mSubjectListView.addData(data, isRefresh)
    }

    /**
     * type and id are not used here; the list views themselves are updated by
     * onUpdateCollectStateEvent.
     */
    override fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean) {
        OrderHelper.invokeUpdateCollectState(mContext, collectState)
    }

    override fun invokeGetContactInfo(info: ContactInfo) {
        // The helper hands back an id through this lambda, and the presenter is then asked to
        // revoke contact info for it.
        OrderHelper.invokeGetContactInfo(mContext, info) { id ->
            mPresenter?.revokeContactInfo(id)
        }
    }
    //endregion

    //region init
    private fun initSearchEt() {
        // The listener returns true for every action, so the editor always treats the event as
        // handled.
        search_bar_et.setOnEditorActionListener { _, actionId, event ->
            /*判断是否是“GO”键*/
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    ((event != null) && (KeyEvent.KEYCODE_ENTER == event.keyCode) && (KeyEvent.ACTION_DOWN == event.action))) {

                /*隐藏软键盘*/
                KeyboardUtil.hideSoftInputFromWindow()

                // Every space is removed, including inner ones: "a b " becomes "ab". Other
                // whitespace such as tabs is kept.
                mKw = search_bar_et.text.toString().filterNot { it == ' ' }
                // This fires the refresh listener, which calls search(mType, mKw, true).
                search_refresh.autoRefresh()
            }

            true
        }
    }

    /* 热门搜索 */
    private fun initSearchSuggestions() {
        // One chip is added for each entry in Res.searchSuggestions. Tapping a chip fills the box,
        // sets the keyword and starts a refresh.
        Res.searchSuggestions.forEach { suggestion ->
            val itemView = SearchSuggestionItemView(mContext, suggestion)
            itemView.onClick {
                search_bar_et.setText(suggestion)
                mKw = suggestion

                search_refresh.autoRefresh()
            }
            search_suggestions_flow_layout.addView(itemView)
        }
    }

    private fun initVp() {
        when (mOpenType) {
            SEARCH_TYPE_DEMAND -> initDemandLayout()
            SEARCH_TYPE_SERVICE -> initServiceLayout()
            SEARCH_TYPE_ALL -> initAllSearchLayout()
        }
    }

    /**
     * The demand page is selected first, so the initial search loads demands.
     */
    private fun initAllSearchLayout() {
        mType = SEARCH_TYPE_DEMAND /* 默认搜索需求类型 */

        initDemandView()
        initServiceView()
        initSubjectView()

        search_vp.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = when(position) {
                    // The same list views are reused, so a page must be removed in destroyItem
                    // before it is added again.
                    0 -> mDemandListView
                    1 -> mServiceListView
                    else -> mSubjectListView
                }

                view.also {
                    container.addView(it)
                }
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removing the page here lets instantiateItem add the same list view again later.
                container.removeView(obj as View)
            }

            override fun getCount(): Int {
                // There are three pages, in the same order as the tab titles set below.
                return 3
            }
        }

        // These flags are captured by the listener. The first visit to the service or subject page
        // starts a refresh so that page gets results; later visits keep whatever that list already
        // shows.
        var isFirstChangeToService = true
        var isFirstChangeToSubject = true

        search_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageSelected(position: Int) {
                // Positions 0, 1 and 2 map to 1, 2 and 3, so swiping to page 2 sets mType to
                // SEARCH_TYPE_ALL, which the presenter receives as the subject type.
                mType = position + 1

                /* 如果切换到了服务并且是第一次 */
                if (mType == SEARCH_TYPE_SERVICE && isFirstChangeToService) {
                    isFirstChangeToService = false
                    search_refresh.autoRefresh()
                }

                if (mType == SEARCH_TYPE_ALL && isFirstChangeToSubject) {
                    isFirstChangeToSubject = false
                    search_refresh.autoRefresh()
                }
            }
        })

        /* 默认需要有指示器 */
        search_tab_layout.setViewPager(search_vp, arrayOf("需求", "服务", "专题"))
    }

    private fun initDemandLayout() {
        mType = SEARCH_TYPE_DEMAND

        initDemandView()
        search_vp.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // This single page wraps the list view in a fresh DragScrollView; getCount is 1,
                // so there is no page switching in this mode.
                val view = DragScrollView(mContext)
                view.addView(mDemandListView)

                container.addView(view)
                return view
            }

            override fun getCount(): Int {
                return 1
            }
        }
    }

    private fun initServiceLayout() {
        mType = SEARCH_TYPE_SERVICE

        initServiceView()
        search_vp.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = DragScrollView(mContext)
                view.addView(mServiceListView)

                container.addView(view)
                return view
            }

            override fun getCount(): Int {
                return 1
            }
        }
    }

    /**
     * Item clicks open the demand detail, while collect and contact clicks go to the presenter
     * with type 1.
     */
    private fun initDemandView() {
        mDemandListView = DemandListView(mContext).also { listView ->
            listView.onItemClick {
                DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_DEMAND, it)
            }
            listView.onCollectClick { id, collectState ->
                mPresenter?.updateCollectState(1, id, collectState)
            }
            listView.onContactClick {
                mPresenter?.getContactInfo(1, it)
            }
        }
    }

    /**
     * This mirrors initDemandView but uses the service detail type and type 2.
     */
    private fun initServiceView() {
        mServiceListView = ServiceListView(mContext).also { listView ->
            listView.onItemClick {
                DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_SERVICE, it)
            }
            listView.onCollectClick { id, collectState ->
                mPresenter?.updateCollectState(2, id, collectState)
            }
            listView.onContactClick {
                mPresenter?.getContactInfo(2, it)
            }
        }
    }

    private fun initSubjectView() {
        mSubjectListView = SubjectListView(mContext).also { listView ->
            listView.onItemClick { type, id ->
                SubjectActivity.open(mContext, type, id)
            }
            // Subject ids are Int in this list, so they are widened to Long for the presenter, and
            // the event handler converts them back with toInt.
            listView.onCollectClick { id, collectState ->
                mPresenter?.updateCollectState(3, id.toLong(), collectState)
            }
        }
    }

    private fun initRefresh() {
        // Refresh passes true so the list is replaced, while load-more passes false so results are
        // appended.
        search_refresh.setOnRefreshListener {
            mPresenter?.search(mType, mKw, true)
        }
        search_refresh.setOnLoadMoreListener {
            mPresenter?.search(mType, mKw, false)
        }
    }
    //endregion

    //region event
    @Subscribe
    fun onUpdateCollectStateEvent(event: UpdateCollectStateEvent) {
        // event.type uses the same 1 to 3 numbers passed to updateCollectState; any other value
        // matches no branch and is ignored.
        when (event.type) {
            1 -> {
                mDemandListView.updateCollectState(event.id, event.collectState)
            }
            2 -> {
                mServiceListView.updateCollectState(event.id, event.collectState)
            }
            3 -> {
                mSubjectListView.updateCollectState(event.id.toInt(), event.collectState)
            }
        }
    }
    //endregion
}
