// Stands in for MarqueeView's com.gongwen.marqueen.MarqueeFactory (not served): turns each data item
// into the view a MarqueeView flips through.
package com.gongwen.marqueen

import android.content.Context
import android.view.View

abstract class MarqueeFactory<T : View, E>(protected val mContext: Context) {

    val marqueeViews = ArrayList<T>()
    val datas = ArrayList<E>()

    protected abstract fun generateMarqueeItemView(data: E): T

    fun setData(datas: List<E>) {
        this.datas.clear()
        this.datas.addAll(datas)
        marqueeViews.clear()
        datas.mapTo(marqueeViews) { generateMarqueeItemView(it) }
    }
}
