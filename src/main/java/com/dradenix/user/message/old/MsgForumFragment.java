/*
 * Renders forum message rows and opens the related topic when a row is tapped. initAdapterData
 * reads a circle or square name and quoted text from the JSON in expand_param, then uses msg.type
 * to choose the main text and a blue sender prefix. onItemClick copies ids from the same JSON into
 * an Intent for TopicActivity, together with any draft input stored on the message, and starts it
 * with request code 184. onActivityResult for that code writes the returned draft onto each row
 * with the matching topicId, so opening that topic again sends the draft back.
 */
package com.dradenix.user.message.old;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import com.dradenix.forum.ui.TopicActivity;
import com.dradenix.http.ugc.bean.MsgInfo;
import com.dradenix.mjweather.ipc.utils.EmojiUtils;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.user.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Description: 论坛相关消息
 */
public class MsgForumFragment extends BaseMsgOldFragment {

    @Override
    public void initAdapterData(MsgDetailHolder mHolder, int pos, MsgInfo msg) {
        // Every bind resets the picture, style and padding, so a holder keeps none of the look set
        // by an earlier bind.
        mHolder.iv_mo_msg_picture.setVisibility(View.GONE);
        mHolder.tv_forum_cetorie_name.setVisibility(View.VISIBLE);
        mHolder.tv_mo_msg_content.setTextSize(15.f);
        mHolder.tv_mo_msg_content.setTextColor(getColorById(R.color.msg_half_alpha_black_text));
        mHolder.tv_mo_msg_content.setBackgroundResource(R.drawable.reply_background);
        // Padding is given in dp and scaled by the density, so with a density of 2 the left
        // padding 5 becomes 10 px.
        mHolder.tv_mo_msg_content.setPadding((int) (5f * getDensity()), (int) (6f * getDensity()), (int) (5f * getDensity()), (int) (4f * getDensity()));

        JSONObject json = null;
        // The name is cleared first, so an empty or bad expand_param leaves it blank; json stays
        // null in those cases, which turns off the quote for type 62 below.
        mHolder.tv_forum_cetorie_name.setText("");
        try {
            if (!TextUtils.isEmpty(msg.expand_param)) {
                json = new JSONObject(msg.expand_param);
                // coterie_name wins over square_name, and square_name is used only for types 64 to
                // 66.
                if (json.has("coterie_name")) {
                    mHolder.tv_forum_cetorie_name.setText(json.getString("coterie_name"));
                } else if ((msg.type == 64 || msg.type == 65 || msg.type == 66) && json.has("square_name"))
                    mHolder.tv_forum_cetorie_name.setText(json.getString("square_name"));
                else
                    mHolder.tv_forum_cetorie_name.setText("");
            }
        } catch (Exception e) {
            // A parse error is only logged and the row is still filled from the title and content.
            MJLogger.e("MsgForumFragment", e);
        }

        // Type 62 sets the plain reply text first and appends ": " plus to_content only when the
        // JSON has that key.
        if (msg.type == 62) {
            mHolder.tv_mo_msg_content.setText(R.string.msg_reply_my_forum);
            if (json != null) {
                try {
                    if (json.has("to_content")) {
                        mHolder.tv_mo_msg_content.setText(getStringById(R.string.msg_reply_my_forum) + ": " + json.getString("to_content"));
                    }
                } catch (Exception e) {
                    MJLogger.e("MsgForumFragment", e);
                }
            }

        } else if (msg.type == 61) {
            // Type 61 appends the title after ": " only when the title is non-empty.
            mHolder.tv_mo_msg_content.setText(TextUtils.isEmpty(msg.title) ? getStringById(R.string.msg_reply_my_topic) :
                    getStringById(R.string.msg_reply_my_topic) + ": " + msg.title);
        } else if (msg.type == 63) {
            // Type 63 sets the text only when the title is non-empty.
            if (!TextUtils.isEmpty(msg.title))
                mHolder.tv_mo_msg_content.setText(msg.title);
        } else if (msg.type == 64 || msg.type == 65 || msg.type == 66 || msg.type == 67 || msg.type == 68 || msg.type == 69) {
            mHolder.tv_mo_msg_content.setText(msg.title);
        }
        // Without content the sender line is cleared and no span is built.
        if (TextUtils.isEmpty(msg.content)) {
            mHolder.tv_mo_msg_name.setText("");
        } else {
            if (msg.type == 64 || msg.type == 65) {
                // The fallback nick is written back into msg, so onItemClick later passes it as
                // from_name.
                if (TextUtils.isEmpty(msg.from_nick))
                    msg.from_nick = getStringById(R.string.msg_mojifriend);

                // For types 64 and 65 the nick is joined to the content with no separator.
                SpannableStringBuilder ssb = new SpannableStringBuilder(EmojiUtils.getEmojiText(getContext(), msg.from_nick + msg.content));
                // The blue span covers the nick plus the content up to its first colon: nick "Ann"
                // and content "re: hi" give end 2 + 1 = 3, then 3 + 3 = 6, coloring "Annre:". With
                // no colon, indexOf gives -1, so only the nick is colored.
                int end = msg.content.indexOf(":") + 1;
                if (!TextUtils.isEmpty(msg.from_nick)) {
                    end += msg.from_nick.length();
                }

                ForegroundColorSpan blue = new ForegroundColorSpan(getColorById(R.color.blue));
                ssb.setSpan(blue, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.tv_mo_msg_name.setText(ssb);
            } else {
                if (TextUtils.isEmpty(msg.from_nick))
                    msg.from_nick = getStringById(R.string.msg_mojifriend);
                SpannableStringBuilder ssb = new SpannableStringBuilder(EmojiUtils.getEmojiText(getContext(), msg.from_nick + ": " + msg.content));
                // The span covers the nick and ": ", so nick "Ann" gives end 5.
                int end = (msg.from_nick + ": ").length();
                ForegroundColorSpan blue = new ForegroundColorSpan(getColorById(R.color.blue));
                ssb.setSpan(blue, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (msg.type == 63 || msg.type == 66 || msg.type == 67) {
                    // The icon is loaded once, with its bounds set to its own size, and is then
                    // reused for every row.
                    if (praiseIcon == null) {
                        praiseIcon = getDrawableByID(R.drawable.msg_praise_icon);
                        praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
                    }
                    // The ImageSpan covers the character at index end, the first character of the
                    // content, so that character is drawn as the praise icon.
                    ssb.setSpan(new ImageSpan(praiseIcon), end, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mHolder.tv_mo_msg_name.setText(ssb);
            }
        }
    }

    @Override
    public void initData() {
        // "11" is the same messageType that MessageCenterPresenter gives the forum entry.
        getMsgDeatil("11", mPageCursor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results leave the drafts unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 184:
                String topicId = data.getStringExtra("input_topic_id");
                // A parse failure on a row skips only that row, and the rows after it are still
                // updated.
                try {
                    for (int i = 0; i < mMsgInfos.size(); i++) {
                        try {
                            JSONObject json = new JSONObject(mMsgInfos.get(i).expand_param);
                            // If the result has no input_topic_id, topicId is null and no row
                            // matches.
                            if (json.has("topicId") && json.getString("topicId").equals(topicId)) {
                                // The draft text, mentions and images are kept on the row so the
                                // next tap on it sends them back to TopicActivity.
                                mMsgInfos.get(i).mInput = data.getStringExtra("input_content");
                                mMsgInfos.get(i).mAtInfoList = (ArrayList) data.getSerializableExtra("input_at_info_list");
                                mMsgInfos.get(i).mImageList = (ArrayList) data.getSerializableExtra("input_image_list");
                            }
                        } catch (Exception e) {
                            MJLogger.e("", e);
                        }
                    }
                } catch (Exception e) {

                    MJLogger.e("", e);
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Out-of-range or empty-list taps are ignored.
        if (mMsgInfos == null || mMsgInfos.isEmpty() || position < 0 || position >= mMsgInfos.size())
            return;
        MsgInfo msg = mMsgInfos.get(position);
        if (msg == null)
            return;
        try {
            // If expand_param fails to parse, the tap does nothing: no screen opens and no event
            // is sent.
            JSONObject json = new JSONObject(msg.expand_param);
            Intent intent = new Intent(getContext(), TopicActivity.class);
            // Each key is copied only when present, always as a string extra.
            if (json.has("topicId")) {
                MJLogger.d("MsgForumFragment", "json topicId = " + json.getString("topicId"));
                intent.putExtra("topic_id", json.getString("topicId"));
            }
            if (json.has("page_no")) {
                intent.putExtra("page_no", json.getString("page_no"));
            }
            if (json.has("page_seat")) {
                intent.putExtra("page_seat", json.getString("page_seat"));
            }
            if (json.has("page_length")) {
                intent.putExtra("page_length", json.getString("page_length"));
            }
            if (json.has("comment_id")) {
                intent.putExtra("comment_id", json.getString("comment_id"));
            }
            if (json.has("square_id")) {
                intent.putExtra("square_id", json.getString("square_id"));
            }
            if (!TextUtils.isEmpty(msg.from_nick)) {
                intent.putExtra("from_name", msg.from_nick);
            }
            // Draft extras are sent even when they are null.
            intent.putExtra("input_content", msg.mInput);
            intent.putExtra("input_at_info_list", msg.mAtInfoList);
            intent.putExtra("input_image_list", msg.mImageList);
            // Code 184 is the one onActivityResult checks to store returned drafts.
            startActivityForResult(intent, 184);

            EventManager.getInstance().notifEvent(EVENT_TAG.MSG_FORUM_TO_DETAIL, String.valueOf(msg.type));
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_CIRCLECITY_DETAIL_CLICK);

        } catch (Exception e) {
            MJLogger.e("MsgForumFragment", e);
        }
    }

    @Override
    protected void setTitleBarName() {
        super.setTitleBarName();
        mjTitleBar.setTitleText(R.string.msg_forum);
    }

    /**
     * One lazily loaded praise drawable is shared by all rows of this fragment.
     */
    private Drawable praiseIcon;

    @Override
    public void showEmptyView(MJMultipleStatusLayout status_layout) {
        // Shown when the forum message list is empty.
        status_layout.showStatusView(R.drawable.view_icon_empty_no_message,
                DeviceTool.getStringById(R.string.point_title_pity),
                DeviceTool.getStringById(R.string.point_title_no_message), null, null);
    }

}
