/*
 * Spaces a two-column grid evenly by adapter position.
 */
package com.priralia.sj.index.component

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.priralia.base.utils.ScreenUtil

/**
 * 专题两列网格的间距：列间留白，第一行以下每行上方留白
 */
class IndexSubjectRvItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val space = ScreenUtil.dp2px(5)
        // Even positions pad right and odd ones pad left, so the gap between columns is two
        // spaces, the same as the row gap. E.g. position 3 gets left = space and top = 2 × space.
        if (position % 2 == 0) outRect.right = space else outRect.left = space
        if (position >= 2) outRect.top = space * 2
    }
}
