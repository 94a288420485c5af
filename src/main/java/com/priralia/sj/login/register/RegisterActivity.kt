/*
 * Collects the profile a new user needs (avatar, nickname, business and title) on top of the
 * RegisterForm passed in from login, and submits it through RegisterPresenter. The form arrives as
 * a serializable extra read in initView. The picker result and the text fields then update it in
 * place, and it is sent only after validation passes. When registration is done, the activity
 * returns LoginActivity.RESULT_CODE to its caller and finishes. The presenter is created in
 * fetchData and released in onDestroy.
 */
package com.priralia.sj.login.register

import android.app.Activity
import android.content.Intent

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.maple.msdialog.ActionSheetDialog
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.RegisterForm
import com.priralia.base.utils.GlideUtil
import com.priralia.base.utils.VerifyUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.login.LoginActivity

import es.dmoral.toasty.Toasty

import android.support.v4.content.ContextCompat

import java.io.Serializable

import kotlinx.android.synthetic.main.register_activity.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

class RegisterActivity : BaseActivity(), IRegisterView {

    private var mPresenter: IRegisterPresenter? = null

    /**
     * Replaced in initView by the form from the intent, which must be present and be a
     * RegisterForm for the cast to succeed.
     */
    private var mForm: RegisterForm = RegisterForm()

    override fun initView() {
        mForm = mContext.intent.getSerializableExtra(INTENT_FORM) as RegisterForm
        // Only a non-blank avatar from the incoming form is loaded; otherwise the view keeps its
        // layout image.
        if (!mForm.avatar.isBlank()) {
            GlideUtil.setImage(register_avatar_iv, mForm.avatar)
        }

        register_close_iv.onClick { finish() }
        register_avatar_iv.onClick {
            // The action sheet offers camera or gallery, and both options lead to showImagePicker
            // with the same crop and compress settings.
            val dialog = ActionSheetDialog(mContext)
            dialog.setTitle("设置头像", ContextCompat.getColor(dialog.mContext, R.color.gray_text), 0, false)
            dialog.setCancelText("取消", ContextCompat.getColor(dialog.mContext, R.color.blue), 0, false)
            dialog.addSheetItem("相机拍照", ContextCompat.getColor(dialog.mContext, R.color.skyblue), ActionSheetDialog.OnSheetItemClickListener {
                showImagePicker(true)
            })
            dialog.addSheetItem("从相册选择", ContextCompat.getColor(dialog.mContext, R.color.skyblue), ActionSheetDialog.OnSheetItemClickListener {
                showImagePicker()
            })
            dialog.show()
        }
        register_confirm_tv.onClick { prepareRegister() }
    }

    override fun fetchData() {
        mPresenter = RegisterPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's request code is handled, and only with RESULT_OK; a cancel leaves the
        // form and preview unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> if (data != null) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // The picker runs in single selection mode, and the first item's compressed
                    // path becomes both the preview and the avatar value sent on registration.
                    val localPath = selectList[0].compressPath
                    GlideUtil.setImage(register_avatar_iv, localPath)
                    mForm.avatar = localPath
                }
            }
        }
    }

    override fun invokeRegister() {
        // LoginActivity.RESULT_CODE tells the caller, which started this with
        // LoginActivity.REQUEST_CODE, that registration finished.
        mContext.setResult(LoginActivity.RESULT_CODE)
        finish()
    }

    /**
     * The result returns to onActivityResult under CHOOSE_REQUEST as one square-cropped,
     * compressed image.
     */
    fun showImagePicker(cameraOnly: Boolean = false) {
        (if (cameraOnly) PictureSelector.create(mContext).openCamera(PictureMimeType.ofImage()) else PictureSelector.create(mContext).openGallery(PictureMimeType.ofImage()))
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private fun prepareRegister() {
        // All three fields are copied into the form before validation, so the form keeps the
        // edited values even when a check fails.
        mForm.nickname = register_name_et.text.toString()
        mForm.business = register_business_et.text.toString()
        mForm.title = register_title_et.text.toString()
        // Checks run left to right and stop at the first failure: nickname format first, then
        // business, then title.
        if (VerifyUtil.checkChineseOrAlnum(mContext, mForm.nickname) &&
                VerifyUtil.checkEmpty(mContext, mForm.business) &&
                VerifyUtil.checkEmpty(mContext, mForm.title)) {

            // The avatar is checked last, and only a non-blank avatar lets the request go out.
            if (mForm.avatar.isNotBlank()) {
                mPresenter?.register(mForm)
            } else {
                Toasty.normal(mContext, "头像不能为空").show()
            }
        }
    }

    override fun attachLayoutId(): Int = R.layout.register_activity

    companion object {

        /**
         * initView reads the form back under this same key.
         */
        private const val INTENT_FORM = "form"

        /**
         * Opens for result with LoginActivity.REQUEST_CODE, passing the form from login such as
         * phone and verify code.
         */
        fun open(context: Activity, form: RegisterForm) {
            // The form travels as a Serializable extra under INTENT_FORM.
            context.startActivityForResult<RegisterActivity>(LoginActivity.REQUEST_CODE, Pair<String, Serializable>(INTENT_FORM, form))
        }
    }
}
