/*
 * Collects a real name, an ID card number and two camera photos of the card, validates them and
 * hands them to a presenter for submission. Each photo button opens the camera through
 * PictureSelector with a 3:2 crop and compression, each under its own request code.
 * onActivityResult routes the returned compressed path into mForegroundPath or mBackgroundPath and
 * shows it in the matching image view. preparePublish requires both paths, and on success
 * invokePublishCert shows a tip dialog whose dismissal sets RESULT_CODE and finishes.
 */
package com.priralia.sj.cert.personalCert

import android.app.Activity
import android.content.Intent

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.utils.GlideUtil
import com.priralia.base.utils.VerifyUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.personal_cert_activity.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

class PersonalCertActivity : BaseActivity(), IPersonalCertView {

    /**
     * Both start empty and are set only in onActivityResult; preparePublish treats a blank value
     * as a missing photo.
     */
    private var mForegroundPath = ""
    private var mBackgroundPath = ""

    private var mPresenter: IPersonalCertPresenter? = null

    override fun attachLayoutId(): Int {
        return R.layout.personal_cert_activity
    }

    override fun initView() {
        // The two handlers differ only in request code, which is how onActivityResult knows which
        // side of the card was captured.
        personal_cert_id_card_foreground_iv.onClick {
            PictureSelector.create(mContext)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true).withAspectRatio(3, 2).compress(true)
                .forResult(REQUEST_FOREGROUND)
        }
        personal_cert_id_card_background_iv.onClick {
            PictureSelector.create(mContext)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true).withAspectRatio(3, 2).compress(true)
                .forResult(REQUEST_BACKGROUND)
        }
        personal_cert_publish_tv.onClick { preparePublish() }
    }

    override fun fetchData() {
        mPresenter = PersonalCertPresenter()
        mPresenter!!.init(this, DataManagerFactory.dataManager)
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture or a null Intent leaves the stored paths and shown images unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (PictureSelector.obtainMultipleResult(data) != null
                && PictureSelector.obtainMultipleResult(data).isNotEmpty()
            ) {
                if (requestCode == REQUEST_FOREGROUND) {
                    // Only the first item is read, and compressPath is used because compress(true)
                    // was requested; a retake under REQUEST_FOREGROUND simply replaces the earlier
                    // foreground path.
                    val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                    mForegroundPath = localMedia.compressPath
                    GlideUtil.setImage(personal_cert_id_card_foreground_iv, mForegroundPath)
                }
                if (requestCode == REQUEST_BACKGROUND) {
                    val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                    mBackgroundPath = localMedia.compressPath
                    GlideUtil.setImage(personal_cert_id_card_background_iv, mBackgroundPath)
                }
            }
        }
    }

    override fun invokePublishCert() {
        val dialog = SweetAlertTipDialog(mContext).setContentText("实名认证信息已提交，请耐心等待审核结果").setConfirmText("我知道了")
        dialog.setOnDismissListener {
            mContext.setResult(RESULT_CODE)
            finish()
        }
        dialog.show()
    }

    private fun preparePublish() {
        val realName = personal_cert_real_name_et.text.toString().trim()
        val idCard = personal_cert_id_card_et.text.toString().trim()
        // Stops at the first failing check with one toast; photo presence is checked last, so with
        // only the front captured mBackgroundPath is still empty and the presenter is never
        // called.
        if (realName.isBlank()) {
            Toasty.normal(mContext, "真实姓名不能为空").show()
        } else if (idCard.isBlank()) {
            Toasty.normal(mContext, "身份证号不能为空").show()
        } else if (!VerifyUtil.verifyChineseOrAlnum(realName)) {
            Toasty.normal(mContext, "真实姓名格式不正确").show()
        } else if (!VerifyUtil.verifyIdCard(idCard)) {
            Toasty.normal(mContext, "身份证号格式不正确").show()
        } else if (mForegroundPath.isBlank() || mBackgroundPath.isBlank()) {
            Toasty.normal(mContext, "身份证照片不能为空").show()
        } else {
            mPresenter?.publishCert(realName, idCard, mForegroundPath, mBackgroundPath)
        }
    }

    companion object {
        /**
         * open starts this screen with REQUEST_CODE 201, and dismissing the tip sets RESULT_CODE,
         * which is also 201.
         */
        const val REQUEST_CODE = 201
        const val RESULT_CODE = 201
        /**
         * Request codes for the two camera captures, distinct from REQUEST_CODE so
         * onActivityResult can tell the two sides apart.
         */
        private const val REQUEST_FOREGROUND = 101
        private const val REQUEST_BACKGROUND = 102

        fun open(context: Activity) {
            context.startActivityForResult<PersonalCertActivity>(REQUEST_CODE)
        }
    }
}
