/*
 * Binds each Comment to a row showing avatar, nickname, rating, content, date and a star toggle,
 * and passes complaint and star taps to callbacks set by the host view. A star tap changes the
 * bean's state and count in place, redraws the list, animates only when starring, and then reports
 * the new state outward.
 */
package com.priralia.sj.detail.component

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.priralia.base.entity.Comment
import com.priralia.base.utils.AnimUtil
import com.priralia.base.utils.GlideUtil
import com.priralia.sj.R
import com.priralia.ui.adapter.SuperRvAdapter
import com.priralia.ui.widget.CircleImageView

import kotlinx.android.synthetic.main.detail_comment_item.view.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor

class DetailCommentAdapter(context: Context) : SuperRvAdapter<Comment>(context) {

    /**
     * Called with the tapped comment's id; while null, complaint taps do nothing.
     */
    var mOnComplainListener: ((id: Long) -> Unit)? = null
    /**
     * Receives the state after the toggle, so true means the user has just starred the comment.
     */
    var mOnUpdateStarListener: ((id: Long, starState: Boolean) -> Unit)? = null

    override fun getItemLayoutID(viewType: Int) = R.layout.detail_comment_item

    override fun onBindDataToView(holder: SuperRvViewHolder, bean: Comment, position: Int) {

        holder.itemView.apply {

            GlideUtil.setImage(detail_comment_avatar_iv, bean.userAvatar)
            detail_comment_nickname_tv.text = bean.userNickname
            detail_comment_rating_bar.rating = bean.rating.toFloat()
            detail_comment_content_tv.text = bean.content
            detail_comment_date_tv.text = bean.createAt
            detail_comment_star_tv.text = bean.starCount.toString()
            // The icon and the count colour are both chosen from starState, so they stay in step
            // whenever a row is rebound.
            detail_comment_star_iv.setImageResource(if (bean.starState)
                R.mipmap.comment_star_checked
            else
                R.mipmap.comment_star_unchecked)
            detail_comment_star_tv.textColor = ContextCompat.getColor(context, if (bean.starState)
                R.color.skyblue
            else
                R.color.gray_text)

            detail_comment_complain_ll.onClick {
                mOnComplainListener?.invoke(bean.id)
            }

            detail_comment_star_ll.onClick {

                bean.starState = !bean.starState

                // The count follows the new state: a count of 4 that was unstarred becomes starred
                // with 5, and a second tap returns it to 4.
                bean.starCount = if (bean.starState) bean.starCount + 1 else bean.starCount - 1

                // Rebinds every row so the changed bean is drawn; the animation below runs on this
                // holder's views.
                notifyDataSetChanged()

                if (bean.starState) {
                    AnimUtil.showAnimFromBottom(detail_comment_star_iv)
                    AnimUtil.showAnimFromBottom(detail_comment_star_tv)
                }

                // Runs only after the local state and count have changed.
                mOnUpdateStarListener?.invoke(bean.id, bean.starState)
            }
        }
    }

}
