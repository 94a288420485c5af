/*
 * Fills a LinearLayout with one TextView per reply. Existing child views are reused by position,
 * and a new one is created only when the layout runs short. Each reply becomes a small HTML string
 * using the CustomTagHandler tags, which that handler parses into clickable spans. The reply's id
 * and nicknames are stored as view tags for the span click callbacks to read.
 */
package com.priralia.sj.detail.component;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralia.base.entity.OrderMessage;
import com.priralia.sj.R;

import java.util.List;

public class DetailReplyHelper {

    private Context mContext;
    private LinearLayout mReplyLayout;
    private CustomTagHandler mTagHandler;

    DetailReplyHelper(Context context, LinearLayout replyLayout, CustomTagHandler tagHandler) {
        mContext = context;
        mReplyLayout = replyLayout;
        mTagHandler = tagHandler;
    }

    public void parseCommentList(List<OrderMessage.Reply> replyList) {
        int i;
        for (i = 0; i < replyList.size(); i++) {
            OrderMessage.Reply reply = replyList.get(i);
            // Every child is assumed to be a TextView. Past the last child getChildAt returns
            // null, which leads to creating and adding one.
            TextView view = (TextView) mReplyLayout.getChildAt(i);
            if (view == null) {
                view = new TextView(mContext);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                view.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                mReplyLayout.addView(view);
            }
            view.setVisibility(View.VISIBLE);
            // An empty receiver gives the "name: content" form with no receiver tag. htmlEncode
            // escapes user text so that characters like < cannot open tags of their own. getTo
            // must not be null here.
            String text = reply.getTo().isEmpty() ?
                    String.format("<html><%s>%s</%s>: <%s>%s</%s></html>",
                            CustomTagHandler.TAG_COMMENTATOR,
                            TextUtils.htmlEncode(reply.getFrom()),
                            CustomTagHandler.TAG_COMMENTATOR,
                            CustomTagHandler.TAG_CONTENT,
                            TextUtils.htmlEncode(reply.getContent()),
                            CustomTagHandler.TAG_CONTENT)
                    : String.format("<html><%s>%s</%s> 回复 <%s>%s</%s>: <%s>%s</%s></html>",
                    CustomTagHandler.TAG_COMMENTATOR,
                    TextUtils.htmlEncode(reply.getFrom()),
                    CustomTagHandler.TAG_COMMENTATOR,
                    CustomTagHandler.TAG_RECEIVER,
                    TextUtils.htmlEncode(reply.getTo()),
                    CustomTagHandler.TAG_RECEIVER,
                    CustomTagHandler.TAG_CONTENT,
                    TextUtils.htmlEncode(reply.getContent()),
                    CustomTagHandler.TAG_CONTENT);

            Spanned spanned = Html.fromHtml(text, null, mTagHandler);
            view.setText(spanned);
            view.setClickable(true);
            // Without LinkMovementMethod the TextView would not route touches to the
            // ClickableSpans.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            // Tags are rewritten on every pass, so a reused view carries the current reply's data
            // when clicked.
            view.setTag(CustomTagHandler.KEY_COMMENTATOR, reply.getFrom());
            view.setTag(CustomTagHandler.KEY_RECEIVER, reply.getTo());
            view.setTag(CustomTagHandler.KEY_ID, reply.getId());
        }
        // i continues from replyList.size(). For example, with four children and two replies,
        // children 2 and 3 are hidden rather than removed, so they can be reused later.
        for (; i < mReplyLayout.getChildCount(); i++) {
            mReplyLayout.getChildAt(i).setVisibility(View.GONE);
        }

        if (replyList.size() > 0) {
            mReplyLayout.setVisibility(View.VISIBLE);
        } else {
            mReplyLayout.setVisibility(View.GONE);
        }
    }
}
