/*
 * Shows a plain web page. open stores the URL in the intent extra that getUrl returns, and the
 * page is placed in the layout's container. Each page title reported by the chrome client is shown
 * in the title bar. The class is open, so subclasses can keep this setup and override single
 * hooks.
 */
package com.priralia.sj.web

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.priralia.sj.R
import kotlinx.android.synthetic.main.simple_web_activity.*
import org.jetbrains.anko.startActivity

open class SimpleWebActivity : BaseAgentWebActivity() {
    companion object {
        private const val INTENT_URL = "url"
        fun open(context: Context, url: String) {
            context.startActivity<SimpleWebActivity>(INTENT_URL to url)
        }
    }

    override fun getAgentWebParent(): ViewGroup {
        return simple_web_container_ll
    }

    override fun getUrl(): String? {
        return mContext.intent.getStringExtra(INTENT_URL)
    }

    override fun getWebChromeClient(): WebChromeClient? {
        return object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // A null title shows a fixed placeholder instead.
                simple_web_title_bar.setTitle(title ?: "无标题网页")
            }
        }
    }

    override fun attachLayoutId(): Int = R.layout.simple_web_activity

    override fun initView() {
    }

    override fun fetchData() {}

}
