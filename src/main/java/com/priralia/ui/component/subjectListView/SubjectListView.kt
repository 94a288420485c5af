/*
 * Shows a vertical list of subjects and relays item and collect clicks from its SubjectListAdapter
 * to listeners registered on the view. The adapter is built once in initView. addData appends or
 * refreshes rows, and updateCollectState sets one subject's collect flag by id and redraws the
 * list.
 */
package com.priralia.ui.component.subjectListView

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

import com.priralia.base.entity.ListSubject
import com.priralia.ui.widget.SmartRecyclerView

class SubjectListView : SmartRecyclerView {
    private var mOnItemClickListener: ((Int, Int) -> Unit)? = null
    private var mOnCollectClickListener: ((Int, Boolean) -> Unit)? = null
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    /**
     * The adapter callbacks read the listener fields only when a click happens, so onItemClick and
     * onCollectClick may be called before or after construction.
     */
    private fun initView() {
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@SubjectListView.context)
        }
        recyclerView?.apply {
            adapter = SubjectListAdapter(this@SubjectListView.context).apply {
                onItemClick { type, id ->
                    mOnItemClickListener?.invoke(type, id)
                }
                onCollectClick { id, collectState ->
                    mOnCollectClickListener?.invoke(id, collectState)
                }
            }
        }
    }

    /**
     * With the default isRefresh of false, callers that omit it pass false to addAll.
     */
    fun addData(list: List<ListSubject>, isRefresh: Boolean = false) {
        (recyclerView?.adapter as? SubjectListAdapter)?.addAll(list, isRefresh)
        renderEmptyView()
    }

    /**
     * If no bean has this id, the list is still redrawn but no bean changes.
     */
    fun updateCollectState(id: Int, collectState: Boolean) {
        (recyclerView?.adapter as? SubjectListAdapter)?.apply {
            beans.find { it.id == id }?.apply {
                this.collectState = collectState
            }
        }?.notifyDataSetChanged()
    }

    /**
     * Each call replaces the previous listener.
     */
    fun onItemClick(listener: (Int, Int) -> Unit) {
        this.mOnItemClickListener = listener
    }

    fun onCollectClick(listener: (Int, Boolean) -> Unit) {
        this.mOnCollectClickListener = listener
    }
}
