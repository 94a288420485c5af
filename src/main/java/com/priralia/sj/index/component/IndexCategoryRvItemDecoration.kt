/*
 * Gives every grid item, first row included, a top offset of ScreenUtil.dp2px(12) and no
 * horizontal spacing.
 */
package com.priralia.sj.index.component

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.priralia.base.utils.ScreenUtil

/**
 * 行业宫格（每行5个）的间距：每一项上方留白
 */
class IndexCategoryRvItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = ScreenUtil.dp2px(12)
    }
}
