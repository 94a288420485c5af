/*
 * Shows the logged-in user's profile on the settings screen and lets each row be edited through a
 * dialog or a separate screen. Edits go to a presenter created in fetchData, and the screen
 * redraws when an UpdateUserInfoEvent arrives on EventBus. The presenter and the EventBus
 * registration are released in onDestroy. Logout clears the session and returns to the login
 * screen.
 */
package com.priralia.sj.setting

import com.priralia.base.common.Res
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.event.UpdateUserInfoEvent
import com.priralia.sj.helper.UserHelper
import com.priralia.sj.login.LoginActivity
import com.priralia.sj.setting.avatar.SettingAvatarActivity
import com.priralia.sj.setting.component.SettingBusinessDialog
import com.priralia.sj.setting.component.SettingNicknameDialog
import com.priralia.sj.setting.component.SettingSexDialog
import com.priralia.sj.setting.component.SettingTitleDialog
import com.priralia.sj.setting.password.SettingPasswordActivity
import com.umeng.message.PushAgent

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.setting_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

import com.priralia.base.entity.LoginUserInfo

class SettingActivity : BaseActivity(), ISettingView {

    override fun attachLayoutId(): Int = R.layout.setting_activity

    private var mPresenter: ISettingPresenter? = null

    /**
     * Fills every row from Res.loginUserInfo, which must be non-null here or the !! throws; the
     * phone row is read-only.
     */
    override fun initView() {
        GlideUtil.setImage(setting_avatar_iv, Res.loginUserInfo!!.avatar)
        setting_nickname_piv.setValue(Res.loginUserInfo!!.nickname)
        setting_sex_piv.setValue(LoginUserInfo.getSexText())
        setting_business_piv.setValue(Res.loginUserInfo!!.business)
        setting_title_piv.setValue(Res.loginUserInfo!!.title)
        setting_phone_piv.setValue(Res.loginUserInfo!!.phone)

        setting_phone_piv.onClick {
            Toasty.normal(mContext, "暂不支持修改手机号").show()
        }

        setting_avatar_rl.onClick {
            startActivity<SettingAvatarActivity>()
        }

        setting_nickname_piv.onClick {
            // Each dialog hands back one value, which is passed as a single named argument so the
            // other parameters keep their defaults; the ?. makes the tap do nothing while no
            // presenter exists.
            SettingNicknameDialog(mContext) {
                mPresenter?.updateUserInfo(nickname = it)
            }.showWithAnim()
        }

        setting_sex_piv.onClick {
            SettingSexDialog(mContext) {
                mPresenter?.updateUserInfo(sex = it)
            }.showWithAnim()
        }

        setting_business_piv.onClick {
            SettingBusinessDialog(mContext) {
                mPresenter?.updateUserInfo(business = it)
            }.showWithAnim()
        }

        setting_title_piv.onClick {
            SettingTitleDialog(mContext) {
                mPresenter?.updateUserInfo(title = it)
            }.showWithAnim()
        }

        setting_password_piv.onClick {
            startActivity<SettingPasswordActivity>()
        }

        setting_logout_tv.onClick {
            // Reads userId before UserHelper.logOut() clears Res.loginUserInfo; the callback result
            // is ignored.
            PushAgent.getInstance(this@SettingActivity).deleteAlias(Res.loginUserInfo!!.userId.toString(), "自定义类型") { _, _ -> }
            UserHelper.logOut()

            startActivity<LoginActivity>()
            // Finishing removes the settings screen, so going back from the login screen does not
            // return to it.
            finish()
        }
    }

    override fun fetchData() {
        // The presenter is created here; until this runs, the click handlers' mPresenter?. calls
        // do nothing.
        mPresenter = SettingPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())

        // Registering lets onUpdateUserInfoEvent receive events, and it must be paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null

        // Unregistering here stops EventBus from holding this activity and calling into it after
        // it is destroyed.
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    @Subscribe
    fun onUpdateUserInfoEvent(event: UpdateUserInfoEvent) {
        GlideUtil.setImage(setting_avatar_iv, Res.loginUserInfo!!.avatar)
        setting_nickname_piv.setValue(Res.loginUserInfo!!.nickname)
        setting_sex_piv.setValue(LoginUserInfo.getSexText())
        setting_business_piv.setValue(Res.loginUserInfo!!.business)
        setting_title_piv.setValue(Res.loginUserInfo!!.title)
    }
}
