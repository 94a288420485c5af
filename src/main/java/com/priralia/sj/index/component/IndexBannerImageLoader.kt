/*
 * Banner image loader: it treats each item as a Banner, loads its image with GlideUtil and makes a
 * tap open its link in SimpleWebActivity.
 */
package com.priralia.sj.index.component

import android.content.Context
import android.widget.ImageView

import com.priralia.base.entity.options.Banner
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.web.SimpleWebActivity
import com.youth.banner.loader.ImageLoader

import org.jetbrains.anko.onClick

class IndexBannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        // Items given to the banner must be Banner objects, because any other type fails this
        // cast.
        val banner = path as Banner
        GlideUtil.setImage(imageView, banner.image)
        imageView.onClick {
            SimpleWebActivity.open(context, banner.linkUrl)
        }
    }

}
