/*
 * Gives each tile's inner layout a fixed square size; onChecked swaps it for a slightly larger
 * square and onClear restores it.
 */
package com.priralia.ui.widget.photoRecyclerView

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.priralia.base.utils.ScreenUtil

class PhotoViewHolder(private val mItemView: ViewGroup):RecyclerView.ViewHolder(mItemView) {

    private val itemSize: Int//图片宽高
    private val checkSize: Int //拖拽变大后的宽高

    init {
        // For example, if the first screen-size value is 1080 and dp2px(40) is 120, each tile is
        // (1080 - 120) / 4 = 240px; checkSize adds dp2px(8), say 24, for 264px.
        itemSize = (ScreenUtil.getScreenSize(mItemView.context)[0].toInt() - ScreenUtil.dp2px(40)) / 4
        checkSize = itemSize + ScreenUtil.dp2px(8)
        val photoLayout = mItemView.getChildAt(0)
        photoLayout.layoutParams = FrameLayout.LayoutParams(itemSize, itemSize)
    }

    fun onChecked() {
        val photoLayout = mItemView.getChildAt(0)
        photoLayout.layoutParams = FrameLayout.LayoutParams(checkSize, checkSize)
    }

    fun onClear() {
        val photoLayout = mItemView.getChildAt(0)
        photoLayout.layoutParams = FrameLayout.LayoutParams(itemSize, itemSize)
    }


}
