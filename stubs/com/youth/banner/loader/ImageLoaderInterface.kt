// Stands in for Banner 1.x's com.youth.banner.loader.ImageLoaderInterface (not served): makes and
// fills the view of one banner page.
package com.youth.banner.loader

import android.content.Context
import android.view.View

interface ImageLoaderInterface<T : View> {
    fun displayImage(context: Context, path: Any, imageView: T)

    fun createImageView(context: Context): T
}
