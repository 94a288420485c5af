/*
 * Lists an order's messages and reports which message or reply was tapped. Each row shows an
 * avatar, name, date, text and nested replies. initView builds one CustomTagHandler shared by
 * every row and a SuperRvAdapter that binds each OrderMessage. Row taps and reply taps both reach
 * the same public listener as an id and a nickname. setData replaces the adapter's contents.
 */
package com.priralia.sj.detail.component

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

import com.priralia.base.entity.OrderMessage
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.ui.adapter.SuperRvAdapter

import kotlinx.android.synthetic.main.detail_message_item.view.*
import org.jetbrains.anko.onClick

class DetailMessageView : RecyclerView {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    /**
     * Read at tap time, so it can be set after construction. While it is null, taps are ignored.
     */
    var listener: ((id: Long, nickname: String) -> Unit)? = null

    private fun initView() {
        // A single handler is shared by all rows. It forwards the id and nickname of a tapped
        // reply to listener.
        val commentTagHandler = CustomTagHandler(context, object : CustomTagHandler.OnCommentClickListener {
            override fun onContentClick(id: Long, nickname: String) {
                listener?.invoke(id, nickname)
            }
        })
        adapter = object : SuperRvAdapter<OrderMessage>(context) {
            override fun getItemLayoutID(viewType: Int): Any {
                return R.layout.detail_message_item
            }

            override fun onBindDataToView(holder: SuperRvViewHolder, bean: OrderMessage, position: Int) {
                val item = holder.itemView
                GlideUtil.setImage(item.detail_message_avatar_iv, bean.avatar)
                item.detail_message_nickname_tv.text = bean.nickname
                item.detail_message_date_tv.text = bean.date
                item.detail_message_content_tv.text = bean.content
                // A helper is built on each bind for this row's reply container, so
                // parseCommentList fills it from the current message's replyList.
                DetailReplyHelper(item.context, item.detail_message_reply_ll, commentTagHandler).parseCommentList(bean.replyList)
                // A tap on the whole row reports the parent message, while taps inside replies go
                // through commentTagHandler instead.
                item.onClick {
                    listener?.invoke(bean.id, bean.nickname)
                }
            }
        }
        layoutManager = LinearLayoutManager(context)
    }

    /**
     * 每次取回的都是完整的留言串，所以替换而不是追加
     */
    fun setData(list: List<OrderMessage>) {
        (adapter as SuperRvAdapter<OrderMessage>).addAll(list.toMutableList(), isRefresh = true)
    }
}
