/*
 * Runs the profile page: initView wires each tile to an activity, a web page or a share sheet, and
 * fetchData creates a MePresenter, asks it for the user info and registers this fragment with
 * EventBus. The result comes back through invokeGetLoginUserInfo, which fills the header, the
 * counters and the VIP label. Login, logout, update and purchase events re-fetch, reset or redraw
 * those same views. Profile data is shared through Res.loginUserInfo, which loginCheck and the
 * red-bag and share links read. The presenter and the EventBus registration are set up in
 * fetchData and released in onDestroyView, so the event handlers receive events only between those
 * two calls.
 */
package com.priralia.sj.me

import android.annotation.SuppressLint
import android.view.View

import com.priralia.base.common.Res
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.LoginUserInfo
import com.priralia.base.utils.GlideUtil
import com.priralia.base.utils.SPUtil
import com.priralia.sj.R
import com.priralia.sj.cert.CertIndexActivity
import com.priralia.sj.collect.CollectActivity
import com.priralia.sj.common.BaseFragment
import com.priralia.sj.contact.ContactActivity
import com.priralia.sj.event.BuyGoodsInvokeEvent
import com.priralia.sj.event.LoginEvent
import com.priralia.sj.event.LogoutEvent
import com.priralia.sj.event.UpdateUserInfoEvent
import com.priralia.sj.login.LoginActivity
import com.priralia.sj.message.MessageActivity
import com.priralia.sj.myOrder.MyOrderActivity
import com.priralia.sj.setting.SettingActivity
import com.priralia.sj.tool.ToolActivity
import com.priralia.sj.vip.VipActivity
import com.priralia.sj.wallet.WalletActivity
import com.priralia.sj.web.ShareWebActivity
import com.priralia.sj.web.SimpleWebActivity
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.me_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class MeFragment: BaseFragment(), IMeView {

    override fun attachLayoutId(): Int {
        return R.layout.me_fragment
    }

    /**
     * Null until fetchData runs and again after onDestroyView; the login and logout paths use ?.
     * so they tolerate that window.
     */
    private var mPresenter: IMePresenter? = null

    override fun initView(root: View) {
        me_tool_rl.setOnClickListener {
            mContext.startActivity<ToolActivity>()
        }

        // Tiles that need profile data call loginCheck first. A false result has already opened
        // login or shown a toast, so the click simply stops here.
        me_vip_rl.setOnClickListener {
            if (!loginCheck()) {
                return@setOnClickListener
            }
            mContext.startActivity<VipActivity>()
        }

        me_vip_tv.setOnClickListener {
            if (!loginCheck()) {
                return@setOnClickListener
            }
            mContext.startActivity<VipActivity>()
        }

        me_redbag_ll.setOnClickListener {
            // Fetches the user info again instead of trusting the cache. It stores the result in
            // Res so other readers see it, then opens the red-bag page with that user id in the
            // query.
            DataManagerFactory.dataManager.getLoginUserInfo()
                .subscribe(BaseObserver<LoginUserInfo>().apply {
                    onSuccess {
                        Res.loginUserInfo = it
                        //立即分享(领取)
                        ShareWebActivity.open(mContext, "http://www.shop-portal.example/h5/redbag.html?inApp=1&uid=${Res.loginUserInfo?.userId}")
                    }
                })
        }

        me_user_rl.setOnClickListener {
            if (!loginCheck()) {
                return@setOnClickListener
            }
            mContext.startActivity<SettingActivity>()
        }

        me_edit_ll.setOnClickListener {
            if (!loginCheck()) {
                return@setOnClickListener
            }
            mContext.startActivity<SettingActivity>()
        }

        //分享
        me_share_ll.setOnClickListener {
            // The user id comes from the cache. If no info has loaded yet, the string template
            // writes the text null into the URL.
            val web = UMWeb("http://www.shop-portal.example/h5/redbag.html?inApp=0&uid=${Res.loginUserInfo?.userId}")
            web.title = "商集来撒钱啦"//标题
            web.setThumb(UMImage(mContext, R.mipmap.me_app_logo))//缩略图
            web.description = "现在参与，就能拿万元奖金。呼朋唤友赶紧来吧！！"//描述
            // The share sheet is built on the hosting activity rather than mContext, and it offers
            // the four listed targets.
            ShareAction(activity!!)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .open()
        }

        me_cert_mmiv.setOnClickListener{
            mContext.startActivity<CertIndexActivity>()
        }
        me_message_mmiv.setOnClickListener{
            mContext.startActivity<MessageActivity>()
        }
        me_contact_mmiv.setOnClickListener{
            mContext.startActivity<ContactActivity>()
        }
        me_collect_ll.setOnClickListener{
            mContext.startActivity<CollectActivity>()
        }
        // The order, demand and service tiles all open the same order-list screen.
        me_order_rl.setOnClickListener{
            mContext.startActivity<MyOrderActivity>()
        }
        me_demand_ll.setOnClickListener{
            mContext.startActivity<MyOrderActivity>()
        }
        me_service_ll.setOnClickListener{
            mContext.startActivity<MyOrderActivity>()
        }
        me_about_mmiv.setOnClickListener{
            SimpleWebActivity.open(mContext, "http://www.shop-portal.example/h5/aboutApp.html")
        }

        me_setting_mmiv.setOnClickListener{
            if (!loginCheck()) {
                return@setOnClickListener
            }
            mContext.startActivity<SettingActivity>()
        }

        me_wallet_mmiv.setOnClickListener{
            if (!loginCheck()) {
                return@setOnClickListener
            }
            mContext.startActivity<WalletActivity>()
        }
    }

    override fun fetchData() {
        mPresenter = MePresenter()
        // The presenter gets this view and the data manager before its first request, so the
        // result can be delivered to invokeGetLoginUserInfo.
        mPresenter!!.init(this, DataManagerFactory.dataManager)
        mPresenter!!.getLoginUserInfo()

        EventBus.getDefault().register(this)
    }

    /**
     * Releases what fetchData set up before calling super, so EventBus stops calling handlers that
     * write to this fragment's views.
     */
    override fun onDestroyView() {
        mPresenter?.destroy()
        mPresenter = null

        EventBus.getDefault().unregister(this)

        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun invokeGetLoginUserInfo(info: LoginUserInfo) {
            GlideUtil.setImage(me_avatar_iv, info.avatar)
            me_nickname_tv.text = info.nickname
            me_cert_tv.visibility = View.VISIBLE
            me_cert_tv.text = info.certState
            me_phone_tv.text = "账号：${info.phone}"
            me_last_count_tv.text = "${info.contactCount}次"
            me_order_count_tv.text = info.orderCount.toString()
            me_demand_count_tv.text = info.demandCount.toString()
            me_service_count_tv.text = info.serviceCount.toString()
            me_collect_tv.text = info.collectCount.toString()

            // The label is chosen from the cached Res copy, not from info. vipState 1 and 2 give
            // the same label; any other value, or no cached info, gives the other label.
            me_vip_tv.text = when {
                Res.loginUserInfo?.vipState == 1 -> "立即续费"
                Res.loginUserInfo?.vipState == 2 -> "立即续费"
                else -> "立即开通"
            }

        // Bind the push alias to the user id; the result is ignored
        PushAgent.getInstance(mContext).setAlias(Res.loginUserInfo!!.userId.toString(), "自定义类型", object: UTrack.ICallBack{
            override fun onMessage(success: Boolean, message: String?) {

            }
        })
    }

    /**
     * Returns true only when a stored token exists and the profile is cached. A missing or blank
     * token opens LoginActivity, and a token without a cached profile shows a loading toast; both
     * cases return false. For example, a tap made just after login but before the fetch finishes
     * is refused.
     */
    private fun loginCheck(): Boolean {
        val accessToken: String? = SPUtil.get("sp_token_key")
        if (accessToken.isNullOrBlank()) {
            mContext.startActivity<LoginActivity>()
            return false
        } else {
            if (Res.loginUserInfo == null) {
                Toasty.normal(mContext, "正在加载个人信息，请稍后...").show()
                return false
            }
        }
        return true
    }

    @Subscribe
    fun onLogoutEvent(event: LogoutEvent) {
        // Puts the header and counters back to their logged-out defaults and hides the cert badge.
        me_avatar_iv.setImageResource(R.mipmap.me_default_avatar)
        me_nickname_tv.text = "请先登录"
        me_phone_tv.text = "登陆后可发布需求和服务"

        me_cert_tv.visibility = View.GONE
        me_last_count_tv.text = "0次"
        me_order_count_tv.text = "0"
        me_demand_count_tv.text = "0"
        me_service_count_tv.text = "0"
        me_collect_tv.text = "0"
    }

    @Subscribe
    fun onLoginEvent(event: LoginEvent) {
        // Only starts a new fetch; the views change when the result arrives through
        // invokeGetLoginUserInfo.
        mPresenter?.getLoginUserInfo()
    }

    @Subscribe
    fun onUpdateUserInfoEvent(event: UpdateUserInfoEvent) {
        // Redraws from the cached profile without a new request.
        invokeGetLoginUserInfo(Res.loginUserInfo!!)
    }

    @Subscribe
    fun onBuyGoodsInvokeEvent(event: BuyGoodsInvokeEvent) {
        // Starts a fresh fetch but sets the label at once from the cached vipState. States 1 and 2
        // get a different label here than in invokeGetLoginUserInfo.
        mPresenter!!.getLoginUserInfo()
        me_vip_tv.text = when {
            Res.loginUserInfo?.vipState == 1 -> "会员中心"
            Res.loginUserInfo?.vipState == 2 -> "会员中心"
            else -> "立即开通"
        }
    }

}
