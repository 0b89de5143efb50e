/*
 * Feed-message screen built on the paged base fragment. initData requests type "15" from the
 * current cursor. initAdapterData writes each row's sender line and the feed title from
 * expand_param. Tapping a row opens the feed detail screen, passing the feedid from the same JSON.
 * For types 64 and 65 the coloring runs to the first colon of the content. Other types color the
 * nickname plus ": ", and add a praise icon for 63, 66 and 67.
 */
package com.dradenix.user.message.old;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import com.dradenix.http.ugc.bean.MsgInfo;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.user.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgFeedFragment extends BaseMsgOldFragment {
    /**
     * Loaded and sized on first use, then shared by every row's ImageSpan.
     */
    private Drawable praiseIcon;

    @Override
    public void initAdapterData(MsgDetailHolder holder, int position, MsgInfo msg) {
        // Hidden on every row, overriding the adapter, which shows it whenever a picture path
        // exists.
        holder.iv_mo_msg_picture.setVisibility(View.GONE);
        holder.tv_mo_msg_content.setTextColor(getColorById(R.color.msg_half_alpha_black_text));

        // Cleared first so that a recycled row keeps no old title when there is no feedtitle.
        holder.tv_mo_msg_content.setText("");
        try {
            // An expand_param that is missing or not valid JSON is logged, and the content text
            // stays empty.
            JSONObject extInfo = new JSONObject(msg.expand_param);
            if (extInfo.has("feedtitle")) {
                holder.tv_mo_msg_content.setText(getStringById(R.string.msg_des_feed_pre) + extInfo.getString("feedtitle") + getStringById(R.string.msg_des_feed_last));
            }
        } catch (Exception e) {
            MJLogger.e("MsgFeedFragment", e);
        }
        if (!TextUtils.isEmpty(msg.content)) {

            if (msg.type == 64
                    || msg.type == 65) {
                if (TextUtils.isEmpty(msg.from_nick))
                    msg.from_nick = getStringById(R.string.msg_mojifriend);
                SpannableStringBuilder style = new SpannableStringBuilder(msg.from_nick + msg.content);
                // Example: nick "abc" and content "re: hi" give 2 + 1 + 3 = 6, which colors
                // "abcre:". Content with no colon gives indexOf -1, so only the nickname is
                // colored.
                int length = msg.content.indexOf(":") + 1;
                if (!TextUtils.isEmpty(msg.from_nick))
                    length += msg.from_nick.length();
                style.setSpan(new ForegroundColorSpan(getColorById(R.color.blue)), 0, length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_mo_msg_name.setText(style);

            } else {
                if (TextUtils.isEmpty(msg.from_nick))
                    msg.from_nick = getStringById(R.string.msg_mojifriend);
                SpannableStringBuilder style = new SpannableStringBuilder(msg.from_nick + ": " + msg.content);
                // For nick "abc" this is 5. The praise span over 5..6 draws the icon in place of
                // the content's first character, which the non-empty check above guarantees
                // exists.
                int length = (msg.from_nick + ": ").length();
                style.setSpan(new ForegroundColorSpan(getColorById(R.color.blue)), 0, length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (msg.type == 63
                        || msg.type == 66
                        || msg.type == 67) {
                    if (praiseIcon == null) {
                        praiseIcon = getDrawableByID(R.drawable.msg_praise_icon);
                        praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
                    }
                    style.setSpan(new ImageSpan(praiseIcon), length, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.tv_mo_msg_name.setText(style);
            }
        } else {
            holder.tv_mo_msg_name.setText("");
        }
    }

    @Override
    public void initData() {
        // The base class treats a null or empty cursor as a first-page load.
        getMsgDeatil("15", mPageCursor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMsgInfos != null && !mMsgInfos.isEmpty()) {
            // The position can point at the footer, which lies past the last message, so it is
            // bounds-checked.
            if (position < 0 || position >= mMsgInfos.size()) {
                return;
            }
            MsgInfo mMsgInfo = mMsgInfos.get(position);
            if (null == mMsgInfo) {
                return;
            }
            if (TextUtils.isEmpty(mMsgInfo.expand_param)) {
                return;
            }
            try {

                //页面跳转
                JSONObject js = new JSONObject(mMsgInfo.expand_param);
                Intent intent = new Intent(getActivity(), ZakerDetailsActivity.class);
                // Without a feedid, the detail screen still opens, but with no id extra.
                if (js.has("feedid")) {
                    intent.putExtra("feeddetail_feed_id", Long.valueOf(Long.parseLong(js.getString("feedid"))));
                }
                startActivity(intent);
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_INFORMATION_DETAIL_CLICK);
            } catch (JSONException e) {
                MJLogger.e("MsgFeedFragment", e);
            }

        }

    }

    @Override
    protected void setTitleBarName() {
        super.setTitleBarName();
        // Called from initView after the title bar is bound.
        mjTitleBar.setTitleText(R.string.msg_feed);
    }

    @Override
    public void showEmptyView(MJMultipleStatusLayout statusLayout) {
        statusLayout.showStatusView(R.drawable.view_icon_empty_no_message,
                DeviceTool.getStringById(R.string.point_title_pity),
                DeviceTool.getStringById(R.string.point_title_no_message), null, null);
    }
}
