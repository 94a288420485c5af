/*
 * Builds one grid tile in code: an outer FrameLayout holds an inner FrameLayout, whose first child
 * is a center-cropped image and whose second is a delete icon pinned to the top-end corner.
 * PhotoAdapter and PhotoViewHolder find these children by index, so the add order is part of their
 * contract.
 */
package com.priralia.ui.widget.photoRecyclerView

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.priralia.base.utils.ScreenUtil
import com.priralia.ui.R

class PhotoItemView : FrameLayout {
    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initView()
    }

    private fun initView() {
        this.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val photoLayout = FrameLayout(context)
        // PhotoViewHolder replaces this MATCH_PARENT with a fixed square size.
        photoLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val imageView = ImageView(photoLayout.context)
        imageView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(R.mipmap.mm_photo)
        photoLayout.addView(imageView)

        val ivDelete = ImageView(photoLayout.context)
        val deleteLayoutParams = FrameLayout.LayoutParams(ScreenUtil.dp2px(32),ScreenUtil.dp2px(32))
        deleteLayoutParams.gravity = Gravity.TOP or Gravity.END //右上对齐
        ivDelete.layoutParams = deleteLayoutParams
        // The 32dp box keeps 8dp of padding on its left and bottom, which leaves a 24dp area for
        // the icon tucked into the corner.
        ivDelete.setPadding(ScreenUtil.dp2px(8), 0, 0, ScreenUtil.dp2px(8))
        ivDelete.setImageResource(R.mipmap.photo_recycler_view_delete)
        photoLayout.addView(ivDelete)

        addView(photoLayout)

    }
}
