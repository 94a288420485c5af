/*
 * Collects a service listing from a single-screen form and hands it to a presenter to publish.
 * Text fields are read only at publish time. The logo, content, category, profession, city,
 * billing plan and dates are held in fields, which are filled by gallery results, dialogs, date
 * pickers and EventBus events posted by the child selection pages. The presenter and the EventBus
 * subscription are set up in fetchData and the subscription is dropped in onDestroy. Publishing
 * runs validation, then a confirm dialog, then the presenter; invokeHandlePublish shows a success
 * dialog whose dismissal closes the screen.
 */
package com.priralia.sj.publish.service

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.priralia.base.data.AreaManager
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.OrderPublishForm
import com.priralia.base.entity.options.Category
import com.priralia.base.entity.options.Profession
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.event.PublishCategorySaveEvent
import com.priralia.sj.event.PublishCitySaveEvent
import com.priralia.sj.event.PublishContentSaveEvent
import com.priralia.sj.event.PublishProfessionSaveEvent
import com.priralia.sj.publish.component.DatePickerBuilder
import com.priralia.sj.publish.component.PublishBillingPlanDialog
import com.priralia.sj.publish.component.PublishCategoryActivity
import com.priralia.sj.publish.component.PublishCityActivity
import com.priralia.sj.publish.component.PublishContentActivity
import com.priralia.sj.publish.component.PublishProfessionActivity
import com.priralia.sj.web.SimpleWebActivity
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.publish_service_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class PublishServiceActivity : BaseActivity(), IPublishServiceView {

    override fun attachLayoutId(): Int = R.layout.publish_service_activity
    
    /**
     * Null until fetchData runs, so the confirm callback reaches it with a safe call.
     */
    private var mPresenter: IPublishServicePresenter? = null

    /**
     * Form state; an empty string or an empty list counts as unset, and preparePublish rejects it.
     */
    private var mTitle = ""
    private var mBrandName = ""
    private var mBrandLogoPath = ""
    private var mContentText = ""
    private var mContentImageList: List<LocalMedia> = listOf()
    private var mCategoryList: List<String> = listOf()
    private var mProfession = ""
    private var mBillingPlanList: List<String> = listOf()
    private var mCity = ""
    private var mStartDate = ""
    private var mEndDate = ""

    private var mEscrowState = false

    // 初始化视图
    @SuppressLint("SimpleDateFormat")
    override fun initView() {
        // The profession chosen before this screen opened arrives as the extra that open puts in,
        // and it prefills the profession row.
        mProfession = mContext.intent.getStringExtra(INTENT_PROFESSION)
        publish_service_profession_piv.setValue(mProfession)

        // 服务具体内容
        publish_service_content_piv.onClick { PublishContentActivity.open(mContext, mContentText, mContentImageList) }
        // 服务品牌LOGO
        publish_service_brand_logo_iv.onClick {
            // Picks one image, compresses it and crops it to a square; the result comes back
            // through onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .compress(true)
                    .enableCrop(true)
                    .withAspectRatio(1, 1)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        publish_service_escrow_iv.onClick { SimpleWebActivity.open(mContext, "http://www.publisher.example/h5/safe.html") }
        publish_service_escrow_tv.onClick { SimpleWebActivity.open(mContext, "http://www.publisher.example/h5/safe.html") }
        // Keeps mEscrowState in step with the checkbox, so the form reads the flag without
        // querying the view.
        publish_service_escrow_cb.setCheckedChangeListener { isChecked -> mEscrowState = isChecked }

        // 所属行业
        publish_service_profession_piv.onClick { PublishProfessionActivity.open(mContext, mProfession) }
        // 合作方需求
        publish_service_category_piv.onClick { PublishCategoryActivity.open(mContext, mCategoryList) }
        // 计费方案
        publish_service_billing_plan_piv.onClick {
            // The callback replaces the whole plan list, and the row shows it joined by slashes,
            // so ["a","b"] displays as "a/b".
            PublishBillingPlanDialog(mContext).showWithAnim(mBillingPlanList) { list: List<String> ->
                mBillingPlanList = list
                publish_service_billing_plan_piv.setValue(mBillingPlanList.joinToString("/"))
            }
        }
        // 可合作地区
        publish_service_city_piv.onClick { PublishCityActivity.open(mContext, mCity) }

        // 项目周期
        publish_service_start_date_tv.onClick { showStartDatePicker() }
        // While the start label still shows its placeholder, tapping the end field opens the start
        // picker first, and that picker then chains into the end picker.
        publish_service_end_date_tv.onClick { if (publish_service_start_date_tv.text == "起始时间") showStartDatePicker() else showEndDatePicker() }

        // 发布
        publish_service_publish_tv.onClick { preparePublish() }
    }

    override fun fetchData() {
        // 初始化Presenter并注册事件
        mPresenter = PublishServicePresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregisters before super so that no event is delivered to a screen being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves any earlier logo in place.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // The logo picker's result.
                PictureConfig.CHOOSE_REQUEST -> {
                    data ?: return
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // compressPath is used because the picker was opened with compress(true).
                    mBrandLogoPath = selectList[0].compressPath
                    GlideUtil.setImage(publish_service_brand_logo_iv, mBrandLogoPath)
                }
            }
        }
    }

    /* IPublishServiceView */

    override fun invokeHandlePublish() {
        // Presenter callback after a publish; closing the tip dialog in any way finishes the
        // activity.
        val dialog = SweetAlertTipDialog(mContext)
                .setTitleText("信息发布成功")
                .setContentText("温馨提示：使用道具可以增加信息曝光率哦！")
                .setConfirmText("我知道了")

        // 对话框消失时，销毁当前视图
        dialog.setOnDismissListener { finish() }

        dialog.show()
    }

    /* 项目周期 */

    private fun showStartDatePicker() {
        // Dates are ordered by comparing the label strings lexicographically, not by parsing them.
        DatePickerBuilder(mContext, "请选择起始时间") { date ->
            publish_service_start_date_tv.textColor = ContextCompat.getColor(mContext, R.color.dark_text)

            // On the first pick the end label still holds its placeholder, so the start date is
            // stored and the end picker opens at once.
            if (publish_service_end_date_tv.text == "终止时间") {
                publish_service_start_date_tv.text = date
                showEndDatePicker()
            } else {
                //终止日期>=所选日期，使用所选日期作为起始日期
                if (publish_service_end_date_tv.text.toString() >= date) {
                    publish_service_start_date_tv.text = date
                }

                //终止日期<所选日期，原终止日期变为起始日期，所选日期作为终止日期
                else if (publish_service_end_date_tv.text.toString() < date) {
                    publish_service_start_date_tv.text = publish_service_end_date_tv.text
                    publish_service_end_date_tv.text = date
                }
            }

            // The fields are re-read from the labels after every pick, because either branch may
            // have swapped the two values; an end still at its placeholder is unset.
            mStartDate = publish_service_start_date_tv.text.toString()
            if (publish_service_end_date_tv.text != "终止时间") mEndDate = publish_service_end_date_tv.text.toString()
        }.build().show()
    }

    /**
     * The start label is already set when this picker opens, through the chain from the start
     * picker or the guard on the end field's click.
     */
    private fun showEndDatePicker() {
        DatePickerBuilder(mContext, "请选择终止时间") { date ->
            publish_service_end_date_tv.textColor = ContextCompat.getColor(mContext, R.color.dark_text)

            //起始日期<所选日期，使用所选日期作为终止日期
            if (publish_service_start_date_tv.text.toString() < date) {
                publish_service_end_date_tv.text = date
            }

            //所选日期不晚于起始日期，原起始日期变为终止日期，所选日期作为起始日期
            else {
                publish_service_end_date_tv.text = publish_service_start_date_tv.text
                publish_service_start_date_tv.text = date
            }

            // Both fields are re-read because the swap may have changed either label.
            mStartDate = publish_service_start_date_tv.text.toString()
            mEndDate = publish_service_end_date_tv.text.toString()
        }.build().show()
    }

    // 勾选担保交易
    private fun checkEscrow() {
        publish_service_escrow_cb.setChecked(true)
        publish_service_escrow_cb.onSelect(true)
        mEscrowState = true
    }

    /**
     * Validation stops at the first unset field and shows one toast for it, checking title, brand,
     * logo, content, profession, billing plan, city, start date and end date in that order.
     * Category list and escrow are not checked, so they may be empty or false.
     */
    private fun preparePublish() {
        mTitle = publish_service_title_et.text.toString()
        mBrandName = publish_service_brand_name_et.text.toString()

        if (mTitle.isBlank()) {
            Toasty.normal(mContext, "标题不能为空").show()
            return
        } else if (mBrandName.isBlank()) {
            Toasty.normal(mContext, "品牌名称不能为空").show()
            return
        } else if (mBrandLogoPath.isBlank()) {
            Toasty.normal(mContext, "品牌Logo不能为空").show()
            return
        } else if (mContentText.isBlank()) {
            Toasty.normal(mContext, "详情介绍不能为空").show()
            return
        } else if (mProfession.isBlank()) {
            Toasty.normal(mContext, "所属行业不能为空").show()
            return
        } else if (mBillingPlanList.isEmpty()) {
            Toasty.normal(mContext, "计费方式不能为空").show()
            return
        } else if (mCity.isBlank()) {
            Toasty.normal(mContext, "可合作地区不能为空").show()
            return
        } else if (mStartDate.isBlank()) {
            Toasty.normal(mContext, "起始时间不能为空").show()
            return
        } else if (mEndDate.isBlank()) {
            Toasty.normal(mContext, "终止时间不能为空").show()
            return
        }

        showPublishDialog()
    }

    // 显示发布提示框
    private fun showPublishDialog() {
        // 表单字段
        val form = OrderPublishForm()
        form.title = mTitle
        form.brandName = mBrandName
        form.content = mContentText
        form.escrowState = mEscrowState
        form.subCategoryList = Category.getCategoryIdList(mCategoryList)
        form.profession = Profession.getProfessionId(mProfession)
        form.billingPlanList = mBillingPlanList
        form.city = AreaManager.getCityCode(mCity)
        form.startDate = mStartDate
        form.endDate = mEndDate

        // Nothing is sent until the user confirms; cancelling only closes the dialog and keeps all
        // the form state.
        SweetAlertTipDialog(mContext)
                .setContentText("是否立即发布服务信息？")
                .setConfirmText("立即发布")
                .setCancelText("暂不发布")
                .setConfirmClickListener { dialog ->
                    dialog.dismissWithAnimation()
                    // 调用接口发布
                    mPresenter?.preparePublish(form, mBrandLogoPath, mContentImageList)
                }
                .setCancelClickListener { dialog ->
                    dialog.dismissWithAnimation()
                }
                .show()
    }

    // 从内容编辑页返回
    @Subscribe
    fun onContentSaveEvent(event: PublishContentSaveEvent) {
        // The content page posts its text and images together, and the images are kept so that
        // reopening that page and publishing both see them.
        mContentText = event.contentText
        mContentImageList = event.contentImageList
        publish_service_content_piv.setValue(mContentText)
    }

    // 从合作方向选择页返回
    @Subscribe
    fun onCategorySaveEvent(event: PublishCategorySaveEvent) {
        // Replaces the category selection wholesale; the row shows the names joined by slashes.
        mCategoryList = event.categories
        publish_service_category_piv.setValue(mCategoryList.joinToString("/"))
    }

    // 从行业选择页返回
    @Subscribe
    fun onProfessionSaveEvent(event: PublishProfessionSaveEvent) {
        // Overrides the profession passed in the intent; publish maps this name to an id.
        mProfession = event.profession
        publish_service_profession_piv.setValue(mProfession)
    }

    // 从城市选择页返回
    @Subscribe
    fun onCitySaveEvent(event: PublishCitySaveEvent) {
        // The city is kept as a display name until publish turns it into a code through
        // AreaManager.
        mCity = event.city
        publish_service_city_piv.setValue(mCity)
    }

    companion object {
        private const val INTENT_PROFESSION = "profession"

        /**
         * The profession is passed under INTENT_PROFESSION, and initView reads it back from that
         * key.
         */
        fun open(context: Context, profession: String) = context.startActivity<PublishServiceActivity>(INTENT_PROFESSION to profession)
    }

}
