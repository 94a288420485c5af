/*
 * Screen for rating and commenting on an item named by a type and id from the launching intent.
 * The publish button hands the rating and text to the presenter only when the rating is non-zero
 * and the text is not blank. The presenter is created in fetchData. After a successful publish a
 * tip dialog appears, and dismissing it sets RESULT_CODE and closes the screen.
 */
package com.priralia.sj.comment

import android.app.Activity

import com.cazaea.sweetalert.SweetAlertDialog
import com.priralia.base.data.DataManagerFactory
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.comment_activity.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

class CommentActivity : BaseActivity(), ICommentView {

    companion object {
        private const val INTENT_TYPE = "type"
        private const val INTENT_ID = "id"

        const val REQUEST_CODE = 101
        const val RESULT_CODE = 102

        /**
         * Starts the screen for a result with REQUEST_CODE, so the caller can check for
         * RESULT_CODE when it returns.
         */
        fun open(context: Activity, type: Int, id: Long) {
            context.startActivityForResult<CommentActivity>(REQUEST_CODE, INTENT_TYPE to type, INTENT_ID to id)
        }
    }

    private var mType: Int = 0
    private var mId: Long = 0
    private var mPresenter: ICommentPresenter? = null

    override fun attachLayoutId(): Int = R.layout.comment_activity

    override fun initView() {
        mType = mContext.intent.getIntExtra(INTENT_TYPE, 0)
        mId = mContext.intent.getLongExtra(INTENT_ID, 0)

        comment_publish_tv.onClick {
            // The rating is truncated to an integer, so a bar value of 0.5 counts as 0 and is
            // rejected.
            val rating = comment_rating_bar.rating.toInt()
            val content = comment_content_et.text.toString()

            if (rating == 0) {
                Toasty.normal(mContext, "评分不能为空").show()
            } else if (content.isBlank()) {
                Toasty.normal(mContext, "评价内容不能为空").show()
            } else {
                mPresenter?.publishComment(mType, mId, rating, content)
            }
        }
    }

    override fun fetchData() {
        mPresenter = CommentPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())
    }

    override fun invokePublishComment() {
        val dialog: SweetAlertDialog = SweetAlertTipDialog(mContext)
            .setTitleText("评价成功")
            .setContentText("感谢您的支持！")
            .setConfirmText("好")
        dialog.setOnDismissListener {
            mContext.setResult(RESULT_CODE)
            finish()
        }
        dialog.show()
    }
}
