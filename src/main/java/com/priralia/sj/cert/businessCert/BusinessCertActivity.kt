/*
 * Collects a company name, a legal-person name and a credit code, checks them on screen and hands
 * them to a presenter that submits them through the data manager. The presenter is built in
 * fetchData and released in onDestroy. When the presenter reports success, invokePublishCert shows
 * a tip dialog. Dismissing that dialog sets RESULT_CODE and closes the screen, so a caller that
 * used open can react in its own onActivityResult.
 */
package com.priralia.sj.cert.businessCert

import android.app.Activity

import com.priralia.base.data.DataManagerFactory
import com.priralia.base.utils.VerifyUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.business_cert_activity.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

class BusinessCertActivity : BaseActivity(), IBusinessCertView {

    /**
     * Null before fetchData and after onDestroy; preparePublish uses ?. so a tap outside that
     * window submits nothing.
     */
    private var mPresenter: IBusinessCertPresenter? = null

    override fun attachLayoutId(): Int {
        return R.layout.business_cert_activity
    }

    override fun initView() {
        business_cert_publish_tv.onClick { preparePublish() }
    }

    override fun fetchData() {
        mPresenter = BusinessCertPresenter()
        mPresenter!!.init(this, DataManagerFactory.dataManager)
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }

    override fun invokePublishCert() {
        val dialog = SweetAlertTipDialog(mContext).setContentText("企业认证信息已提交，请耐心等待审核结果").setConfirmText("我知道了")
        // The result is set only on dismissal, so the caller receives RESULT_CODE only after the
        // user closes the tip.
        dialog.setOnDismissListener {
            mContext.setResult(RESULT_CODE)
            finish()
        }
        dialog.show()
    }

    private fun preparePublish() {
        val businessName = business_name_et.text.toString().trim()
        val farenName = business_faren_name_et.text.toString().trim()
        val businessCode = business_code_et.text.toString().trim()
        // Checks run in order and stop at the first failure with a single toast: blank fields
        // first, then the character check on both names; the credit code is only checked for being
        // non-blank.
        if (businessName.isBlank()) {
            Toasty.normal(mContext, "企业名称不能为空").show()
        } else if (farenName.isBlank()) {
            Toasty.normal(mContext, "法人姓名不能为空").show()
        } else if (businessCode.isBlank()) {
            Toasty.normal(mContext, "统一社会信用代码不能为空").show()
        } else if (!VerifyUtil.verifyChineseOrAlnum(businessName)) {
            Toasty.normal(mContext, "企业名称格式不正确").show()
        } else if (!VerifyUtil.verifyChineseOrAlnum(farenName)) {
            Toasty.normal(mContext, "法人姓名格式不正确").show()
        } else {
            mPresenter?.publishCert(businessName, farenName, businessCode)
        }
    }

    companion object {
        /**
         * open starts this screen with 203, and the dismissal listener answers with 204, so the
         * caller can match the pair.
         */
        const val REQUEST_CODE = 203
        const val RESULT_CODE = 204

        fun open(context: Activity) {
            context.startActivityForResult<BusinessCertActivity>(REQUEST_CODE)
        }
    }
}
