/*
 * Hosts an inflated layout that puts a fixed customer-care row above a list of Message rows drawn
 * by MessageListAdapter, with swiping left at the adapter's default of off. Both constructors run
 * initView, so the inner views and mAdapter are set before addData can be called. addData hands
 * each batch to the adapter and then asks the list widget to update its empty view.
 */
package com.priralia.sj.message.component

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.priralia.base.entity.Message
import com.priralia.sj.R
import com.priralia.sj.web.SimpleWebActivity
import kotlinx.android.synthetic.main.broadcast_message_list_view.view.*
import kotlinx.android.synthetic.main.message_item.view.*
import org.jetbrains.anko.onClick

class BroadcastMessageListView : FrameLayout {
   /**
    * Set only in initView; addData depends on it being initialised.
    */
   private lateinit var mAdapter: MessageListAdapter


    constructor(context: Context) : super(context) {
        initView();
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView();
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // With a null parent, the root's XML layout params are not applied; the view becomes this
        // frame's child, and the lookups below search inside it.
        addView(LayoutInflater.from(context).inflate(R.layout.broadcast_message_list_view, null))

        // Fixed customer-care entry shown above the message list
        broadcast_message_list_customer_care_layout.message_title_tv.text = "专属客服经理"
        broadcast_message_list_customer_care_layout.message_comment_tv.text = "您想要投放广告位吗？"
        broadcast_message_list_customer_care_layout.message_date_tv.text = "1对1免费咨询"
        broadcast_message_list_customer_care_layout.message_icon_iv.setImageResource(R.mipmap.message_customer_care)

        // The row opens one fixed web page, unrelated to any Message in the list.
        broadcast_message_list_customer_care_layout.message_item_rl.onClick {
            SimpleWebActivity.open(context, "http://www.app.example/h5/client.html")

        }

        // recyclerView is nullable here, so if it is null the layout manager and adapter are
        // silently skipped.
        broadcast_message_list_rv.recyclerView?.layoutManager = LinearLayoutManager(context)
        mAdapter = MessageListAdapter(context)
        broadcast_message_list_rv.recyclerView?.adapter = mAdapter

    }

    /**
     * isRefresh goes unchanged to addAll; the empty-view check runs only after the adapter has the
     * data.
     */
    fun addData(data: List<Message>, isRefresh: Boolean) {
        mAdapter.addAll(data, isRefresh)
        broadcast_message_list_rv.renderEmptyView()
    }
}
