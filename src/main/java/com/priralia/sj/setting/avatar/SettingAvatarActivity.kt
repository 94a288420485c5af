/*
 * Shows the current avatar and lets the user pick a new one by camera or from the gallery through
 * PictureSelector, with a square crop and compression. The picked image is previewed and its path
 * is handed to the presenter for upload. fetchData creates the presenter, and the picker result
 * arrives in onActivityResult under CHOOSE_REQUEST.
 */
package com.priralia.sj.setting.avatar

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.maple.msdialog.ActionSheetDialog
import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import kotlinx.android.synthetic.main.setting_avatar_activity.*
import org.jetbrains.anko.onClick

class SettingAvatarActivity : BaseActivity(), ISettingAvatarView {

    private var mPresenter: ISettingAvatarPresenter? = null

    override fun attachLayoutId(): Int {
        return R.layout.setting_avatar_activity
    }

    override fun initView() {
        setting_avatar_back_iv.onClick { finish() }
        // Loads the cached login user's avatar into the preview, so loginUserInfo must be set
        // before this screen opens.
        GlideUtil.setImage(setting_avatar_preview_iv, Res.loginUserInfo!!.avatar)

        setting_avatar_menu_iv.onClick {
            // 底部选择弹出框
            ActionSheetDialog(mContext).apply {
                setTitle("选择新的图片", ContextCompat.getColor(mContext, R.color.gray_text), 0, false)
                setCancelText("取消", ContextCompat.getColor(mContext, R.color.blue), 0, false)
                // Both sheet items call the same picker, and only the camera flag differs between
                // them.
                addSheetItem("相机拍照", ContextCompat.getColor(mContext, R.color.skyblue), { showImagePicker(true) })
                addSheetItem("从相册选择", ContextCompat.getColor(mContext, R.color.skyblue), { showImagePicker() })
                show()
            }
        }
    }

    override fun fetchData() {
        mPresenter = SettingAvatarPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())
    }

    /**
     * 显示选择头像；
     * @param cameraOnly 是否照相机拍照
     */
    private fun showImagePicker(cameraOnly: Boolean = false) {
        val ps = if (cameraOnly) {
            // mContext is this Activity, so the result comes back to onActivityResult here.
            PictureSelector.create(mContext)
                    .openCamera(PictureMimeType.ofImage())
        } else {
            PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
        }
        // Single selection with a 1:1 crop and compression, so onActivityResult reads one
        // compressed square image.
        ps.selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, and any request code other than CHOOSE_REQUEST
        // falls through the when.
        if (resultCode == Activity.RESULT_OK) {
            // 解析选中的图片
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    data?.let {
                        val localMedia = PictureSelector.obtainMultipleResult(it)[0]
                        // compressPath is read because compress(true) was requested, and the same
                        // file is both shown at once and uploaded.
                        val imagePath = localMedia.compressPath
                        GlideUtil.setImage(setting_avatar_preview_iv, imagePath)
                        // The upload only happens if fetchData has already created the presenter.
                        mPresenter?.uploadAvatar(imagePath)
                    }
                }
            }
        }
    }

}
