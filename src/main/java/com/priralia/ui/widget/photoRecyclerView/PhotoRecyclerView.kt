/*
 * Sets up the photo grid with three columns, its own PhotoAdapter, a touch helper and item
 * spacing, and exposes the adapter's list and delete-icon flag to callers. Each write changes the
 * adapter's list and then calls notifyDataSetChanged.
 */
package com.priralia.ui.widget.photoRecyclerView

import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.ScrollView
import com.luck.picture.lib.entity.LocalMedia
import com.priralia.base.utils.ScreenUtil

class PhotoRecyclerView :RecyclerView {

    private lateinit var mAdapter: PhotoAdapter

    constructor(context: Context, attrs: AttributeSet):super(context, attrs) {
        initView()
    }

    constructor(context: Context):super(context){
        initView()
    }

    private fun initView(){
        layoutManager = GridLayoutManager(context, 3)
        itemAnimator = DefaultItemAnimator()
        overScrollMode = ScrollView.OVER_SCROLL_NEVER
        mAdapter = PhotoAdapter()
        adapter = mAdapter

        PhotoItemTouchHelper(mAdapter).attachToRecyclerView(this)

        val space = ScreenUtil.dp2px(4)
        addItemDecoration(PhotoItemDecoration(space))
    }

    fun setData(data: List<LocalMedia>) {
        // Clearing and refilling keeps the same list object that the adapter and getLocalMediaList
        // hand out.
        mAdapter.list.clear()
        mAdapter.list.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    fun addData(data: List<LocalMedia>) {
        // Nothing caps the total here; the adapter still shows at most nine.
        mAdapter.list.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    fun getLocalMediaList(): List<LocalMedia> {
        // Returns the adapter's own list, not a copy, so edits made through it reach the grid
        // without any notify call.
        return mAdapter.list
    }

    fun getDeleteIconIsShown(): Boolean{
        return mAdapter.deleteVisible
    }


    fun hideDeleteIcon(){
        mAdapter.deleteVisible = false
        mAdapter.notifyDataSetChanged()
    }

}
