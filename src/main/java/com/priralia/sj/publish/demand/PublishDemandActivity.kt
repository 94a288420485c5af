/*
 * Collects the fields of a demand posting on one form screen and hands the finished form to a
 * presenter. Content, profession, category and city are edited on child screens that receive the
 * current value and report back through EventBus events, which the subscriber methods copy into
 * fields and labels. Payment methods return directly through a dialog callback. Two date pickers
 * keep the start no later than the end by swapping values. Publishing first checks every required
 * field, then builds an OrderPublishForm, asks for confirmation and lets the presenter report back
 * through invokeHandlePublish.
 */
package com.priralia.sj.publish.demand

import android.content.Context
import android.support.v4.content.ContextCompat

import com.luck.picture.lib.entity.LocalMedia
import com.priralia.base.data.AreaManager
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.OrderPublishForm
import com.priralia.base.entity.options.Category
import com.priralia.base.entity.options.Profession
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.event.PublishCategorySaveEvent
import com.priralia.sj.event.PublishCitySaveEvent
import com.priralia.sj.event.PublishContentSaveEvent
import com.priralia.sj.event.PublishProfessionSaveEvent
import com.priralia.sj.publish.component.DatePickerBuilder
import com.priralia.sj.publish.component.PublishCategoryActivity
import com.priralia.sj.publish.component.PublishCityActivity
import com.priralia.sj.publish.component.PublishContentActivity
import com.priralia.sj.publish.component.PublishPaymentMethodDialog
import com.priralia.sj.publish.component.PublishProfessionActivity
import com.priralia.sj.web.SimpleWebActivity
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.publish_demand_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class PublishDemandActivity : BaseActivity(), IPublishDemandView {

    companion object {
        private const val INTENT_PROFESSION = "profession"

        /**
         * Passes the profession name as an intent extra, which initView reads into mProfession, so
         * the profession row starts filled.
         */
        fun open(context: Context, profession: String) {
            context.startActivity<PublishDemandActivity>(
                    INTENT_PROFESSION to profession
            )
        }
    }

    /**
     * Created in fetchData, so it is null before then; the confirm handler reaches it through a
     * safe call.
     */
    private var mPresenter: IPublishDemandPresenter? = null

    /**
     * These fields mirror the row labels. An empty string or empty list means the value is unset,
     * and preparePublish rejects it.
     */
    private var mTitle = ""
    private var mContentText = ""
    private var mContentPhotoList = listOf<LocalMedia>()
    private var mSubCategoryList = listOf<String>()
    private var mProfession = ""
    private var mPaymentMethodList = listOf<String>()
    private var mCity = ""
    private var mStartDate = ""
    private var mEndDate = ""

    /**
     * Tracks the escrow checkbox and is copied into the form's escrowState.
     */
    private var mEscrowState = false

    override fun initView() {
        // Expects the extra that open puts in the intent.
        mProfession = mContext.intent.getStringExtra(INTENT_PROFESSION)
        publish_demand_profession_piv.setValue(mProfession)

        // Passes the current text and photos so the content screen can edit them. The result comes
        // back in onContentSaveEvent.
        publish_demand_content_piv.onClick {
            PublishContentActivity.open(mContext, mContentText, mContentPhotoList)
        }

        // The escrow icon and its label open the same page.
        publish_demand_escrow_iv.onClick {
            SimpleWebActivity.open(mContext,
                    "http://www.publisher.example/h5/safe.html")
        }

        publish_demand_escrow_tv.onClick {
            SimpleWebActivity.open(mContext,
                    "http://www.publisher.example/h5/safe.html")
        }

        publish_demand_escrow_cb.setCheckedChangeListener { isChecked ->
            mEscrowState = isChecked
        }

        // A new choice arrives in onProfessionSaveEvent and replaces the value taken from the
        // intent.
        publish_demand_profession_piv.onClick {
            PublishProfessionActivity.open(mContext, mProfession)
        }

        publish_demand_category_piv.onClick {
            PublishCategoryActivity.open(mContext, mSubCategoryList)
        }

        // The callback receives the new selection and shows it joined by "/", so ["a","b"] is
        // shown as "a/b".
        publish_demand_payment_method_piv.onClick {
            PublishPaymentMethodDialog(mContext).showWithAnim(mPaymentMethodList) {
                mPaymentMethodList = it
                publish_demand_payment_method_piv.setValue(mPaymentMethodList.joinToString("/"))
            }
        }

        publish_demand_city_piv.onClick {
            PublishCityActivity.open(mContext, mCity)
        }

        publish_demand_start_date_tv.onClick {
            showStartDatePicker()
        }

        // While the start label still shows its placeholder, the start picker opens instead. That
        // picker then opens the end picker, so the user picks both dates in order.
        publish_demand_end_date_tv.onClick {
            if (publish_demand_start_date_tv.text == "起始时间") {
                showStartDatePicker()
            } else {
                showEndDatePicker()
            }
        }

        publish_demand_publish_tv.onClick { preparePublish() }
    }

    override fun fetchData() {
        mPresenter = PublishDemandPresenter()
        mPresenter!!.init(this, DataManagerFactory.getDataManager())
        // Events from the child screens reach the subscribers only after this registration.
        // onDestroy undoes it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun attachLayoutId(): Int = R.layout.publish_demand_activity

    /**
     * The success dialog is shown only when isSuccess holds, and dismissing it closes the screen.
     */
    override fun invokeHandlePublish(isSuccess: Boolean) {
        // On failure no dialog is shown here and the screen stays open.
        if (!isSuccess) return
        SweetAlertTipDialog(mContext)
                .setTitleText("信息发布成功")
                .setContentText("温馨提示：使用道具可以增加信息曝光率哦！")
                .setConfirmText("我知道了")
                .apply {
                    setOnDismissListener { finish() }
                }
                .show()
    }

    /**
     * The picked value and the end label are compared as strings. If the end is still its
     * placeholder, the pick becomes the start and the end picker opens. If the pick is no later
     * than the shown end, only the start changes. If it is later, the old end becomes the start
     * and the pick becomes the end.
     */
    private fun showStartDatePicker() {
        DatePickerBuilder(mContext, "请选择起始时间") {
            publish_demand_start_date_tv.textColor = ContextCompat.getColor(mContext, R.color.dark_text)
            // Keep the start date before the end date, swapping when needed
            if (publish_demand_end_date_tv.text == "终止时间") {
                publish_demand_start_date_tv.text = it
                showEndDatePicker()
            } else if (publish_demand_end_date_tv.text.toString() >= it) {
                publish_demand_start_date_tv.text = it
            } else if (publish_demand_end_date_tv.text.toString() < it) {
                publish_demand_start_date_tv.text = publish_demand_end_date_tv.text
                publish_demand_end_date_tv.text = it
            }
            // Both fields are re-read from the labels after any swap, so they always mirror what
            // is shown, even when only one label changed; an end still at its placeholder is unset.
            mStartDate = publish_demand_start_date_tv.text.toString()
            if (publish_demand_end_date_tv.text != "终止时间") mEndDate = publish_demand_end_date_tv.text.toString()
        }
                .build()
                .show()
    }

    private fun showEndDatePicker() {
        DatePickerBuilder(mContext, "请选择终止时间") {
            publish_demand_end_date_tv.textColor = ContextCompat.getColor(mContext, R.color.dark_text)
            // A pick equal to or earlier than the start swaps places with it: the pick becomes the
            // start and the old start becomes the end. Equal values leave both labels the same.
            if (publish_demand_start_date_tv.text.toString() < it) {
                publish_demand_end_date_tv.text = it
            } else {
                publish_demand_end_date_tv.text = publish_demand_start_date_tv.text
                publish_demand_start_date_tv.text = it
            }
            // Both dates are set here because the start may have changed in the swap.
            mStartDate = publish_demand_start_date_tv.text.toString()
            mEndDate = publish_demand_end_date_tv.text.toString()
        }
                .build()
                .show()
    }

    /**
     * Sets the checkbox, its selected look and mEscrowState together, so all three agree.
     */
    private fun checkEscrow() {
        publish_demand_escrow_cb.isChecked = true
        publish_demand_escrow_cb.onSelect(true)
        mEscrowState = true
    }

    private fun preparePublish() {
        // The title is read from its text field only at publish time; the other values are kept
        // current by events and callbacks.
        mTitle = publish_demand_title_et.text.toString()
        if (mTitle.isBlank() || mContentText.isBlank() || mProfession.isBlank()
                || mPaymentMethodList.isEmpty() || mCity.isBlank()
                || mStartDate.isBlank() || mEndDate.isBlank()) {
            // Checks the fields in the same order as the condition above and names only the first
            // missing one.
            Toasty.normal(mContext, when {
                mTitle.isBlank() -> "标题不能为空"
                mContentText.isBlank() -> "详情介绍不能为空"
                mProfession.isBlank() -> "所属行业不能为空"
                mPaymentMethodList.isEmpty() -> "付款方式不能为空"
                mCity.isBlank() -> "可合作地区不能为空"
                mStartDate.isBlank() -> "起始时间不能为空"
                mEndDate.isBlank() -> "终止时间不能为空"
                else -> "终止时间不能为空"
            })
                    .show()
        } else {
            showPublishDialog()
        }
    }

    private fun showPublishDialog() {
        // The form is built before the dialog, so it holds the values as they are now. Category,
        // profession and city names are turned into ids and a code here.
        val form = OrderPublishForm().apply {
            title = mTitle
            content = mContentText
            escrowState = mEscrowState
            subCategoryList = Category.getCategoryIdList(mSubCategoryList)
            profession = Profession.getProfessionId(mProfession)
            paymentMethodList = mPaymentMethodList
            city = AreaManager.getCityCode(mCity)
            startDate = mStartDate
            endDate = mEndDate
        }
        SweetAlertTipDialog(mContext)
                .setContentText("是否立即发布需求信息？")
                .setConfirmText("立即发布")
                .setCancelText("暂不发布")
                .setConfirmClickListener {
                    it.dismissWithAnimation()
                    // The photos go to the presenter separately from the form.
                    mPresenter?.preparePublish(form, mContentPhotoList)
                }
                .show()
    }

    @Subscribe
    fun onContentSaveEvent(event: PublishContentSaveEvent) {
        // Stores the text and photos so that reopening the content screen shows them again.
        mContentText = event.contentText
        mContentPhotoList = event.contentImageList
        publish_demand_content_piv.setValue(mContentText)
    }

    @Subscribe
    fun onCategorySaveEvent(event: PublishCategorySaveEvent) {
        mSubCategoryList = event.categories
        // Shows the chosen categories joined by "/", the same way as payment methods.
        publish_demand_category_piv.setValue(mSubCategoryList.joinToString("/"))
    }

    @Subscribe
    fun onProfessionSaveEvent(event: PublishProfessionSaveEvent) {
        // Replaces the profession given at launch. Blank values are caught later in
        // preparePublish.
        mProfession = event.profession
        publish_demand_profession_piv.setValue(mProfession)
    }

    @Subscribe
    fun onCitySaveEvent(event: PublishCitySaveEvent) {
        // The city name is stored as shown and only turned into a code when the form is built.
        mCity = event.city
        publish_demand_city_piv.setValue(mCity)
    }
}
