// Stands in for MarqueeView's com.gongwen.marqueen.util.OnItemClickListener (not served).
package com.gongwen.marqueen.util

import android.view.View

interface OnItemClickListener<T : View, E> {
    fun onItemClickListener(mView: T, mData: E, position: Int)
}
