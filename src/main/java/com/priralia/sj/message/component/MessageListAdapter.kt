/*
 * Binds each Message into the message_item layout, whose root the code casts to SwipeMenuLayout.
 * Tapping a row opens the message's linkUrl. Tapping delete closes the swipe menu, reports the id,
 * removes the item locally and redraws. One swipe flag is shared by all rows, and setSwipeEnable
 * rebinds the rows so every visible one picks up the new value.
 */
package com.priralia.sj.message.component

import android.content.Context
import android.graphics.Color
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.priralia.base.entity.Message
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.sj.web.SimpleWebActivity
import com.priralia.ui.adapter.SuperRvAdapter
import kotlinx.android.synthetic.main.message_item.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.onClick

class MessageListAdapter(context: Context) : SuperRvAdapter<Message>(context) {
    /**
     * Starts false, so a list must call setSwipeEnable(true) to allow swiping.
     */
    private var mSwipeEnable = false


    override fun getItemLayoutID(viewType: Int): Any {
        return R.layout.message_item
    }

    override fun onBindDataToView(
        holder: SuperRvViewHolder,
        bean: Message,
        position: Int
    ) {
        holder.itemView.apply {
            // Rows are recycled, so the background is reset on every bind.
            backgroundColor = Color.TRANSPARENT
            message_title_tv.text = bean.title
            message_comment_tv.text = bean.comment
            message_date_tv.text = bean.createAt
            GlideUtil.setImage(message_icon_iv, bean.icon)
            // Listeners are replaced on every bind, so a recycled row always acts on its current
            // bean.
            message_item_rl.onClick {
                SimpleWebActivity.open(context, bean.linkUrl)
            }
            message_item_delete_tv.onClick {
                (this@apply as SwipeMenuLayout).quickClose()
                // The id is reported before the item is removed; removal still happens when no
                // listener is set.
                mOnDeleteMessageClickListener?.invoke(bean.id)
                remove(bean)
                notifyDataSetChanged()
            }
            (this@apply as SwipeMenuLayout).isSwipeEnable = mSwipeEnable
        }
    }

    var mOnDeleteMessageClickListener: ((id: Long) -> Unit)? = null

    fun setSwipeEnable(swipeEnable: Boolean) {
        mSwipeEnable = swipeEnable
        notifyDataSetChanged()
    }
}
