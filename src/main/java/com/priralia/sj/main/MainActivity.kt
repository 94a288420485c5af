/*
 * Hosts the four bottom tabs, a publish overlay, a startup version check and push-alias setup.
 * initView wires the tab items into mItemViewList and shows the index fragment; each tab click
 * updates the checked states through renderBottomViewChecked and swaps the fragment in
 * main_fragment_fl. The publish overlay opens through showPublishLayout, which grows it in steps
 * on a coroutine, and closes through closePublishLayout. The service and demand entries route the
 * user by login and certification state. Res.loginUserInfo is shared as a cache: it is filled when
 * it is null and read directly otherwise.
 */
package com.priralia.sj.main

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.priralia.base.common.Res
import com.priralia.base.data.BaseObserver
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.LoginUserInfo
import com.priralia.base.entity.VersionUpdate
import com.priralia.base.utils.ActivityUtil
import com.priralia.base.utils.AnimUtil
import com.priralia.base.utils.SPUtil
import com.priralia.sj.R
import com.priralia.sj.cert.CertIndexActivity
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.demandSquare.DemandSquareFragment
import com.priralia.sj.index.IndexFragment
import com.priralia.sj.login.LoginActivity
import com.priralia.sj.main.conponent.MainBottomItemView
import com.priralia.sj.main.conponent.RedBagDialog
import com.priralia.sj.me.MeFragment
import com.priralia.sj.publish.component.PublishProfessionActivity
import com.priralia.sj.serviceSquare.ServiceSquareFragment
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog
import com.umeng.message.PushAgent
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.main_activity.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity(), IMainView {

    /**
     * Holds the four tab items. renderBottomViewChecked walks this list, so every tab must be
     * added here before any click can reach it.
     */
    private val mItemViewList = mutableListOf<MainBottomItemView>()


    /**
     * Tab wiring runs before the overlay wiring, and the red-bag dialog is shown with an animation
     * each time the view is initialized.
     */
    override fun initView() {
        initBottomNavigation()
        initPublishLayout()

        RedBagDialog(mContext) {

        }.showWithAnim()

    }

    override fun fetchData() {
        // A result with state 0 opens the download dialog, using the server's URL and content
        // text. Any other state does nothing.
        DataManagerFactory.getDataManager()
            .checkVersion()
            .subscribe(
                BaseObserver<VersionUpdate>().apply {
                    onSuccess {
                        if (it.state == 0) {
                            AllenVersionChecker
                                .getInstance()
                                .downloadOnly(UIData.create().setDownloadUrl(it.downloadUrl).setTitle("版本更新").setContent(it.newVersionContent))
                                .executeMission(mContext)
                        }
                    }
                }
            )

        //用户登录后设置推送别名
        if (!SPUtil.get("sp_token_key").isNullOrBlank()) {
            // Uses the cached user if there is one; otherwise it fetches the user, stores it in
            // Res, and only then sets the alias. This means the alias is never set before a userId
            // is known.
            if (Res.loginUserInfo == null) {
                DataManagerFactory.getDataManager()
                    .getLoginUserInfo()
                    .subscribe(
                        BaseObserver<LoginUserInfo>().apply {
                            onSuccess {
                                Res.loginUserInfo = it
                                // The push alias is the userId string under a fixed alias type,
                                // the same in both branches.
                                PushAgent.getInstance(this@MainActivity).setAlias(
                                    Res.loginUserInfo!!.userId.toString(),
                                    "自定义类型"
                                ) { _, _ ->

                                }
                            }
                        }
                    )
            } else {
                PushAgent.getInstance(this).setAlias(
                    Res.loginUserInfo!!.userId.toString(),
                    "自定义类型"
                ) { _, _ ->

                }
            }

        }
    }

    override fun attachLayoutId(): Int {
        return R.layout.main_activity
    }

    private fun initBottomNavigation() {
        mItemViewList.add(main_bottom_index_view)
        mItemViewList.add(main_bottom_demand_view)
        mItemViewList.add(main_bottom_service_view)
        mItemViewList.add(main_bottom_me_view)


        // The getChecked guard stops a tap on the current tab from rebuilding its fragment. Each
        // real switch creates a new fragment instance.
        main_bottom_index_view.onClick {
            if (!main_bottom_index_view.getChecked()) {
                renderBottomViewChecked(main_bottom_index_view)
                ActivityUtil.changeFragment(supportFragmentManager, R.id.main_fragment_fl, IndexFragment())
            }
        }

        main_bottom_demand_view.onClick {
            if (!main_bottom_demand_view.getChecked()) {
                renderBottomViewChecked(main_bottom_demand_view)
                ActivityUtil.changeFragment(supportFragmentManager, R.id.main_fragment_fl, DemandSquareFragment())
            }
        }

        main_bottom_service_view.onClick {
            if (!main_bottom_service_view.getChecked()) {
                renderBottomViewChecked(main_bottom_service_view)
                ActivityUtil.changeFragment(supportFragmentManager, R.id.main_fragment_fl, ServiceSquareFragment())
            }
        }

        main_bottom_me_view.onClick {
            if (!main_bottom_me_view.getChecked()) {
                renderBottomViewChecked(main_bottom_me_view)
                ActivityUtil.changeFragment(supportFragmentManager, R.id.main_fragment_fl, MeFragment())
            }
        }

        main_publish_ll.onClick {
            showPublishLayout()
        }

        // The index fragment is shown at start; its tab starts checked from the layout.
        ActivityUtil.changeFragment(supportFragmentManager, R.id.main_fragment_fl, IndexFragment())
    }

    /**
     * Afterwards exactly one item is checked, the clicked one, and all the others are cleared,
     * whatever state they were in before.
     */
    private fun renderBottomViewChecked(clickedItemView: MainBottomItemView) {
        mItemViewList.forEach {
            it.setChecked(it == clickedItemView)
        }
    }

    private fun initPublishLayout() {
        // Consume clicks so they don't reach views underneath the overlay
        main_publish_layout.onClick {
        }
        // Both entries close the overlay before they navigate, so it is collapsed when the user
        // comes back.
        main_publish_layout.findViewById<ImageView>(R.id.main_publish_close_ll).onClick {
            closePublishLayout()
        }
        // The prepare call is fired and not awaited. The certification check runs on the cached
        // user, or on a freshly fetched one that is then cached, and passes publish type 2 when
        // the state matches the certified string.
        main_publish_layout.findViewById<LinearLayout>(R.id.main_publish_service_ll).onClick {
            DataManagerFactory.getDataManager()
                .preparePublishService()
                .subscribe(BaseObserver<Any>())
            closePublishLayout()
            if (Res.loginUserInfo == null) {
                DataManagerFactory.getDataManager()
                    .getLoginUserInfo()
                    .subscribe(
                        BaseObserver<LoginUserInfo>().apply {
                            onSuccess {
                                Res.loginUserInfo = it
                                if (it.certState == "已认证") {
                                    PublishProfessionActivity.openPublish(mContext, 2)
                                } else {
                                    // Certification is not passed, so the dialog's confirm button
                                    // dismisses it and opens certification. Cancel just closes it.
                                    SweetAlertTipDialog(mContext)
                                        .setContentText("发布服务需要先进行实名认证哦")
                                        .setConfirmText("去认证")
                                        .setCancelText("取消")
                                        .setConfirmClickListener {
                                            it.dismissWithAnimation()
                                            startActivity<CertIndexActivity>()
                                        }
                                        .show()
                                }
                            }
                        }
                    )
            } else {
                if (Res.loginUserInfo!!.certState == "已认证") {
                    PublishProfessionActivity.openPublish(mContext, 2)
                } else {
                    SweetAlertTipDialog(mContext)
                        .setContentText("发布服务需要先进行实名认证哦")
                        .setConfirmText("去认证")
                        .setCancelText("取消")
                        .setConfirmClickListener {
                            it.dismissWithAnimation()
                            startActivity<CertIndexActivity>()
                        }
                        .show()
                }
            }
        }

        // Demand publishing (type 1) only needs a stored token and no certification. Without a
        // token the user is sent to login with a toast.
        main_publish_layout.findViewById<LinearLayout>(R.id.main_publish_demand_ll).onClick {
            DataManagerFactory.getDataManager()
                .preparePublishDemand()
                .subscribe(BaseObserver<Any>())
            closePublishLayout()
            if (!SPUtil.get("sp_token_key").isNullOrBlank()) {
                PublishProfessionActivity.openPublish(mContext, 1)
            } else {
                Toasty.normal(mContext, "请先登录").show()
                startActivity<LoginActivity>()
            }
        }
    }

    private fun showPublishLayout() {
        // Steps of 180px fill the parent's height using integer division. For a parent 1800 tall,
        // maxPos is 10 and heights go 0, 180 … 1800. For 1700, maxPos is 9 and the last step is
        // 1620 before the final full-size switch. A parent under 180 gives maxPos 0, so both entry
        // animations fire in the single step.
        val maxPos = main_publish_layout.parent.let { (it as ViewGroup).height } / 180
        // Grow the publish layout step by step from the bottom
        GlobalScope.launch {
            (0..maxPos).forEach {
                // Each step waits about one 60 Hz frame (16 ms), so 1800px opens in roughly 11
                // frames.
                delay(16)
                // The coroutine runs off the main thread, so every layout change is posted back to
                // the UI thread.
                runOnUiThread {
                    // New params that keep ALIGN_PARENT_BOTTOM make the overlay grow upward from
                    // the bottom edge.
                    main_publish_layout.layoutParams = (RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        it * 180
                    ).apply { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) })

                    // The service entry animates in halfway through the growth. With maxPos 10
                    // that is step 5, because 10 / 2 = 5.
                    if (it == maxPos / 2) {
                        AnimUtil.showAnimFromTopSlow(main_publish_layout.findViewById(R.id.main_publish_service_ll))
                    }
                    if (it == maxPos) {
                        AnimUtil.showAnimFromTopSlow(main_publish_layout.findViewById(R.id.main_publish_demand_ll))

                        // At the last step the params become MATCH_PARENT without the bottom rule,
                        // which covers any remainder the 180px steps left.
                        main_publish_layout.layoutParams = (RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                        ))
                    }
                }
            }
        }
    }

    /**
     * The entries are hidden and the height is set to 0, so the next opening starts from a
     * collapsed layout with the entries hidden. onBackPressed depends on this zero height.
     */
    fun closePublishLayout() {
        main_publish_layout.findViewById<LinearLayout>(R.id.main_publish_service_ll).visibility = View.GONE
        main_publish_layout.findViewById<LinearLayout>(R.id.main_publish_demand_ll).visibility = View.GONE
        main_publish_layout.layoutParams = (RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            0
        ))
    }

    override fun onBackPressed() {
        // A nonzero height means the overlay is open or expanding, so Back collapses it instead of
        // leaving the activity. Because height is a laid-out value, it reads 0 again only after
        // the next layout pass.
        if (main_publish_layout.height != 0) {
            closePublishLayout()
        } else
            super.onBackPressed()
    }
}
