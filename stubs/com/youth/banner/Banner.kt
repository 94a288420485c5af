// Stands in for Banner 1.x's com.youth.banner.Banner (not served; the 2.x on Central is androidx):
// a ViewPager with one page per image, each page's view made and filled by the image loader.
package com.youth.banner

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.youth.banner.loader.ImageLoaderInterface

/**
 * Unlike Banner 1.x, which is a frame around its own pager and loops and auto-plays the pages on
 * start(), this stub is the pager itself and start() only sets an adapter.
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var images: List<*> = emptyList<Any>()
    private var imageLoader: ImageLoaderInterface<View>? = null

    fun setImages(imageUrls: List<*>): Banner {
        images = imageUrls
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun setImageLoader(imageLoader: ImageLoaderInterface<*>): Banner {
        this.imageLoader = imageLoader as ImageLoaderInterface<View>
        return this
    }

    fun start(): Banner {
        adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val loader = imageLoader!!
                val view = loader.createImageView(context)
                loader.displayImage(context, images[position]!!, view)
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        return this
    }
}
