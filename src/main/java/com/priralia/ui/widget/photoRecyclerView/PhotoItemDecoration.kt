/*
 * Gives every cell the same margin on all four sides, so neighbouring cells end up 2*space apart.
 * For example, space 8 leaves 16 px between them.
 */
package com.priralia.ui.widget.photoRecyclerView

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 图片格四周留 space 像素的间距。
 */
class PhotoItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
