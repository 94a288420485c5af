// Stands in for Banner 1.x's com.youth.banner.loader.ImageLoader (not served): a loader whose page
// view is a plain ImageView.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader : ImageLoaderInterface<ImageView> {
    override fun createImageView(context: Context): ImageView =
        ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
}
