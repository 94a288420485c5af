/*
 * Launch screen that shows a three-page intro on first run and a static background on later runs,
 * then opens MainActivity. initView reads the first-run flag and writes it back at once, so the
 * intro appears only once even if the user leaves early. fetchData creates a SplashPresenter that
 * loads options, and its success callback, invokeGetOptions, runs a permission check. On later
 * runs that callback then opens the main screen after a one-second background wait. On first run
 * the main screen is reached only by tapping the last intro page.
 */
package com.priralia.sj.splash

import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.priralia.base.data.DataManagerFactory
import com.priralia.base.utils.PermissionUtil
import com.priralia.base.utils.SPUtil
import com.priralia.base.utils.ScreenUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.main.MainActivity

import kotlinx.android.synthetic.main.splash_activity.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class SplashActivity : BaseActivity(), ISplashView {
    private var mPresenter: ISplashPresenter? = null

    private var mInitialized = false

    override fun attachLayoutId(): Int {
        return R.layout.splash_activity
    }

    override fun initView() {
        mInitialized = SPUtil.getAny("sp_initialized", false) as Boolean
        if (!mInitialized) {
            SPUtil.put("sp_initialized", true)

            // Pages are built on demand as plain ImageViews, and isViewFromObject matches because
            // instantiateItem returns the view itself as the page key.
            splash_vp.adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, obj: Any): Boolean {
                    return view == obj
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val imageView = ImageView(mContext)
                    imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // Position 0 shows splash_1, position 1 shows splash_2, and any other
                    // position, here only 2, shows splash_3.
                    imageView.setImageResource(if (0 == position) R.mipmap.splash_1 else if (1 == position) R.mipmap.splash_2 else R.mipmap.splash_3)
                    // Only the last page opens the main screen when tapped.
                    if (2 == position) {
                        imageView.onClick {
                            openMain()
                        }
                    }
                    container.addView(imageView)
                    return imageView
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View)
                }

                override fun getCount(): Int {
                    return 3
                }
            }

            // Three dots to match getCount, bound to the pager so the highlighted dot follows the
            // current page.
            val circleNavigator = CircleNavigator(mContext)
            circleNavigator.isFollowTouch = false
            circleNavigator.circleCount = 3
            circleNavigator.circleColor = ContextCompat.getColor(mContext, R.color.skyblue)
            circleNavigator.radius = ScreenUtil.dp2px(2)
            splash_indicator.navigator = circleNavigator
            ViewPagerHelper.bind(splash_indicator, splash_vp)
        } else {
            splash_fl.backgroundResource = R.mipmap.splash_bg
        }
    }

    override fun fetchData() {
        mPresenter = SplashPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())

        mPresenter!!.getOptions()
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        super.onDestroy()
    }

    override fun invokeGetOptions() {
        // On first run this block does nothing after the permission check, and navigation is left
        // to the intro's last page.
        PermissionUtil.checkPermission(mContext) {
            //处理初始化流程
            if (mInitialized) {
                // Sleeps on a background thread so the UI thread stays responsive, then switches
                // back to it to call openMain.
                doAsync {
                    //等待1秒
                    Thread.sleep(1000)

                    //跳转首页
                    uiThread {
                        openMain()
                    }
                }
            }
        }
    }

    /**
     * 打开首页
     */
    internal fun openMain() {
        //关闭启动画面
        finish()
        //打开首页
        startActivity<MainActivity>()
    }
}
