/*
 * Rebuilds the rows of one comment's replies on each setData call. buildReply turns a reply into
 * one TextView holding a SpannableStringBuilder, and appendNick adds a clickable span for each
 * nick. The mNickClicked flag is shared between the nick spans and the row click listeners, so one
 * tap on a nick does not also count as a row tap. Taps on "show all" write the expansion back into
 * the comment and then call setData again.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.tool.DeviceTool;

import java.util.List;

/**
 * The replies under a comment: each as "nick: text", or "nick reply nick2: text" when it answers
 * another reply. Nicks open the user's page; a tap on a reply asks the host for its menu. Only the
 * first {@link #COLLAPSED_COUNT} replies show until "show all" is tapped (the comment remembers the
 * expansion).
 */
public class LiveViewReplyCommentView extends LinearLayout {

    /**
     * For example, 7 unexpanded replies give 3 rows plus "查看全部7条回复". 3 or fewer replies are always
     * shown in full, with no extra row.
     */
    public static final int COLLAPSED_COUNT = 3;

    /**
     * newText reads this when it creates each row, so a later change only shows after the next
     * setData.
     */
    private int mTextColor = 0xff323232;
    private int mReplyTextColor = 0xff4294ea;
    private OnReplyCommentListener mListener;
    /**
     * Set by a nick span's click. The next row click clears it and is swallowed, so that tap does
     * not reach onReplyComment.
     */
    private boolean mNickClicked;

    public LiveViewReplyCommentView(Context context) {
        this(context, null);
    }

    public LiveViewReplyCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8 dp gives 8 dp on the sides and 4 dp (padding / 2) at the top and bottom.
        int padding = DeviceTool.dp2px(8);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public void setOnReplyCommentListener(OnReplyCommentListener listener) {
        mListener = listener;
    }

    /** Color of the reply texts. */
    public void setTextColor(@ColorRes int colorRes) {
        // Resolved immediately to a color int. Rows that already exist keep their old color until
        // setData runs again.
        mTextColor = DeviceTool.getColorById(colorRes);
    }

    /** Color of the nicks and of "show all". */
    public void setReplyTextColor(@ColorRes int colorRes) {
        mReplyTextColor = DeviceTool.getColorById(colorRes);
    }

    /**
     * Shows the replies of a comment.
     */
    public void setData(final ILiveViewComment<?> comment) {
        // Clearing first lets repeated calls, including the one from the "show all" click, replace
        // the rows instead of appending. A null comment or reply list leaves the view empty.
        removeAllViews();
        if (comment == null || comment.getReplyCommentList() == null) {
            return;
        }
        List<?> replies = comment.getReplyCommentList();
        int count = replies.size();
        // Stays collapsed only when the comment is not marked expanded and there are more than
        // COLLAPSED_COUNT replies.
        boolean expanded = comment.getExpandMoreComment() || count <= COLLAPSED_COUNT;
        int shown = expanded ? count : COLLAPSED_COUNT;
        for (int i = 0; i < shown; i++) {
            Object reply = replies.get(i);
            // Entries of another type are skipped, but they still use up one of the shown slots
            // and are still counted in the "show all" total.
            if (reply instanceof ILiveViewComment) {
                addView(buildReply((ILiveViewComment<?>) reply));
            }
        }
        if (!expanded) {
            TextView more = newText();
            more.setTextColor(mReplyTextColor);
            more.setText("查看全部" + count + "条回复");
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the flag on the comment keeps the expansion when the same comment is
                    // bound again. The listener is told after the rows are rebuilt.
                    comment.setExpandMoreComment(true);
                    setData(comment);
                    if (mListener != null) {
                        mListener.onClickExpandMoreComment();
                    }
                }
            });
            addView(more);
        }
    }

    private TextView buildReply(final ILiveViewComment<?> reply) {
        TextView view = newText();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendNick(builder, reply.getNick(), reply.getSnsId());
        // The " 回复 " part is added only when both the replied id and the replied nick are set.
        // Otherwise the row reads "nick: text".
        if (reply.getReplyedCommentId() != 0 && !TextUtils.isEmpty(reply.getReplyedNick())) {
            builder.append(" 回复 ");
            appendNick(builder, reply.getReplyedNick(), reply.getToSnsId());
        }
        builder.append(": ");
        // A null comment text leaves the row as just "nick: ".
        if (reply.getComment() != null) {
            builder.append(reply.getComment());
        }
        view.setText(builder);
        // ClickableSpan only receives taps while a LinkMovementMethod handles the TextView's
        // touches.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNickClicked) {
                    mNickClicked = false;
                    return;
                }
                if (mListener != null) {
                    mListener.onReplyComment(v, reply);
                }
            }
        });
        return view;
    }

    private void appendNick(SpannableStringBuilder builder, String nick, final long snsId) {
        int start = builder.length();
        builder.append(TextUtils.isEmpty(nick) ? "" : nick);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mNickClicked = true;
                // The flag is set even when there is no listener or the id is not positive, so the
                // row tap is still swallowed.
                if (mListener != null && snsId > 0) {
                    mListener.openUserCenter(snsId);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Read at draw time, so nicks use the current reply color without an underline.
                ds.setColor(mReplyTextColor);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private TextView newText() {
        TextView view = new TextView(getContext());
        // Rows use 13 dp text, 2 dp extra line spacing and 3 dp padding above and below.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        view.setTextColor(mTextColor);
        view.setLineSpacing(DeviceTool.dp2px(2), 1f);
        view.setPadding(0, DeviceTool.dp2px(3), 0, DeviceTool.dp2px(3));
        return view;
    }

    public interface OnReplyCommentListener {

        /** "Show all replies" was tapped; the comment is now expanded. */
        void onClickExpandMoreComment();

        /** A reply was tapped: the host shows its menu (reply, copy, delete). */
        void onReplyComment(View anchor, ILiveViewComment comment);

        /**
         * Called with the tapped nick's snsId, and only when it is greater than 0.
         */
        void openUserCenter(long snsId);

        /** Starts a page for the host (e.g. the login page). */
        void startToActivity(Intent intent);
    }
}
