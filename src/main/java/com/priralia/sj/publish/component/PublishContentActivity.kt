/*
 * Edits a publish form's description text and photo list, and returns both through an EventBus
 * PublishContentSaveEvent when save is tapped. mContentText and mPhotoList start from the intent,
 * or from a fixed template when the passed text is blank. They serve as the baseline that
 * checkDataChange compares with the editor and the photo grid. Leaving by the title bar or by
 * system back with unsaved differences asks for confirmation first. Photo picker results are fed
 * into the grid.
 */
package com.priralia.sj.publish.component

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.event.PublishContentSaveEvent
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog

import kotlinx.android.synthetic.main.publish_content_activity.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class PublishContentActivity : BaseActivity() {

    companion object {
        private const val INTENT_CONTENT_TEXT = "contentText"
        private const val INTENT_PHOTO_LIST = "photoList"

        fun open(
            context: Context,
            contentText: String,
            photoList: List<LocalMedia>
        ) {
            context.startActivity<PublishContentActivity>(
                INTENT_CONTENT_TEXT to contentText,
                INTENT_PHOTO_LIST to photoList
            )
        }
    }

    /**
     * Template shown when open is given blank text; in that case it is also the baseline for
     * change detection.
     */
    private var mContentText = "1、渠道概述：\n\n2、销货能力：\n\n3、结算周期：\n\n4、合作模式："
    private var mPhotoList: List<LocalMedia> = listOf()

    override fun attachLayoutId() = R.layout.publish_content_activity

    override fun fetchData() { }

    override fun initView() {
        val contentText = mContext.intent.getStringExtra(INTENT_CONTENT_TEXT)
        if (!contentText.isBlank()) {
            mContentText = mContext.intent.getStringExtra(INTENT_CONTENT_TEXT)
        }
        mPhotoList = mContext.intent.getParcelableArrayListExtra(INTENT_PHOTO_LIST)

        if (mContentText.isNotEmpty()) {
            publish_content_et.setText(mContentText)
            // Places the cursor at the end of the prefilled text.
            publish_content_et.setSelection(mContentText.length)
        }
        if (mPhotoList.isNotEmpty()) {
            publish_content_photo_rv.setData(mPhotoList)
        }

        publish_content_title_bar.onBackClick {
            if (checkDataChange()) {
                showCloseDialog()
            } else {
                finish()
            }
        }
        publish_content_save_tv.onClick {
            // The baselines are updated from the editor and grid, so the event carries the edited
            // values.
            mContentText = publish_content_et.text.toString()
            mPhotoList = publish_content_photo_rv.getLocalMediaList()
            EventBus.getDefault().post(
                PublishContentSaveEvent(
                    mContentText,
                    mPhotoList
                )
            )
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Result of the photo picker; the picker's whole selection is passed to the grid.
                PictureConfig.CHOOSE_REQUEST -> {
                    if (data != null) {
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        publish_content_photo_rv.setData(selectList)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // An open delete mode on the photo grid is closed first, so only a later press can leave
        // the screen.
        if (publish_content_photo_rv.getDeleteIconIsShown()) {
            publish_content_photo_rv.hideDeleteIcon()
        } else {
            if (checkDataChange()) {
                showCloseDialog()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * True when the editor text or the grid's photo list differs from the baseline set in initView
     * or at save; the list check uses List equality, so element order and LocalMedia equality
     * decide it.
     */
    private fun checkDataChange(): Boolean {
        return mContentText != publish_content_et.text.toString() ||
                mPhotoList != publish_content_photo_rv.getLocalMediaList()
    }

    private fun showCloseDialog() {
        SweetAlertTipDialog(mContext)
            .setContentText("当前辛苦编辑的内容还没有保存哦，确定要返回上一页吗？")
            .setConfirmText("任性返回")
            .setCancelText("取消")
            .setConfirmClickListener {
                it.dismissWithAnimation()
                // Calls the base implementation directly, which skips this class's onBackPressed
                // so the change check and the dialog don't run again.
                super.onBackPressed()
            }
            .show()
    }
}
