/*
 * Drives the home screen: a banner, a paged grid of profession categories with a dot indicator, a
 * two-column subject grid, a search/message top bar, and two switchable lists of new demand and
 * service orders with a scrolling marquee. initView builds every widget first. fetchData then
 * creates the presenter, starts the data requests and registers for EventBus events. The presenter
 * answers through the IIndexView callbacks (setSubjectPair, setNewDemand, setNewService and the
 * invoke methods), which fill the views and attach click handlers that call back into the
 * presenter. onDestroyView destroys the presenter, clears it and unregisters from the event bus.
 */
package com.priralia.sj.index

import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.gongwen.marqueen.MarqueeView
import com.gongwen.marqueen.util.OnItemClickListener
import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.ListSubject
import com.priralia.base.entity.options.Profession
import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R
import com.priralia.sj.categoryOrder.CategoryOrderActivity
import com.priralia.sj.common.BaseFragment
import com.priralia.sj.detail.DetailActivity
import com.priralia.sj.event.UpdateCollectStateEvent
import com.priralia.sj.helper.OrderHelper
import com.priralia.sj.index.component.IndexBannerImageLoader
import com.priralia.sj.index.component.IndexCategoryRvAdapter
import com.priralia.sj.index.component.IndexCategoryRvItemDecoration
import com.priralia.sj.index.component.IndexMarqueeFactory
import com.priralia.sj.index.component.IndexSubjectRvAdapter
import com.priralia.sj.index.component.IndexSubjectRvItemDecoration
import com.priralia.sj.message.MessageActivity
import com.priralia.sj.search.SearchActivity
import com.priralia.sj.subject.SubjectActivity

import kotlin.math.ceil

import kotlinx.android.synthetic.main.index_fragment.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class IndexFragment : BaseFragment(), IIndexView{

    /**
     * Set in fetchData and cleared in onDestroyView; click handlers reach it with safe calls, so a
     * click before fetchData or after destroy does nothing.
     */
    private var mPresenter: IIndexPresenter? = null
    /**
     * Holds one prebuilt RecyclerView per category page; the pager adapter looks pages up here by
     * position, so its order must match the page order built in initCategory.
     */
    private var mCategoryRvList: MutableList<RecyclerView> = mutableListOf()

    override fun attachLayoutId(): Int = R.layout.index_fragment

    override fun initView(root: View) {
        initBanner()
        initCategory()
        initSubjectView()
        initTopView()
        initNewOrderList()
    }

    /**
     * The presenter must be initialised with this view and a data manager before any request. The
     * demand list is first requested with true here, while load-more requests it with false.
     */
    override fun fetchData() {
        mPresenter = IndexPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())
        mPresenter!!.renderSubject()
        mPresenter!!.getNewDemand(true)
        mPresenter!!.getNewService()
        EventBus.getDefault().register(this)
    }

    /**
     * The presenter is destroyed and nulled first, so any callback that arrives after this point
     * finds no presenter to call.
     */
    override fun onDestroyView() {
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun initSubjectView(){
        index_subject_rv.layoutManager = GridLayoutManager(mContext, 2)
        index_subject_rv.addItemDecoration(IndexSubjectRvItemDecoration())
        val adapter = IndexSubjectRvAdapter(mContext)
        index_subject_rv.adapter = adapter
        adapter.onItemClick { type, id ->
            SubjectActivity.open(mContext, type, id)
        }
        index_subject_refresh_view.onRefreshClick { mPresenter?.renderSubject() }
    }

    private fun initTopView(){
        index_top_bar.onSearchClick{
            SearchActivity.open(mContext, SearchActivity.SEARCH_TYPE_ALL)
        }
        index_top_bar.onMessageClick{
            mContext.startActivity<MessageActivity>()
        }
    }

    /**
     * Each tab label shows its own list and hides the other. The isShown check makes a tap on the
     * already active tab a no-op. The active label becomes black at 16sp and the inactive one gray
     * at 14sp.
     */
    private fun initNewOrderList(){
        index_new_demand_tv.onClick {
            if (!index_new_demand_rv.isShown){
                index_new_demand_rv.visibility = View.VISIBLE
                index_new_service_rv.visibility = View.GONE
                index_new_demand_tv.textColor = ContextCompat.getColor(mContext, R.color.black_text)
                index_new_service_tv.textColor = ContextCompat.getColor(mContext, R.color.gray_text)
                index_new_demand_tv.textSize = 16f
                index_new_service_tv.textSize = 14f
            }
        }
        index_new_service_tv.onClick {
            if (!index_new_service_rv.isShown){
                index_new_service_rv.visibility = View.VISIBLE
                index_new_demand_rv.visibility = View.GONE
                index_new_service_tv.textColor = ContextCompat.getColor(mContext, R.color.black_text)
                index_new_demand_tv.textColor = ContextCompat.getColor(mContext, R.color.gray_text)
                index_new_service_tv.textSize = 16f
                index_new_demand_tv.textSize = 14f
            }
        }

        // Pull-to-refresh is off and only load-more is active; each load-more asks for the next
        // demand batch, and setNewDemand ends the loading state with finishLoadMore.
        index_new_demand_refresh.setEnableRefresh(false)
        index_new_demand_refresh.setOnLoadMoreListener {
            mPresenter!!.getNewDemand(false)
        }
    }

    private fun initBanner(){
        index_top_banner.setImages(Res.getBanners())
            .setImageLoader(IndexBannerImageLoader())
            .start()
    }

    private fun initCategory(){
        val professions = Res.getProfessions()
        val size = professions.size
        // Categories are shown in pages of 10 items each
        val pageCount= ceil(size / 10.0).toInt()
        for (i in 0 until pageCount){
            val subSize = 10
            val subRvList: MutableList<Profession>
            val fromIdx = subSize * i
            val toIdx = fromIdx + subSize
            // The last page is clamped to the list end: with 23 items, page 2 has toIdx 30 > 23,
            // so it takes subList(20, 23). An exact multiple such as 20 never clamps, because
            // toIdx 20 is not greater than 20.
            subRvList = if (toIdx > size){
                professions.subList(fromIdx, size)
            }else{
                professions.subList(fromIdx, fromIdx + subSize)
            }
            mCategoryRvList.add(createCategoryRv(subRvList))
        }
        // The pages are built ahead of time, so the adapter only attaches and detaches the cached
        // views. isViewFromObject can compare by identity because instantiateItem returns the view
        // itself.
        index_category_vp.adapter = object : PagerAdapter(){
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int {
                return pageCount
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = mCategoryRvList[position]
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // The view is only detached, not dropped from mCategoryRvList, so instantiateItem
                // can add the same instance again later.
                container.removeView(obj as View)
            }

        }
        // The indicator has one circle per page and does not follow the finger while dragging.
        // ViewPagerHelper.bind moves the selected circle as the pager scrolls.
        val indicator = CircleNavigator(mContext)
        indicator.setFollowTouch(false)
        indicator.setCircleCount(pageCount)
        indicator.setCircleColor(ContextCompat.getColor(mContext, R.color.skyblue))
        indicator.radius = ScreenUtil.dp2px(2)
        index_category_indicator.navigator = indicator
        ViewPagerHelper.bind(index_category_indicator, index_category_vp)
    }

    private fun createCategoryRv(list: MutableList<Profession>): RecyclerView{
        val rv = RecyclerView(mContext)
        // Five columns with up to 10 items per page give at most two rows per category page.
        rv.layoutManager = GridLayoutManager(mContext, 5)
        rv.addItemDecoration(IndexCategoryRvItemDecoration())
        val adapter = IndexCategoryRvAdapter(mContext)
        rv.adapter = adapter
        adapter.onItemClick {
            CategoryOrderActivity.open(mContext, it)
        }
        adapter.addAll(list, true)
        return rv
    }

    override fun setSubjectPair(list: List<ListSubject>) {
        (index_subject_rv.adapter as IndexSubjectRvAdapter)
            .addAll(list, true)
    }

    /**
     * Demand results are appended with addData(list), while the service list is passed an extra
     * true flag. The click listeners are set again on every batch, and the marquee is rebuilt from
     * the latest batch only.
     */
    override fun setNewDemand(list: List<ListOrder>) {
        index_new_demand_rv.addData(list)
        index_new_demand_rv.onItemClick{
            DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_DEMAND, it)
        }
        index_new_demand_rv.onContactClick{
            // Code 1 marks demand orders and 2 marks service orders, in these presenter calls and
            // in onUpdateCollectStateEvent alike.
            mPresenter?.getContactInfo(1, it)
        }
        index_new_demand_rv.onCollectClick{ id, state ->
            mPresenter?.updateCollectState(1, id, state)
        }

        // The factory builds the marquee rows from the same batch shown in the list, and tapping a
        // row opens that order's demand detail by its id.
        val marqueeFactory = IndexMarqueeFactory(mContext)
        marqueeFactory.setData(list)
        (index_marquee_view as MarqueeView<LinearLayout, ListOrder>).setMarqueeFactory(marqueeFactory)
        (index_marquee_view as MarqueeView<LinearLayout, ListOrder>).setOnItemClickListener(object : OnItemClickListener<LinearLayout, ListOrder>{
            override fun onItemClickListener(mView: LinearLayout, mData: ListOrder, position: Int) {
                DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_DEMAND, mData.id)
            }
        })

        index_marquee_view.startFlipping()
        // This ends the load-more spinner started by the listener in initNewOrderList.
        index_new_demand_refresh.finishLoadMore()
    }

    override fun setNewService(list: List<ListOrder>) {
        index_new_service_rv.addData(list, true)
        index_new_service_rv.onItemClick{
            DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_SERVICE, it)
        }
        index_new_service_rv.onContactClick{
            mPresenter?.getContactInfo(2, it)
        }
        index_new_service_rv.onCollectClick{ id, state ->
            mPresenter?.updateCollectState(2, id, state)
        }
    }

    /**
     * This is a callback from the presenter. Only the new state is passed on to OrderHelper,
     * together with the context.
     */
    override fun invokeUpdateCollectState(
        type: Int,
        id: Long,
        collectState: Boolean
    ) {
        OrderHelper.invokeUpdateCollectState(mContext, collectState)
    }

    override fun invokeGetContactInfo(info: ContactInfo) {
        // The helper is given a callback; whatever value it passes back goes to the presenter's
        // revokeContactInfo, if the presenter still exists.
        OrderHelper.invokeGetContactInfo(mContext, info){
            mPresenter?.revokeContactInfo(it)
        }
    }

    @Subscribe
    fun onUpdateCollectStateEvent(event: UpdateCollectStateEvent){
        when(event.type){
            1 ->
                index_new_demand_rv.updateCollectState(event.id, event.collectState)
            2 ->
                index_new_service_rv.updateCollectState(event.id, event.collectState)
        }
    }
}
