/*
 * Loads an image into a view through Glide, which ties the request to that view.
 */
package com.priralia.base.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtil {
    /**
     * 加载网络图片或本地文件路径
     */
    fun setImage(iv: ImageView, url: String) {
        Glide.with(iv).load(url).into(iv)
    }
}
