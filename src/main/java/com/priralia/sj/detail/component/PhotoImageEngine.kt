/*
 * Loads each image the photo browser requests by passing its url and target ImageView to
 * GlideUtil, ignoring the context and extra view.
 */
package com.priralia.sj.detail.component

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.maning.imagebrowserlibrary.ImageEngine
import com.priralia.base.utils.GlideUtil

internal object PhotoImageEngine : ImageEngine {
    override fun loadImage(context: Context?, url: String, imageView: ImageView, view: View?) {
        GlideUtil.setImage(imageView, url)
    }

}
