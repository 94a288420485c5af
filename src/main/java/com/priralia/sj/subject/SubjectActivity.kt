/*
 * Shows one subject collection of either demand or service orders, chosen by an int type passed in
 * the intent along with the subject id. initView reads both extras and sets the title, then
 * fetchData creates a SubjectPresenter, binds this activity as its view and requests the subject.
 * The result comes back through invokeGetSubjectInfo, which fills the header, shows the list
 * matching mType and sends item, contact and collect clicks to the presenter or to DetailActivity.
 * onDestroy detaches the presenter so that later responses are dropped.
 */
package com.priralia.sj.subject

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.SubjectInfo
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.detail.DetailActivity
import com.priralia.sj.helper.OrderHelper

import kotlinx.android.synthetic.main.subject_activity.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class SubjectActivity : BaseActivity(), ISubjectView {
    companion object {
        private const val INTENT_TYPE = "type"
        private const val INTENT_ID = "id"
        const val SUBJECT_TYPE_DEMAND = 1
        const val SUBJECT_TYPE_SERVICE = 2

        /**
         * type should be SUBJECT_TYPE_DEMAND or SUBJECT_TYPE_SERVICE; any other value leaves the
         * title unset and shows no list.
         */
        fun open(context: Context, type: Int, id: Int) {
            context.startActivity<SubjectActivity>(
                    INTENT_TYPE to type,
                    INTENT_ID to id
            )
        }
    }

    /**
     * Both default to 0 when the extra is missing; mType is read again when the subject arrives,
     * so it must be set before that response.
     */
    private var mType: Int = 0
    private var mId: Int = 0
    private var mPresenter: ISubjectPresenter? = null

    override fun initView() {
        mType = mContext.intent.getIntExtra(INTENT_TYPE, 0)
        mId = mContext.intent.getIntExtra(INTENT_ID, 0)
        if (mType == SUBJECT_TYPE_DEMAND) {
            subject_name_tv.text = "需求合集"
        }
        if (mType == SUBJECT_TYPE_SERVICE) {
            subject_name_tv.text = "服务合集"
        }
    }

    override fun fetchData() {
        mPresenter = SubjectPresenter()
        // init must run before getSubjectInfo, because until then the presenter's data manager is
        // null and the request is silently skipped.
        mPresenter!!.init(this, DataManagerFactory.getDataManager())
        mPresenter!!.getSubjectInfo(mId)
    }

    override fun onDestroy() {
        // The safe call covers a presenter that fetchData never created; destroy clears the
        // presenter's view so a late response is not delivered here.
        mPresenter?.destroy()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun invokeGetSubjectInfo(info: SubjectInfo) {
        GlideUtil.setImage(subject_image_iv, info.image)
        subject_title_tv.text = info.title
        subject_count_tv.text = "共包含${info.totalCount}条内容"
        subject_collect_tv.setTextColor(ContextCompat.getColor(mContext, if (info.collectState) R.color.skyblue else R.color.gray_text))
        subject_collect_iv.setImageResource(if (info.collectState) R.mipmap.order_star_checked else R.mipmap.order_star_unchecked)
        // Only the list matching mType is made visible and wired; the literal 1 and 2 passed to
        // the presenter equal SUBJECT_TYPE_DEMAND and SUBJECT_TYPE_SERVICE.
        if (mType == SUBJECT_TYPE_DEMAND) {
            subject_demand_slv.visibility = View.VISIBLE
            subject_demand_slv.addData(info.orderList, true)
            subject_demand_slv.onItemClick { id ->
                DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_DEMAND, id)
            }
            subject_demand_slv.onContactClick { id ->
                mPresenter?.getContactInfo(1, id)
            }
            subject_demand_slv.onCollectClick { id, collectState ->
                mPresenter?.updateCollectState(1, id, collectState)
            }
        }
        if (mType == SUBJECT_TYPE_SERVICE) {
            subject_service_slv.visibility = View.VISIBLE
            subject_service_slv.addData(info.orderList, true)
            subject_service_slv.onItemClick { id ->
                DetailActivity.open(mContext, DetailActivity.DETAIL_TYPE_SERVICE, id)
            }
            subject_service_slv.onContactClick { id ->
                mPresenter?.getContactInfo(2, id)
            }
            subject_service_slv.onCollectClick { id, collectState ->
                mPresenter?.updateCollectState(2, id, collectState)
            }
        }
        // The star is toggled on the model and redrawn before the request is sent, so the screen
        // changes at once; for example, false becomes true, which turns the text skyblue and
        // checks the star.
        subject_collect_ll.onClick {
            info.collectState = !info.collectState
            subject_collect_tv.setTextColor(ContextCompat.getColor(mContext, if (info.collectState) R.color.skyblue else R.color.gray_text))
            subject_collect_iv.setImageResource(if (info.collectState) R.mipmap.order_star_checked else R.mipmap.order_star_unchecked)
            // type 3 collects the subject itself
            mPresenter?.updateCollectState(3, info.id.toLong(), info.collectState)
        }
    }

    override fun invokeUpdateCollectState(type: Int, id: Long, collectState: Boolean) {
        // Only the new state is passed on; type and id are ignored here.
        OrderHelper.invokeUpdateCollectState(mContext, collectState)
    }

    override fun invokeGetContactInfo(info: ContactInfo) {
        // OrderHelper hands back an id, which is forwarded to revokeContactInfo.
        OrderHelper.invokeGetContactInfo(mContext, info) { id ->
            mPresenter?.revokeContactInfo(id)
        }
    }

    override fun attachLayoutId(): Int = R.layout.subject_activity
}
