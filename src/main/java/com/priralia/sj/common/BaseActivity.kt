/*
 * Gives every page the same startup order and keeps AppManager's stack in step with the activity
 * lifecycle.
 */
package com.priralia.sj.common

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.priralia.base.common.AppManager

/**
 * 所有页面的基类：设置布局 → initView → fetchData
 */
abstract class BaseActivity : AppCompatActivity() {

    protected lateinit var mContext: Activity

    abstract fun attachLayoutId(): Int

    abstract fun initView()

    abstract fun fetchData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 先入栈，加载框等才能取到当前页面
        AppManager.addActivity(this)
        setContentView(attachLayoutId())
        // Set after setContentView but before initView, so subclasses can use it from initView
        // onward.
        mContext = this
        initView()
        fetchData()
    }

    override fun onDestroy() {
        // Removed before super.onDestroy, so the page leaves the stack as soon as its teardown
        // starts.
        AppManager.removeActivity(this)
        super.onDestroy()
    }
}
