/*
 * Shows a bottom sheet with a multi-select list and hands back the confirmed choices. showWithAnim
 * sets up the window and list each time it is called. It tracks the adapter's latest selection in
 * a local variable and delivers it, ordered by mSort, when confirm is tapped.
 */
package com.priralia.sj.publish.component

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.priralia.sj.R
import kotlinx.android.synthetic.main.publish_select_dialog.*
import org.jetbrains.anko.onClick

/**
 * 底部多选弹窗；确认后按 mSort 的固定顺序回传选中项
 */
open class PublishSelectDialog(private val mContext: Context, private val mTitle: String, private val mOptions: List<String>, private val mSort: (Set<String>) -> List<String>) : Dialog(mContext, R.style.BaseDialog) {

    @SuppressLint("InflateParams")
    fun showWithAnim(checked: List<String>, listener: (List<String>) -> Unit) {
        // The content view is set on every call, and the synthetic view lookups below only work
        // after it exists.
        this.setContentView(LayoutInflater.from(mContext).inflate(R.layout.publish_select_dialog, null))
        this.window!!.setWindowAnimations(R.style.BaseDialog_BottomAnimation)
        this.window!!.setGravity(Gravity.BOTTOM)
        this.show()
        this.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Starts as the given list, so confirming without any change returns the original choices.
        var checkedList: List<String> = checked
        publish_select_dialog_title_tv.text = mTitle
        publish_select_dialog_rv.layoutManager = LinearLayoutManager(mContext)
        publish_select_dialog_rv.adapter = PublishRightRvAdapter(mContext, mOptions, checked.toMutableList(), mOptions.size) {
            // Each change from the adapter replaces the snapshot with a copy of its current list.
            checkedList = it.toList()
        }

        publish_select_dialog_confirm_tv.onClick {
            // Turning the list into a set drops duplicates, and mSort then fixes the output order
            // whatever the tap order was.
            listener(mSort(checkedList.toSet()))
            this@PublishSelectDialog.dismiss()
        }
    }
}
