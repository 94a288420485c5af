// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary.MNImageBrowser): a full-screen dialog that
// pages through the images with the given ImageEngine; a tap closes it.
package com.maning.imagebrowserlibrary

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class MNImageBrowser private constructor(private val context: Context) {
    private var position = 0
    private var engine: ImageEngine? = null
    private var images: List<String> = emptyList()

    companion object {
        @JvmStatic
        fun with(context: Context) = MNImageBrowser(context)
    }

    fun setCurrentPosition(position: Int) = apply { this.position = position }
    fun setImageEngine(engine: ImageEngine) = apply { this.engine = engine }
    fun setImageList(images: ArrayList<String>) = apply { this.images = images }

    /**
     * The view is not used here, so there is no opening animation from it, and the engine always
     * gets a null progressView, unlike MNImageBrowser, which passes a progress view for loading.
     */
    fun show(view: View) {
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = ViewPager(context)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size
            override fun isViewFromObject(v: View, o: Any) = v === o
            override fun instantiateItem(container: ViewGroup, pos: Int): Any {
                val iv = ImageView(context)
                iv.setOnClickListener { dialog.dismiss() }
                engine?.loadImage(context, images[pos], iv, null)
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return iv
            }
            override fun destroyItem(container: ViewGroup, pos: Int, o: Any) = container.removeView(o as View)
        }
        pager.currentItem = position
        dialog.setContentView(pager)
        dialog.show()
    }
}
