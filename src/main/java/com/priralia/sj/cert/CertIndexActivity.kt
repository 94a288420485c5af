/*
 * Shows two buttons, one for personal and one for business certification, each opening its own
 * submission screen when tapped. fetchData builds a presenter that loads the user's certification
 * info and calls back into invokeGetCertInfo. That callback sets each button's background,
 * clickability and label from a state of 0, 1 or 2. After a successful submission,
 * onActivityResult switches the matching button to the under-review look locally. Both drawables
 * are lateinit, so initView must have run before either callback, or reading them throws.
 */
package com.priralia.sj.cert

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.CertInfo
import com.priralia.sj.R
import com.priralia.sj.cert.businessCert.BusinessCertActivity
import com.priralia.sj.cert.personalCert.PersonalCertActivity
import com.priralia.sj.common.BaseActivity

import kotlinx.android.synthetic.main.cert_index_activity.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.setBackgroundDrawable

class CertIndexActivity : BaseActivity(), ICertIndexView {

    override fun attachLayoutId(): Int = R.layout.cert_index_activity

    override fun initView() {
        cert_index_personal_tv.onClick {
            PersonalCertActivity.open(mContext)
        }

        cert_index_business_tv.onClick {
            BusinessCertActivity.open(mContext)
        }

        // The checked shape marks the only clickable state (not yet certified); the unchecked
        // shape marks every disabled state. The !! throws at once if a drawable lookup returns
        // null, rather than failing later when it is drawn.
        mCheckedDrawable = ContextCompat.getDrawable(mContext, R.drawable.skyblue_gradient_radius3_shape)!!
        mUncheckedDrawable = ContextCompat.getDrawable(mContext, R.drawable.lightdark_radius3_shape)!!
    }

    override fun fetchData() {
        // init must come before getCertInfo: the presenter reaches its data manager through a
        // nullable field, so a request made before init silently does nothing.
        mPresenter = CertIndexPresenter().apply {
            init(this@CertIndexActivity, DataManagerFactory.getDataManager())
            getCertInfo()
        }
    }

    override fun onDestroy() {
        // destroy nulls the presenter's view, so a response that arrives after teardown is dropped
        // instead of touching views that are gone.
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request and result codes must match, each pair from its own screen. Each match sets
        // its button to the disabled under-review look without refetching.
        when {
            requestCode == PersonalCertActivity.REQUEST_CODE && resultCode == PersonalCertActivity.RESULT_CODE -> { // 提交成功个人认证
                cert_index_personal_tv.isClickable = false
                cert_index_personal_tv.setBackgroundDrawable(mUncheckedDrawable)
                cert_index_personal_tv.text = "个人认证-审核中"
            }
        }
        when {
            requestCode == BusinessCertActivity.REQUEST_CODE && resultCode == BusinessCertActivity.RESULT_CODE -> { // 提交成功企业认证
                cert_index_business_tv.isClickable = false
                cert_index_business_tv.setBackgroundDrawable(mUncheckedDrawable)
                cert_index_business_tv.text = "企业认证-审核中"
            }
        }
    }

    private var mPresenter: ICertIndexPresenter? = null

    @SuppressLint("SetTextI18n")
    override fun invokeGetCertInfo(info: CertInfo) {
        // Any state other than 0, 1 or 2 matches no branch and leaves the button exactly as it
        // was. For example, a personal state of 2 gives a disabled button labelled with the real
        // name after the prefix.
        when {
            info.personalCertState == 0 -> {
                // 未认证
                cert_index_personal_tv.setBackgroundDrawable(mCheckedDrawable)
                cert_index_personal_tv.isClickable = true
                cert_index_personal_tv.text = "个人认证"
            }
            info.personalCertState == 1 -> {
                // 审核中
                cert_index_personal_tv.setBackgroundDrawable(mUncheckedDrawable)
                cert_index_personal_tv.isClickable = false
                cert_index_personal_tv.text = "个人认证-审核中"
            }
            info.personalCertState == 2 -> {
                // 已认证
                cert_index_personal_tv.setBackgroundDrawable(mUncheckedDrawable)
                cert_index_personal_tv.isClickable = false
                cert_index_personal_tv.text = "已认证-" + info.realName
            }
        }

        when {
            info.businessCertState == 0 -> {
                // 未认证
                cert_index_business_tv.setBackgroundDrawable(mCheckedDrawable)
                cert_index_business_tv.isClickable = true
                cert_index_business_tv.text = "企业认证"
            }
            info.businessCertState == 1 -> {
                // 审核中
                cert_index_business_tv.setBackgroundDrawable(mUncheckedDrawable)
                cert_index_business_tv.isClickable = false
                cert_index_business_tv.text = "企业认证-审核中"
            }
            info.businessCertState == 2 -> {
                // 已认证
                cert_index_business_tv.setBackgroundDrawable(mUncheckedDrawable)
                cert_index_business_tv.isClickable = false
                cert_index_business_tv.text = "企业认证-${info.businessName}"
            }
        }
    }

    /**
     * Assigned in initView and read by both the presenter callback and onActivityResult.
     */
    private lateinit var mCheckedDrawable: Drawable // 可点击
    private lateinit var mUncheckedDrawable: Drawable // 不可点击
}
