/*
 * Shows the profession list and routes the choice by how the page was opened. After openPublish,
 * the choice opens the demand or service publish form. After open, it is posted on EventBus for
 * the editing page. In every case the picker then closes itself.
 */
package com.priralia.sj.publish.component

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

import com.priralia.base.entity.options.Profession
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.event.PublishProfessionSaveEvent
import com.priralia.sj.publish.demand.PublishDemandActivity
import com.priralia.sj.publish.service.PublishServiceActivity

import kotlinx.android.synthetic.main.publish_profession_activity.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * 选择所属行业：发布入口（先选行业再填表）或编辑时修改行业
 */
class PublishProfessionActivity : BaseActivity() {

    companion object {
        private const val INTENT_TYPE = "type"
        private const val INTENT_PROFESSION = "profession"

        /**
         * 发布入口，type 1 为需求，2 为服务
         */
        fun openPublish(context: Context, type: Int) {
            context.startActivity<PublishProfessionActivity>(INTENT_TYPE to type)
        }

        /**
         * 编辑时修改，选择结果通过 PublishProfessionSaveEvent 回传
         */
        fun open(context: Context, profession: String) {
            context.startActivity<PublishProfessionActivity>(INTENT_PROFESSION to profession)
        }
    }

    override fun attachLayoutId(): Int = R.layout.publish_profession_activity

    override fun initView() {
        // openPublish passes a type and no profession; open passes a profession and no type, which
        // reads as 0 here.
        val type = mContext.intent.getIntExtra(INTENT_TYPE, 0)
        val profession = mContext.intent.getStringExtra(INTENT_PROFESSION) ?: ""

        publish_profession_rv.layoutManager = LinearLayoutManager(mContext)
        // The current profession is passed as the pre-selected item, and the callback's first
        // entry is the chosen name.
        publish_profession_rv.adapter = PublishRightRvAdapter(mContext, Profession.getProfessionNameList(), mutableListOf(profession), 1) {
            // Types 1 and 2 go on to the matching publish form; any other value, including the
            // missing 0, posts the choice back through EventBus.
            when (type) {
                1 -> PublishDemandActivity.open(mContext, it[0])
                2 -> PublishServiceActivity.open(mContext, it[0])
                else -> EventBus.getDefault().post(PublishProfessionSaveEvent(it[0]))
            }
            // Closes the picker on every path, so Back from the publish form does not return to
            // it.
            finish()
        }
    }

    override fun fetchData() {}
}
