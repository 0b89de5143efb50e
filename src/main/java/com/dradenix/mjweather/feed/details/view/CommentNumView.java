/*
 * A frame layout that inflates view_comment_num and shows a comment count in its text view,
 * starting out hidden with INVISIBLE. setCommentNum sets an absolute count and shows it only when
 * it is positive. The add and remove methods change the stored count by one and refresh the text.
 * Counts above 9999 are shown as "9999+".
 */
package com.dradenix.mjweather.feed.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.mjweather.feed.R;

/**
 * 评论数量显示
 *
 */

public class CommentNumView extends FrameLayout {
    private TextView numTextView;
    private int commentNum;

    public CommentNumView(Context context) {
        this(context, null);
    }

    public CommentNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_comment_num, this);
        numTextView = (TextView) findViewById(R.id.tv_comment_num);
        numTextView.setVisibility(INVISIBLE);
    }

    /**
     * For example, 9999 gives "9999" and 10000 gives "9999+"; zero and negative counts are shown
     * as plain numbers.
     */
    private String getCommentNumString() {
        return commentNum > 9999 ? "9999+" : commentNum + "";
    }

    public void refreshCommentNumAdd() {
        commentNum = commentNum + 1;
        numTextView.setText(getCommentNumString());
        // Any hidden state (GONE, or INVISIBLE from setCommentNum) is switched to visible
        // once the count changes.
        if (numTextView.getVisibility() != VISIBLE) {
            numTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike adding, removing only unhides the text from GONE, so a count hidden as INVISIBLE
     * stays hidden while its text is updated.
     */
    public void refreshCommentNumRemove() {
        commentNum = commentNum - 1;
        numTextView.setText(getCommentNumString());
        if (numTextView.getVisibility() == GONE) {
            numTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * A count of zero or less hides the text but leaves the old text in place; the new value is
     * still stored for later add and remove calls.
     */
    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
        if (commentNum > 0) {
            numTextView.setText(getCommentNumString());
            numTextView.setVisibility(VISIBLE);
        } else {
            numTextView.setVisibility(INVISIBLE);
        }

    }
}
