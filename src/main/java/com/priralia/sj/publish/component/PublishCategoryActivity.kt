/*
 * Shows a two-column category picker: the left list holds the names from
 * Category.getCategoryNameList() and the right list holds the names returned for the chosen left
 * entry. A string list passed through the intent sets the starting left choice and the starting
 * right selection. Both adapters report changes through callbacks that update the shared
 * rightValue. The save button posts rightValue in an event and closes the screen.
 */
package com.priralia.sj.publish.component

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

import com.priralia.base.common.Res
import com.priralia.base.entity.options.Category
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.event.PublishCategorySaveEvent

import kotlinx.android.synthetic.main.publish_category_activity.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class PublishCategoryActivity : BaseActivity() {

    companion object {
        private const val INTENT_CATEGORY_LIST = "categoryList"

        fun open(context: Context, categoryList: List<String>) {
            context.startActivity<PublishCategoryActivity>(
                    INTENT_CATEGORY_LIST to categoryList
            )
        }
    }

    override fun attachLayoutId(): Int = R.layout.publish_category_activity

    override fun initView() {
        publish_category_left_rv.layoutManager = LinearLayoutManager(mContext)
        publish_category_right_rv.layoutManager = LinearLayoutManager(mContext)

        var leftList: List<String> = Category.getCategoryNameList()
        // An empty left list leaves the starting left choice as an empty string.
        var leftValue = if (leftList.isNotEmpty()) leftList[0] else ""
        var rightList: List<String> = getRightData(leftValue)
        var rightValue = listOf<String>()

        val categoryList: ArrayList<String> = mContext.intent.getStringArrayListExtra(INTENT_CATEGORY_LIST)
        // A non-empty incoming list sets the left choice from its first entry and uses the whole
        // list as the right selection.
        if (categoryList.isNotEmpty()) {
            leftValue = Category.getPCategoryName(categoryList[0])
            rightList = getRightData(leftValue)
            rightValue = categoryList
        }

        // 初始化左侧列表
        publish_category_left_rv.adapter = PublishLeftRvAdapter(mContext, leftList, leftValue) { leftCategory: String ->
            leftValue = leftCategory
            // Each left choice rebuilds the right adapter from a copy of the current rightValue,
            // so the right selection carries over to the new list.
            rightList = getRightData(leftValue)
            // 重置右侧列表
            publish_category_right_rv.adapter = PublishRightRvAdapter(mContext, rightList, rightValue.toMutableList(), 5) {
                rightValue = it
            }
        }

        // 初始化右侧列表
        publish_category_right_rv.adapter = PublishRightRvAdapter(mContext, rightList, rightValue.toMutableList(), 5) {
            rightValue = it
        }

        publish_category_save_tv.onClick {
            EventBus.getDefault().post(PublishCategorySaveEvent(rightValue))
            finish()
        }
    }

    /**
     * Returns an empty list while Res.categories is empty.
     */
    private fun getRightData(leftValue: String): List<String> {
        return if (Res.categories.isNotEmpty()) {
            Category.getCategoryNameList(leftValue)
        } else {
            listOf()
        }
    }

    /**
     * Left empty because initView builds all data from static sources and the intent.
     */
    override fun fetchData() {

    }

}
