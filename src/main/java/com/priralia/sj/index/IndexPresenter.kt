/*
 * Presenter for the index screen: it fetches data through the IDataManager given to init and
 * pushes results to the IIndexView. Because callbacks reach the view only through the nullable
 * reference, responses that arrive after destroy go nowhere. Subject pairs are fetched once and
 * cached until destroy, and each renderSubject call then shows the next page from that cache.
 * Demand requests carry a server cursor from one call to the next, while service requests always
 * ask for the first page.
 */
package com.priralia.sj.index

import com.priralia.base.common.AppManager
import com.priralia.base.data.AreaManager
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.ListSubject
import com.priralia.base.entity.OrderSearchParams
import com.priralia.base.entity.SubjectPair

import es.dmoral.toasty.Toasty

class IndexPresenter : IIndexPresenter {

    private var mView: IIndexView? = null
    private var mDataManager: IDataManager? = null

    /**
     * Zero-based page into the cached pair lists. destroy does not reset it, so paging resumes
     * where it stopped.
     */
    private var mSubjectPairPage: Int = 0
    private var mSubjectPairCache: SubjectPair? = null

    /**
     * Cursor passed to getDemandList. Each response's cursor replaces it, so the next non-refresh
     * call continues from there.
     */
    private var mDemandCursor: Int = 0

    override fun init(view: IIndexView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null

        mSubjectPairCache = null
    }

    override fun renderSubject() {
        if (mSubjectPairCache != null) {
            setSubjectPairView()
            return
        }
        mDataManager?.indexSubjectPair?.subscribe(
            BaseObserver<SubjectPair>().apply {
                onSuccess {
                    mSubjectPairCache = it
                    setSubjectPairView()
                }
            })
    }

    override fun getNewDemand(isRefresh: Boolean) {
        if (isRefresh) {
            mDemandCursor = 0
        }
        mDataManager?.getDemandList(
            mDemandCursor,
            OrderSearchParams(city = AreaManager.DEFAULT_CODE)
        )
            ?.subscribe(
                BaseObserver<List<ListOrder>>().apply {
                    onSuccess {
                        mView?.setNewDemand(it)
                    }
                    onSuccessCursor {
                        mDemandCursor = it
                    }
                }
            )
    }

    override fun getNewService() {
        // Always requests from position 0 with the default city, so repeated calls reload the same
        // first page.
        mDataManager?.getServiceList(
            0,
            OrderSearchParams(city = AreaManager.DEFAULT_CODE)
        )
            ?.subscribe(
                BaseObserver<List<ListOrder>>().apply {
                    onSuccess {
                        mView?.setNewService(it)
                    }
                }
            )
    }

    override fun updateCollectState(type: Int, id: Long, collectState: Boolean) {
        mDataManager?.updateCollectState(type, id, collectState)
            ?.subscribe(
                BaseObserver<Any>().apply {
                    onSuccess {
                        // Sends the request's own arguments to the view rather than response data,
                        // and only on success, so the view changes only once the server accepts.
                        mView?.invokeUpdateCollectState(type, id, collectState)
                    }
                }
            )
    }

    override fun getContactInfo(type: Int, id: Long) {
        mDataManager?.getContactInfo(type, id)
            ?.subscribe(BaseObserver<ContactInfo>().apply {
                onSuccess {
                    mView?.invokeGetContactInfo(it)
                }
            })
    }

    override fun revokeContactInfo(id: Long) {
        // The result is ignored and the view is not notified.
        mDataManager?.revokeContactInfo(id)?.subscribe(BaseObserver<Any>())
    }

    // Shows two demand and two service subjects per page, starting over after the last full page
    private fun setSubjectPairView() {
        // If either list has fewer than two items, nothing is shown and the page stays unchanged.
        if (mSubjectPairCache!!.demandList.size < 2
            || mSubjectPairCache!!.serviceList.size < 2
        ) {
            return
        }
        val demandList = mSubjectPairCache!!.demandList
        val serviceList = mSubjectPairCache!!.serviceList
        // Example with 5 demand and 6 service items: pages 0 and 1 show indices 0-1 and 2-3. Page
        // 2 would need 6 demand items (6 > 5), so a toast appears and page 0 is shown again. The
        // shorter list sets the page count.
        if (mSubjectPairPage * 2 + 2 > demandList.size || mSubjectPairPage * 2 + 2 > serviceList.size) {
            Toasty.normal(AppManager.currentActivity()!!, "没有更多了哦").show()
            mSubjectPairPage = 0
        }
        val subList = mutableListOf<ListSubject>()
        subList.addAll(demandList.subList(mSubjectPairPage * 2, mSubjectPairPage * 2 + 2))
        subList.addAll(serviceList.subList(mSubjectPairPage * 2, mSubjectPairPage * 2 + 2))
        mView?.setSubjectPair(subList)

        // Advanced after display so the next renderSubject call shows the following page.
        mSubjectPairPage++
    }

}
