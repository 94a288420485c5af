/*
 * Adds drag reordering to the photo grid. Any position at or past mAdapter.list.size can be
 * neither dragged nor used as a drop target. Each move updates the list and notifies the adapter.
 * When a drag ends, deleteVisible is set and the whole adapter rebinds.
 */
package com.priralia.ui.widget.photoRecyclerView

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * 长按拖动排序图片（“添加”格不可拖动）；拖动时放大，松手后复原并显示删除按钮。
 */
class PhotoItemTouchHelper(adapter: PhotoAdapter) : ItemTouchHelper(PhotoCallback(adapter)) {

    private class PhotoCallback(private val mAdapter: PhotoAdapter) : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Returning 0 disables dragging for that holder. With 3 photos, the cell at position 3
            // stays fixed.
            if (viewHolder.adapterPosition >= mAdapter.list.size) return 0
            return makeMovementFlags(UP or DOWN or LEFT or RIGHT, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            // Refusing targets past the last photo keeps the extra cell at the end.
            if (to >= mAdapter.list.size) return false
            // Remove-then-insert moves one item. Dragging from 0 to 2 turns [a, b, c] into [b, c,
            // a].
            mAdapter.list.add(to, mAdapter.list.removeAt(from))
            mAdapter.notifyItemMoved(from, to)
            return true
        }

        /**
         * The swipe flags are 0, so swiping never triggers this.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ACTION_STATE_DRAG) {
                (viewHolder as PhotoViewHolder).onChecked()
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            (viewHolder as PhotoViewHolder).onClear()
            // 重新绑定：显示删除按钮，且删除按钮拿到交换后的位置
            mAdapter.deleteVisible = true
            // Posting defers the full rebind until after clearView has returned.
            recyclerView.post { mAdapter.notifyDataSetChanged() }
        }
    }
}
