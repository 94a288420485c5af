/*
 * Binds ListSubject beans to rows showing an image, title, content count and a collect star with
 * its label. Each bind sets the views from the bean and attaches two click handlers. A tap on the
 * row reports the bean's type and id. A tap on the collect area flips the bean's collectState,
 * redraws the star and label colour, then reports the id with the new state. Because the bean
 * itself is changed, a later rebind shows the toggled state.
 */
package com.priralia.ui.component.subjectListView

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.priralia.base.entity.ListSubject
import com.priralia.base.utils.GlideUtil
import com.priralia.ui.R
import com.priralia.ui.adapter.SuperRvAdapter
import com.priralia.ui.widget.RoundImageView

import org.jetbrains.anko.onClick

class SubjectListAdapter(context: Context) : SuperRvAdapter<ListSubject>(context) {
    private var mOnItemClickListener: ((Int, Int) -> Unit)? = null
    /**
     * Internal rather than private, so other code in the same module can read or replace it
     * directly, not only through onCollectClick.
     */
    internal var mOnCollectClickListener: ((Int, Boolean) -> Unit)? = null

    fun onItemClick(listener: (Int, Int) -> Unit) {
        this.mOnItemClickListener = listener
    }

    fun onCollectClick(listener: (Int, Boolean) -> Unit) {
        this.mOnCollectClickListener = listener
    }

    /**
     * Every row uses the same layout, whatever the view type.
     */
    override fun getItemLayoutID(viewType: Int): Any = R.layout.subject_list_item
    @SuppressLint("SetTextI18n")
    override fun onBindDataToView(
        holder: SuperRvViewHolder,
        bean: ListSubject,
        position: Int
    ) {
        // Views are looked up again on every bind, and the click handlers are replaced, so a
        // recycled row always acts on its current bean.
        holder.itemView.apply {
            val imageView: RoundImageView = findViewById(R.id.subject_list_item_image_iv)
            GlideUtil.setImage(imageView, bean.image)
            val titleTv: TextView = findViewById(R.id.subject_list_item_title_tv)
            titleTv.text = bean.title
            val countTv: TextView = findViewById(R.id.subject_list_item_count_tv)
            // For example, a totalCount of 12 is shown as "共包含12条内容".
            countTv.text = "共包含${bean.totalCount}条内容"
            val collectIv: ImageView = findViewById(R.id.subject_list_item_collect_iv)
            collectIv.setImageResource(if (bean.collectState)
                R.mipmap.order_star_checked else R.mipmap.order_star_unchecked)
            val collectTv: TextView = findViewById(R.id.subject_list_item_collect_tv)
            collectTv.setTextColor(ContextCompat.getColor(context, if (bean.collectState)
                R.color.skyblue else R.color.gray_text))
            // Passes type before id, matching the (Int, Int) order that SubjectListView forwards.
            onClick {
                mOnItemClickListener?.invoke(bean.type, bean.id)
            }
            val collectLayout: LinearLayout = findViewById(R.id.subject_list_item_collect_ll)
            collectLayout.onClick {
                // Toggle locally first so the star and label update immediately
                bean.collectState = !bean.collectState
                collectIv.setImageResource(if (bean.collectState)
                    R.mipmap.order_star_checked else R.mipmap.order_star_unchecked)

                collectTv.setTextColor(ContextCompat.getColor(context, if (bean.collectState)
                    R.color.skyblue else R.color.gray_text))
                // Called after the toggle, so it reports the new state: a bean that was false
                // reports true.
                mOnCollectClickListener?.invoke(bean.id, bean.collectState)
            }
        }
    }
}
