/*
 * List adapter for ListSubject items: each row shows an image, a title and a total-count line, and
 * a tap passes the subject's type and id to the onItemClick listener.
 */
package com.priralia.sj.index.component

import android.annotation.SuppressLint
import android.content.Context

import com.priralia.base.entity.ListSubject
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.ui.adapter.SuperRvAdapter

import kotlinx.android.synthetic.main.index_subject_item.view.*
import org.jetbrains.anko.onClick

class IndexSubjectRvAdapter(context: Context) : SuperRvAdapter<ListSubject>(context) {

    /**
     * Null until onItemClick is set, so taps are ignored before then.
     */
    private var mOnItemClickListener: ((type: Int, id: Int) -> Unit)? = null

    fun onItemClick(listener: (type: Int, id: Int) -> Unit) {
        mOnItemClickListener = listener
    }

    override fun getItemLayoutID(viewType: Int): Any = R.layout.index_subject_item

    @SuppressLint("SetTextI18n")
    override fun onBindDataToView(holder: SuperRvViewHolder, bean: ListSubject, position: Int) {
        with(holder.itemView) {
            GlideUtil.setImage(index_subject_item_icon_iv, bean.image)
            index_subject_item_title_tv.text = bean.title
            // The count text is a fixed template built around totalCount, which is why the i18n
            // lint warning is suppressed.
            index_subject_item_count_tv.text = "共包含${bean.totalCount}条内容"
            onClick {
                mOnItemClickListener?.invoke(bean.type, bean.id)
            }
        }
    }

}
