/*
 * Base for ListView-style adapters over a fixed list, where subclasses write only convert to fill
 * one row. getView reuses the holder stored in a recycled row's tag, or inflates a new row when
 * there is none. It then passes the item and its position to convert. The holder caches child
 * views by id, so repeated binds of a reused row skip findViewById.
 */
package com.priralia.ui.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.priralia.base.utils.GlideUtil
import org.jetbrains.anko.imageResource

abstract class SuperAdapter<T>(
    private val context: Context,
    private val list: List<T>,
    private val itemLayoutId: Int
) : BaseAdapter() {
    private val layoutInflater: LayoutInflater

    init {
        layoutInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position:Int): Any = list[position] as Any

    /**
     * Item ids are simply the positions.
     */
    override fun getItemId(position:Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder = getViewHolder(convertView, parent)
        // Any exception thrown while binding is printed and swallowed, so the row is still
        // returned, possibly only partly filled.
        try {
            convert(viewHolder, getItem(position) as T, position)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return viewHolder.convertView
    }

    abstract fun convert(holder: ViewHolder, item: T, position: Int)

    private fun getViewHolder(convertView: View?, parent: ViewGroup?): ViewHolder {
        return ViewHolder.getHolder(context, itemLayoutId, convertView, parent)
    }

    class ViewHolder(context: Context, resLayoutId: Int, parent: ViewGroup?) {
        private val views: SparseArray<View?>
        val convertView: View

        /**
         * Looks a view up once and caches it by id. The cast is unchecked, so asking for the wrong
         * view type fails where the result is assigned.
         */
        private fun <T : View> getItemView(viewId: Int): T {
            var view = views[viewId]
            if (view == null) {
                view = convertView.findViewById(viewId)
                views.put(viewId, view)
            }
            return view as T
        }

        /**
         * Each setter returns the holder, so calls can be chained inside convert.
         */
        fun setTextView(viewId: Int, text: String): ViewHolder {
            val textView : TextView = getItemView(viewId)
            textView.text = text
            return this
        }

        fun setImageRes(viewId: Int, drawableId: Int): ViewHolder {
            val imageView : ImageView = getItemView(viewId)
            imageView.imageResource = drawableId
            return this
        }

        fun setImageGlide(viewId: Int, url: String): ViewHolder {
            val imageView : ImageView = getItemView(viewId)
            GlideUtil.setImage(imageView,url)
            return this
        }

        companion object {
            fun getHolder(
                context: Context,
                resLayoutId: Int,
                convertView: View?,
                parent: ViewGroup?
            ): ViewHolder {
                // A recycled row carries its holder in its tag, set in init below, so reuse relies
                // on rows inflated by this class.
                return if (convertView == null) {
                    ViewHolder(context, resLayoutId, parent)
                } else {
                    convertView.tag as ViewHolder
                }
            }
        }

        init {
            views = SparseArray()
            // attachToRoot is false because the list view adds the row itself; parent only
            // supplies layout params.
            convertView = LayoutInflater.from(context).inflate(resLayoutId, parent, false)
            convertView.tag = this
        }
    }

}
