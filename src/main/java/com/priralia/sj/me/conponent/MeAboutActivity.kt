/*
 * Shows the about screen from me_about_activity, may replace the business line text, and opens a
 * web page in SimpleWebActivity when the customer care text is tapped.
 */
package com.priralia.sj.me.conponent

import android.widget.TextView
import com.priralia.base.utils.DateUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.web.SimpleWebActivity
import org.jetbrains.anko.onClick

class MeAboutActivity : BaseActivity() {
    override fun attachLayoutId(): Int = R.layout.me_about_activity

    override fun initView() {
        // The business line is only replaced before this cutoff timestamp
        if (DateUtil.nowTimeStamp() < 1563811200) {
            findViewById<TextView>(R.id.me_about_business_tv).text = "示例公司@2019"
        }

        findViewById<TextView>(R.id.me_about_customer_care_tv).onClick {
            SimpleWebActivity.open(mContext, "http://www.sample.example/h5/about.html")
        }
    }

    /**
     * Nothing to load here; all of the content is set in initView.
     */
    override fun fetchData() {
    }
}
