/*
 * A RecyclerView that sets itself up: both constructors call initView, which installs a vertical
 * LinearLayoutManager and a ToolListAdapter, so the list shows the tool goods without any outside
 * setup.
 */
package com.priralia.sj.tool.component

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class ToolListView: RecyclerView {

    private lateinit var mAdapter: ToolListAdapter

    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        layoutManager = LinearLayoutManager(context)
        mAdapter = ToolListAdapter(context)
        adapter = mAdapter
    }
}
