/*
 * Base for RecyclerView adapters whose items live in one mutable list. Subclasses give the item
 * layout for each view type and bind each bean in onBindDataToView. onCreateViewHolder accepts
 * either a layout id to inflate or a ready View. The holder caches child views by id, and its
 * setters quietly skip ids the item lacks. The mutators each refresh the whole list through
 * notifyDataSetChanged. The companion replays a fall-down layout animation on a RecyclerView.
 */
package com.priralia.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.priralia.base.utils.GlideUtil
import com.priralia.ui.R
import java.util.ArrayList

abstract class SuperRvAdapter<T>(private val mContext: Context, private val mBeans: MutableList<T> = ArrayList()) :
    RecyclerView.Adapter<SuperRvAdapter<T>.SuperRvViewHolder>() {

    /***
     * 获取子View的LayoutId或View
     */
    abstract fun getItemLayoutID(viewType: Int): Any

    private var mLastAnimatedPosition = -1

    private var mAnimateItems = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperRvViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val view:View
        // An Int is inflated as a layout resource, a View is used as it is, and any other type
        // throws.
        view = if (getItemLayoutID(viewType) is Int) {
            inflater.inflate(getItemLayoutID(viewType) as Int, parent, false)
        } else if (getItemLayoutID(viewType) is View) {
            getItemLayoutID(viewType) as View
        } else {
            throw RuntimeException("传入Item对象类型错误")
        }
        return SuperRvViewHolder(view)
    }

    override fun onBindViewHolder(holder: SuperRvViewHolder, position: Int) {
        // Binds straight from the live backing list, so the position must be valid for that list
        // at bind time.
        onBindDataToView(holder, beans[position], position)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    /**
     * 将数据绑定到View
     */
    protected abstract fun onBindDataToView(holder: SuperRvViewHolder, bean: T, position: Int)

    fun add(bean: T) {
        mBeans.add(bean)
        notifyDataSetChanged()
    }

    /**
     * With isRefresh set, the old items are dropped first. For example, 3 old items plus a page of
     * 10 gives 10; without isRefresh it gives 13.
     */
    fun addAll(beans: List<T>,isRefresh:Boolean = false) {
        if (isRefresh){
            mBeans.clear()
        }
        mBeans.addAll(beans)
        notifyDataSetChanged()
    }

    /**
     * Only the first equal element is removed. If nothing matches, the list stays the same but a
     * full refresh still happens.
     */
    fun remove(bean: T) {
        mBeans.remove(bean)
        notifyDataSetChanged()
    }

    fun clear() {
        mBeans.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so changing it needs a notify call to show.
     */
    val beans: MutableList<T>
        get() = mBeans

    inner class SuperRvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mViews :SparseArray<View> = SparseArray()

        /**
         * Returns null when the id is not in this item view. A cached null reads as absent, so a
         * missing id is looked up again on each call.
         */
        fun <T : View> getView(viewId: Int): T? {
            var t: View? = mViews[viewId]
            if (t == null) {
                t = itemView.findViewById<T>(viewId)
                mViews.put(viewId, t)
            }
            return t as T?
        }

        /**
         * Each setter does nothing when the view is not found.
         */
        fun setText(viewId: Int, text: String) {
            val textView: TextView? = getView(viewId)
            textView?.text = text
        }

        fun setImage(viewId: Int, resId: Int) {
            val imageView: ImageView? = getView(viewId)
            imageView?.setImageResource(resId)
        }

        fun setImage(viewId: Int, bitmap: Bitmap) {
            val imageView: ImageView? = getView(viewId)
            imageView?.setImageBitmap(bitmap)
        }

        fun setImage(viewId: Int, url : String){
            val imageView: ImageView? = getView(viewId)
            if (imageView!=null){
                GlideUtil.setImage(imageView,url)
            }
        }
    }

    companion object {

        fun showAnim(recyclerView: RecyclerView) {
            // The animation is loaded only when none is set, so an existing layout animation is
            // kept. Later calls only schedule it again for the next layout pass.
            if (recyclerView.layoutAnimation == null) {
                recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(recyclerView.context, R.anim.rv_layout_fall_down_anim)
            }
            recyclerView.scheduleLayoutAnimation()
        }
    }

}
