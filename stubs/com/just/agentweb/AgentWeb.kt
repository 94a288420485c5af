// Stands in for AgentWeb's com.just.agentweb.AgentWeb (not served for the support library): a plain
// WebView put in a parent, with JavaScript on, links kept inside it, a JS interface holder, lifecycle
// forwarding and back navigation. No progress indicator is drawn.
package com.just.agentweb

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

class AgentWeb private constructor(private val webView: WebView) {

    val jsInterfaceHolder = JsInterfaceHolder()
    val webLifeCycle = WebLifeCycle()

    fun ready() = this

    fun go(url: String?): AgentWeb {
        url?.let { webView.loadUrl(it) }
        return this
    }

    /** Goes one page back if the WebView can; false when there is no page to go back to. */
    fun back(): Boolean {
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    inner class JsInterfaceHolder {
        @SuppressLint("JavascriptInterface")
        fun addJavaObject(name: String, obj: Any): JsInterfaceHolder {
            webView.addJavascriptInterface(obj, name)
            return this
        }
    }

    inner class WebLifeCycle {
        fun onPause() = webView.onPause()

        fun onResume() = webView.onResume()

        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    class Builder(private val activity: Activity) {
        private lateinit var parent: ViewGroup
        private lateinit var layoutParams: ViewGroup.LayoutParams
        private var chromeClient: WebChromeClient? = null

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        fun useDefaultIndicator() = this

        fun setWebChromeClient(client: WebChromeClient?) = apply { chromeClient = client }

        @SuppressLint("SetJavaScriptEnabled")
        fun createAgentWeb(): AgentWeb {
            val webView = WebView(activity)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.webViewClient = WebViewClient()
            chromeClient?.let { webView.webChromeClient = it }
            parent.addView(webView, layoutParams)
            return AgentWeb(webView)
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Builder(activity)
    }
}
