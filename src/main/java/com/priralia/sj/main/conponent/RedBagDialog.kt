/*
 * Shows a dialog anchored near the top of the screen, built from an inflated layout. A tap
 * anywhere on its content closes it, refreshes the login user info and opens a web page carrying
 * the user id. showWithAnim must be called to build and show the dialog. Each call also stores the
 * "redbag" flag as true.
 */
package com.priralia.sj.main.conponent

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import com.priralia.base.common.Res
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.LoginUserInfo
import com.priralia.base.utils.SPUtil
import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R
import com.priralia.sj.web.ShareWebActivity
import org.jetbrains.anko.onClick

class RedBagDialog(internal val mContext: Context, private val mListener: (String) -> Unit) : Dialog(mContext, R.style.BaseDialog) {
    @SuppressLint("InflateParams")
    fun showWithAnim() {
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.wallet_red_bag, null)

        setContentView(contentView)

        window!!.setWindowAnimations(R.style.BaseDialog_BottomAnimation)
        window!!.setGravity(Gravity.TOP)
        // Moves the window down by a fifth of the second screen-size value; for example, 1920
        // gives 384 pixels.
        window!!.attributes.y = ScreenUtil.getScreenSize(mContext)[1].toInt() / 5

        show()

        SPUtil.put("redbag", true)

        // The dialog closes at once, and the web page opens only if the user-info request
        // succeeds.
        contentView.onClick {
            dismiss()
            DataManagerFactory.getDataManager()
                    .getLoginUserInfo()
                    .subscribe(BaseObserver<LoginUserInfo>().apply {
                        onSuccess {
                            // The fresh info is stored globally before the URL is built, because
                            // the URL reads the user id from that global.
                            Res.loginUserInfo = it
                            ShareWebActivity.open(mContext, "http://www.hongbao.example/h5/redbag.html?inApp=1&uid=${Res.loginUserInfo?.userId}")
                        }
                    })
        }
    }
}
