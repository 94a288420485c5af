/*
 * Hosts a web page in a container view supplied by a subclass. It forwards pause, resume and
 * destroy to the web view and sends Back to the page's history first.
 */
package com.priralia.sj.web

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.priralia.sj.common.BaseActivity
import org.jetbrains.anko.matchParent

/**
 * 网页页面基类：子类提供容器、地址和 WebChromeClient
 */
abstract class BaseAgentWebActivity : BaseActivity() {

    protected lateinit var mAgentWeb: AgentWeb

    abstract fun getAgentWebParent(): ViewGroup

    open fun getUrl(): String? = null

    open fun getWebChromeClient(): WebChromeClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // 布局在 super 中设置，之后才能取到容器
        super.onCreate(savedInstanceState)
        // super.onCreate has already run initView and fetchData, so those hooks must not touch
        // mAgentWeb; it is assigned only here.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(getAgentWebParent(), LinearLayout.LayoutParams(matchParent, matchParent))
            .useDefaultIndicator()
            .setWebChromeClient(getWebChromeClient())
            .createAgentWeb()
            .ready()
            .go(getUrl())
    }

    override fun onPause() {
        // The web view is paused before the activity and, in onDestroy, torn down before
        // super.onDestroy.
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    /**
     * back() returns false when the web view has no history, leaving Back to the activity.
     */
    override fun onBackPressed() {
        // 网页能后退时先后退
        if (!mAgentWeb.back()) super.onBackPressed()
    }
}
