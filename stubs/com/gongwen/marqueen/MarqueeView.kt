// Stands in for MarqueeView's com.gongwen.marqueen.MarqueeView (not served): a ViewFlipper over the
// views of a MarqueeFactory; tapping a view reports it with its data item and position.
package com.gongwen.marqueen

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ViewFlipper
import com.gongwen.marqueen.util.OnItemClickListener

open class MarqueeView<T : View, E> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    private var onItemClickListener: OnItemClickListener<T, E>? = null

    fun setMarqueeFactory(factory: MarqueeFactory<T, E>) {
        removeAllViews()
        factory.marqueeViews.forEachIndexed { i, view ->
            view.setOnClickListener { onItemClickListener?.onItemClickListener(view, factory.datas[i], i) }
            addView(view)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T, E>) {
        onItemClickListener = listener
    }
}
