// Stands in for UMeng Share's com.umeng.socialize.ShareAction (not served). No share service here:
// open() hands the link to the system's plain share chooser and reports no outcome.
package com.umeng.socialize

import android.app.Activity
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class ShareAction(private val activity: Activity) {

    private lateinit var web: UMWeb

    fun withMedia(web: UMWeb): ShareAction = apply { this.web = web }

    /** The system chooser lists whatever apps can share text, not these platforms. */
    fun setDisplayList(vararg list: SHARE_MEDIA): ShareAction = this

    fun open() {
        val text = listOfNotNull(web.title, web.description, web.url).joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, web.title))
    }
}
