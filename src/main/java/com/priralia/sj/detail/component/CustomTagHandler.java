/*
 * Turns custom commentator, receiver and content tags in reply HTML into coloured, clickable
 * spans. Html.fromHtml calls handleTag when each tag opens and again when it closes. The opening
 * call stores the current text length in mMaps, and the closing call spans from that start to the
 * new length. The three spans are built once and reused for every text parsed with this handler,
 * so a click learns its reply only from tags set on the clicked view.
 */
package com.priralia.sj.detail.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.HashMap;

import org.xml.sax.XMLReader;

public class CustomTagHandler implements Html.TagHandler {

    //评论人
    public final static int KEY_COMMENTATOR = -2016;
    //回复人
    public final static int KEY_RECEIVER = -20162;
    //Id
    public final static int KEY_ID = -20163;
    //评论人开始位置
    public final static int KEY_COMMENTATOR_START = 1;
    //回复人开始位置
    public final static int KEY_RECEIVER_START = 11;
    //评论内容开始位置
    public final static int KEY_CONTENT_START = 21;
    //评论人标签
    public final static String TAG_COMMENTATOR = "commentator";
    //回复人标签
    public final static String TAG_RECEIVER = "receiver";
    //评论内容标签
    public final static String TAG_CONTENT = "content";
    private Context mContext;
    /**
     * Start offsets keyed by the KEY_*_START values. Each tag kind has one slot, so a second
     * opening of the same tag before it closes overwrites the first start.
     */
    private HashMap<Integer, Integer> mMaps = new HashMap<>();
    private ClickableSpan mCommentatorSpan;
    private ClickableSpan mReceiverSpan;
    private ClickableSpan mContentSpan;

    public CustomTagHandler(Context context, final OnCommentClickListener listener) {
        mContext = context;

        // The span is shared across all replies, so the id and nickname are read from the clicked
        // view's tags, never from the span itself.
        mCommentatorSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onContentClick((Long) view.getTag(KEY_ID), (String) view.getTag(KEY_COMMENTATOR));
            }
        };


        mReceiverSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onContentClick((Long) view.getTag(KEY_ID), (String) view.getTag(KEY_RECEIVER));
            }
        };

        mContentSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View view) {
                // Reports the commentator's nickname, so a click on the body gives the same person
                // as a click on the commentator's name.
                listener.onContentClick((Long) view.getTag(KEY_ID), (String) view.getTag(KEY_COMMENTATOR));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the base blue with grey, so the body reads as normal text while still
                // clickable.
                ds.setColor(Color.parseColor("#999999"));
            }
        };
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
        // Any other tag returns here without recording or spanning anything.
        if (!tag.toLowerCase().equals(TAG_COMMENTATOR) && !tag.toLowerCase().equals(TAG_RECEIVER) && !tag.toLowerCase().equals(TAG_CONTENT)) {
            return;
        }
        if (opening) {
            // No text for this tag has been appended yet, so the current length is where the
            // tagged text will begin.
            int startIndex = editable.length();
            if (tag.toLowerCase().equals(TAG_COMMENTATOR)) {
                mMaps.put(KEY_COMMENTATOR_START, startIndex);
            } else if (tag.toLowerCase().equals(TAG_RECEIVER)) {
                mMaps.put(KEY_RECEIVER_START, startIndex);
            } else if (tag.toLowerCase().equals(TAG_CONTENT)) {
                mMaps.put(KEY_CONTENT_START, startIndex);
            }
        } else {
            int end = editable.length();
            if (tag.toLowerCase().equals(TAG_COMMENTATOR)) {
                // Example: for "<commentator>Ann</commentator>: hi" the stored start is 0 and the
                // end is 3, so the span covers "Ann".
                int startIndex = mMaps.get(KEY_COMMENTATOR_START);
                // Exclusive on both edges, so text appended right after the closing tag, such as
                // the colon, stays outside the span.
                editable.setSpan(mCommentatorSpan, startIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (tag.toLowerCase().equals(TAG_RECEIVER)) {
                int startIndex = mMaps.get(KEY_RECEIVER_START);
                editable.setSpan(mReceiverSpan, startIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (tag.toLowerCase().equals(TAG_CONTENT)) {
                int startIndex = mMaps.get(KEY_CONTENT_START);
                editable.setSpan(mContentSpan, startIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 实现该接口可以监听点击事件
     */
    public interface OnCommentClickListener {
        void onContentClick(Long id, String nickname);
    }


    /**
     * 自定义clickableSpan
     */
    abstract class BaseClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#53A4F8"));
        }

        @Override
        public void onClick(View widget) {

        }
    }

}
