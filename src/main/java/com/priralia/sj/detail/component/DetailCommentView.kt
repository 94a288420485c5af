/*
 * Hosts a refreshable, paged list of comments for one item, built from a SmartRefreshLayout that
 * wraps a SmartRecyclerView. Pull-to-refresh and load-more both call one loader, which sends a
 * cursor and records the cursor returned by the server for the next page. init must run before
 * autoRefresh or any gesture, because it sets the lateinit data manager and adapter and wires the
 * adapter's complaint and star callbacks.
 */
package com.priralia.sj.detail.component

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.data.IDataManager
import com.priralia.base.entity.Comment
import com.priralia.sj.R
import com.priralia.ui.widget.SmartRecyclerView
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import es.dmoral.toasty.Toasty

class DetailCommentView : FrameLayout {

    private lateinit var mAdapter: DetailCommentAdapter
    /**
     * Paging position sent with each request; 0 asks for the first page, and onSuccessCursor
     * replaces it after each response.
     */
    private var mCursor: Int = 0
    internal lateinit var mDataManager: IDataManager
    private lateinit var mRefreshView: SmartRefreshLayout
    private lateinit var mRecyclerView: SmartRecyclerView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        mRefreshView = LayoutInflater.from(context).inflate(R.layout.detail_comment_view, null) as SmartRefreshLayout
        // The inflated layout must have the SmartRecyclerView as its first child, or this cast
        // throws.
        mRecyclerView = (mRefreshView).getChildAt(0) as SmartRecyclerView
        addView(mRefreshView)
    }

    /**
     * The id and type are captured by both listeners and sent with every page request.
     */
    fun init(id: Long, type: Int) {

        mDataManager = DataManagerFactory.getDataManager()

        mRefreshView.setOnRefreshListener { getCommentList(id, type, true) }
        mRefreshView.setOnLoadMoreListener { getCommentList(id, type,false) }

        mAdapter = DetailCommentAdapter(context)
        // recyclerView is nullable; when it is null, no layout manager or adapter is attached.
        mRecyclerView.recyclerView?.layoutManager = LinearLayoutManager(context)
        mRecyclerView.recyclerView?.adapter = mAdapter

        mAdapter.mOnComplainListener = { complain(it) }
        mAdapter.mOnUpdateStarListener = { id, starState -> updateStarState(id, starState) }
    }

    /**
     * Fires the refresh listener, so the first page loads with the cursor reset to 0.
     */
    fun autoRefresh() {
        mRefreshView.autoRefresh()
    }

    private fun getCommentList(id: Long, type: Int, isRefresh: Boolean) {

        // A refresh always starts again from the first page, while load-more reuses the cursor
        // from the last successful response.
        if (isRefresh) mCursor = 0

        mDataManager.getCommentList(mCursor, id, type)
                .subscribe(BaseObserver<List<Comment>>().apply {
                    onSuccess {
                        // The refresh flag is passed to addAll. The empty view is re-rendered
                        // after every successful load.
                        mAdapter.addAll(it, isRefresh)
                        mRecyclerView.renderEmptyView()
                    }
                    onSuccessCursor { mCursor = it }
                    // Ends whichever indicator started this request.
                    onFinish { if (isRefresh) mRefreshView.finishRefresh() else mRefreshView.finishLoadMore() }
                })
    }

    private fun complain(id: Long) {
        // Sends the complaint only after the user taps Confirm, and shows the toast only when the
        // request succeeds.
        SweetAlertTipDialog(context)
                .setContentText("您确定要对该评论进行投诉吗？")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setConfirmClickListener {
                    it.dismissWithAnimation()
                    mDataManager.complainComment(id).subscribe(BaseObserver<Any>(true).apply {
                        onSuccess {
                            Toasty.normal(context, "投诉已提交，平台将会在3个工作日内处理您的投诉请求").show()
                        }
                    })
                }
                .show()
    }

    private fun updateStarState(id: Long, starState: Boolean) {
        // The adapter has already updated the star and count locally, and the response is handled
        // by a default observer.
        mDataManager.updateCommentStarState(id, starState).subscribe(BaseObserver())
    }
}
