/*
 * Shows a web page in an AgentWeb-based screen and lets the page's script open a share panel. open
 * puts the page URL into the launching intent, and getUrl reads it back. The chrome client copies
 * each page title into the title bar. After the base setup in onCreate, an object is registered
 * under the script name android. Its invite method builds a web share item for the logged-in user
 * and opens the share panel.
 */
package com.priralia.sj.web

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.priralia.base.common.Res
import com.priralia.sj.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.simple_web_activity.*
import org.jetbrains.anko.startActivity

class ShareWebActivity:BaseAgentWebActivity(){
    companion object {
        private const val INTENT_URL = "url"
        /**
         * Callers launch the screen through here so that the URL is stored under the same extra
         * key that getUrl reads.
         */
        fun open(context: Context, url: String) {
            context.startActivity<ShareWebActivity>(INTENT_URL to url)
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The script object is added only after the base setup, because it goes into mAgentWeb's
        // interface holder.
        super.onCreate(savedInstanceState)


        /**
         * Js To Android
         */
        mAgentWeb.jsInterfaceHolder.addJavaObject("android", JsToAndroid())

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
                // A null title falls back to a fixed placeholder text.
                simple_web_title_bar.setTitle(title ?: "无标题网页")
            }
        }
    }

    override fun attachLayoutId(): Int = R.layout.simple_web_activity

    override fun initView() {
    }

    override fun fetchData() {}


    private inner class JsToAndroid {


        /**
         * JavaScript calls arrive on a WebView background thread, so the share panel is opened on
         * the main thread.
         */
        @JavascriptInterface
        fun invite() = runOnUiThread {

            val userInfo = Res.getLoginUserInfo()
            // The login info is read each time invite is called, so the link carries whoever is
            // logged in at that moment.
            val web = UMWeb("http://www.app-share.example/h5/redbag.html?inApp=0&uid=${userInfo?.userId}")
            web.title = "示例来撒钱啦"//标题
            web.setThumb(UMImage(mContext, R.mipmap.me_app_logo))  //缩略图
            web.description = "现在参与，就能拿万元奖金。呼朋唤友赶紧来吧！！"//描述
            // The panel offers just the four listed targets, and the same web item is shared to
            // whichever one the user picks.
            ShareAction(mContext).withMedia(web).setDisplayList(
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
            ).open()
        }
    }


}
