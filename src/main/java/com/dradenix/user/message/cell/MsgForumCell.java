/*
 * Binds one forum message into the msg_detail_list_item layout that MsgFeedCell also uses, adding
 * the forum tab name and emoji-converted text. The time is shown as today or yesterday with the
 * clock time, or as a full date otherwise, with the year added only when it is not the current
 * one. The name line shows the sender's nick in blue followed by the content. For mq_msg_type 1 or
 * 3, a praise icon drawable, loaded once per cell and kept in praiseIcon, is placed right after
 * the nick. Avatar taps report 1 and other row taps report 2 through the BaseMsgCell callback.
 */
package com.dradenix.user.message.cell;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.message.bean.ForumMsgResp;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.ipc.utils.EmojiUtils;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.message.BaseMsgCell;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MsgForumCell extends BaseMsgCell<ForumMsgResp.ForumMsg> {

    public MsgForumCell(ForumMsgResp.ForumMsg forum, IMsgDetailCallBack<ForumMsgResp.ForumMsg> callBack) {
        super(forum, callBack);
    }

    /**
     * Formats as month, day and time; the year is prepended only when the time's year differs
     * from the current year.
     */
    private String formatDateTime(long time) {
        Date date = new Date(time);
        GregorianCalendar mGregorianCalendar = new GregorianCalendar();
        mGregorianCalendar.setTime(date);
        String ret = com.dradenix.tool.DateFormatTool.format(mGregorianCalendar.getTime(), "M月d日 HH:mm");
        String beforeYear = com.dradenix.tool.DateFormatTool.format(mGregorianCalendar.getTime(), "yyyy");
        String currentYear = com.dradenix.tool.DateFormatTool.format(new Date(), "yyyy");
        // Both year strings must be non-empty before parsing, so an empty formatter result leaves
        // ret without the year instead of throwing.
        if (!TextUtils.isEmpty(currentYear) && !TextUtils.isEmpty(beforeYear)) {
            int nowYear = Integer.parseInt(currentYear);
            int year = Integer.parseInt(beforeYear);
            // prefix the year when the time lies in another year than now
            if (nowYear != year) {
                ret = beforeYear + com.dradenix.tool.DeviceTool.getStringById(R.string.year) + ret;
            }
        }
        return ret;
    }

    /**
     * Yesterday and today go to the relative form; every other day uses month, day and time.
     */
    private String formatPublishTime(long time) {
        if (isYesterday(time) || isToday(time)) {
            return formatRecentTime(time);
        } else {
            return formatDateTime(time);
        }
    }

    /**
     * Equal day strings mean the same calendar day, not within 24 hours.
     */
    private boolean isToday(long date) {
        String now = com.dradenix.tool.DateFormatTool.format(new Date(), "yyyy-MM-dd");
        String time = com.dradenix.tool.DateFormatTool.format(new Date(date), "yyyy-MM-dd");
        return now.equals(time);
    }

    /**
     * Subtracts one calendar day from now and compares day strings, so month and year boundaries
     * are handled by Calendar.
     */
    private boolean isYesterday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String beforeTime = com.dradenix.tool.DateFormatTool.format(calendar.getTime(), "yyyy-MM-dd");
        String nowTime = com.dradenix.tool.DateFormatTool.format(new Date(time), "yyyy-MM-dd");
        return beforeTime.equals(nowTime);
    }

    /**
     * For a time 45 minutes ago today, sub = 2700, hour = 0 and min = 45, and the today branch
     * formats the clock time. Because / and % keep the sign, hour only goes negative for times at
     * least an hour in the future, which is the only way to reach the last two branches.
     */
    private String formatRecentTime(long time) {
        long nowTime = new Date().getTime();
        long sub = (nowTime - time) / 1000l;
        long modDay = sub % (3600 * 24);
        long hour = modDay / 3600;
        long min = modDay - hour * 3600;
        min = min / 60;
        if (!isToday(time)) {
            return com.dradenix.tool.DeviceTool.getStringById(R.string.yesterday)
                    + com.dradenix.tool.DateFormatTool.format(new Date(time), "HH:mm");
        } else if (hour >= 0) {
            return com.dradenix.tool.DeviceTool.getStringById(R.string.today)
                    + com.dradenix.tool.DateFormatTool.format(new Date(time), "HH:mm");
        } else if (min >= 0) {
            return min + com.dradenix.tool.DeviceTool.getStringById(R.string.short_minute_ago_msg);
        } else {
            return com.dradenix.tool.DeviceTool.getStringById(R.string.ago_publish_just);
        }
    }

    @Override
    public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
        RelativeLayout rl_margin_top = viewHolder.findViewById(R.id.rl_margin_top);
        ImageView iv_mo_msg_picture = viewHolder.findViewById(R.id.iv_mo_msg_picture);
        TextView tv_mo_msg_name = viewHolder.findViewById(R.id.tv_mo_msg_name);
        TextView tv_mo_msg_time = viewHolder.findViewById(R.id.tv_mo_msg_time);
        TextView tv_mo_msg_content = viewHolder.findViewById(R.id.tv_mo_msg_content);
        FaceImageView riv_msg_header_logo = viewHolder.findViewById(R.id.riv_msg_header_logo);
        TextView tv_forum_cetorie_name = viewHolder.findViewById(R.id.tv_forum_cetorie_name);


        // Only the first row shows the top spacer.
        if (position == 0) {
            rl_margin_top.setVisibility(View.VISIBLE);
        } else {
            rl_margin_top.setVisibility(View.GONE);
        }
        if (mData.create_time != 0) {
            tv_mo_msg_time.setText(formatPublishTime(mData.create_time));
        } else {
            tv_mo_msg_time.setText("");
        }

        // Cancelling the pending request before setting the default stops an older load from
        // landing on this recycled avatar.
        if (!TextUtils.isEmpty(mData.from_face)) {
            Picasso.get().load(mData.from_face).placeholder(R.drawable.default_user_face_male).into(riv_msg_header_logo);
        } else {
            Picasso.get().cancelRequest(riv_msg_header_logo);
            riv_msg_header_logo.setImageResource(R.drawable.default_user_face_male);
        }
        riv_msg_header_logo.showVip(mData.from_is_vip);
        // The tab view is always shown and its text is cleared when tab_name is empty, so a
        // recycled row never shows another message's tab.
        tv_forum_cetorie_name.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mData.tab_name)) {
            tv_forum_cetorie_name.setText(mData.tab_name);
        } else {
            tv_forum_cetorie_name.setText("");
        }

        iv_mo_msg_picture.setVisibility(View.GONE);
        // TextView.setTextSize(float) treats 15 as sp.
        tv_mo_msg_content.setTextSize(15);
        tv_mo_msg_content.setTextColor(DeviceTool.getColorById(R.color.msg_half_alpha_black_text));
        tv_mo_msg_content.setBackgroundResource(R.drawable.reply_background);
        // dp values scaled by density, e.g. 10, 12, 10 and 8 px at density 2.
        tv_mo_msg_content.setPadding((int) (5 * DeviceTool.getDensity()),
                (int) (6 * DeviceTool.getDensity()), (int) (5 * DeviceTool.getDensity()),
                (int) (4 * DeviceTool.getDensity()));

        // The content box shows msg, or nothing when msg is null or empty.
        if (TextUtils.isEmpty(mData.msg)) {
            tv_mo_msg_content.setText("");
        } else {
            tv_mo_msg_content.setText(mData.msg);
        }

        if (TextUtils.isEmpty(mData.content)) {
            tv_mo_msg_name.setText("");
        } else {
            if (TextUtils.isEmpty(mData.from_nick)) {
                mData.from_nick = DeviceTool
                        .getStringById(R.string.msg_mojifriend);
            }
            // EmojiUtils converts the whole nick-plus-content text, but length below is measured
            // on the raw nick and separator, so the colour and icon spans are placed by that raw
            // prefix length.
            SpannableStringBuilder builder = new SpannableStringBuilder(EmojiUtils.getEmojiText(
                    riv_msg_header_logo.getContext(),
                    mData.from_nick + ": " + mData.content));
            int length = (mData.from_nick + ": ").length();
            builder.setSpan(new ForegroundColorSpan(DeviceTool.getColorById(R.color.blue)), 0,
                    length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // praise messages get the praise icon right after the nick
            if (mData.mq_msg_type == 1 || mData.mq_msg_type == 3) {
                // The drawable is fetched once and reused on later binds of this cell; an
                // ImageSpan needs bounds, so they are set to the intrinsic size.
                if (praiseIcon == null) {
                    praiseIcon = DeviceTool.getDrawableByID(R.drawable.msg_praise_icon);
                    praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(),
                            praiseIcon.getIntrinsicHeight());
                }
                // The ImageSpan covers the single character at index length, the first content
                // character, which is then drawn as the icon; with a three-character nick that is
                // index 5.
                builder.setSpan(new ImageSpan(praiseIcon), length, length + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_mo_msg_name.setText(builder);
        }
        riv_msg_header_logo.setOnClickListener(this);
        viewHolder.getItemView().setOnClickListener(this);
    }


    /**
     * Lazily set in onBindViewHolder and kept for the life of the cell.
     */
    private Drawable praiseIcon;

    @Override
    public boolean onLongClick(View v) {

        return false;
    }

    @Override
    public void onClick(View v) {
        // Avatar taps send 1 and row taps send 2.
        if (v.getId() == R.id.riv_msg_header_logo) {
            mCallBack.startToActivity(1, mData);
        } else {
            mCallBack.startToActivity(2, mData);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_detail_list_item, parent, false));
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
