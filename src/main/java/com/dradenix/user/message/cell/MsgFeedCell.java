/*
 * Binds one feed-comment message into the msg_detail_list_item layout: time, avatar with its VIP
 * mark, a line quoting the feed title between two fixed strings, and the sender's nick and comment
 * with the nick in blue. formatPublishTime sends today's and yesterday's times to formatRecentTime
 * and older ones to formatDateTime. A tap on the avatar reports code 1 to the IMsgDetailCallBack
 * kept by BaseMsgCell, and a tap elsewhere on the row reports 2. Long presses are not consumed.
 */
package com.dradenix.user.message.cell;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.message.bean.FeedMsgResp;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.message.BaseMsgCell;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MsgFeedCell extends BaseMsgCell<FeedMsgResp.FeedMsg> {
    public MsgFeedCell(FeedMsgResp.FeedMsg feed, IMsgDetailCallBack<FeedMsgResp.FeedMsg> callBack) {
        super(feed, callBack);
    }

    /**
     * Formats as month, day and time; the year is prepended only when the time's year differs
     * from the current year.
     */
    private String formatDateTime(long time) {
        // The epoch milliseconds go through a GregorianCalendar and are formatted as month, day
        // and 24-hour time, with the year read out separately for the comparison below.
        Date date = new Date(time);
        GregorianCalendar mGregorianCalendar = new GregorianCalendar();
        mGregorianCalendar.setTime(date);
        String ret = com.dradenix.tool.DateFormatTool.format(mGregorianCalendar.getTime(), "M月d日 HH:mm");
        String beforeYear = com.dradenix.tool.DateFormatTool.format(mGregorianCalendar.getTime(), "yyyy");
        String currentYear = com.dradenix.tool.DateFormatTool.format(new Date(), "yyyy");
        // parseInt runs only when both year strings are non-empty, so an empty formatter result
        // skips the prefix instead of throwing NumberFormatException.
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
     * Today and yesterday get the relative wording; anything else, including future times on other
     * days, gets the full date.
     */
    private String formatPublishTime(long time) {
        if (isYesterday(time) || isToday(time)) {
            return formatRecentTime(time);
        } else {
            return formatDateTime(time);
        }
    }

    /**
     * Compares formatted calendar-day strings, so 00:01 counts as today and 23:59 of the previous
     * evening does not, however close the two moments are.
     */
    private boolean isToday(long date) {
        String now = com.dradenix.tool.DateFormatTool.format(new Date(), "yyyy-MM-dd");
        String time = com.dradenix.tool.DateFormatTool.format(new Date(date), "yyyy-MM-dd");
        return now.equals(time);
    }

    /**
     * Yesterday is the calendar day before now's, so a time one minute before midnight counts even
     * when only a couple of minutes have passed.
     */
    private boolean isYesterday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String beforeTime = com.dradenix.tool.DateFormatTool.format(calendar.getTime(), "yyyy-MM-dd");
        String nowTime = com.dradenix.tool.DateFormatTool.format(new Date(time), "yyyy-MM-dd");
        return beforeTime.equals(nowTime);
    }

    /**
     * sub is the age in seconds, and hour and min are its split within one day; for 2 h 5 min ago,
     * sub = 7500, hour = 2 and min = (7500 - 7200) / 60 = 5. Java's / and % keep the sign of sub,
     * so hour is negative only when the time lies an hour or more in the future. Only in that case
     * are the minutes-ago and just-published branches reached.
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

        // The top spacer shows only above the first row, and every other row hides it again after
        // recycling.
        if (position == 0) {
            rl_margin_top.setVisibility(View.VISIBLE);
        } else {
            rl_margin_top.setVisibility(View.GONE);
        }

        iv_mo_msg_picture.setVisibility(View.GONE);
        // A create_time of 0 means no timestamp, so the time text is cleared rather than
        // formatted.
        if (mData.create_time != 0) {
            tv_mo_msg_time.setText(formatPublishTime(mData.create_time));
        } else {
            tv_mo_msg_time.setText("");
        }

        riv_msg_header_logo.setOnClickListener(this);
        // With no face URL, any pending Picasso load for this view is cancelled first, so an
        // earlier request cannot later overwrite the default avatar.
        if (!TextUtils.isEmpty(mData.from_face)) {
            Picasso.get().load(mData.from_face).placeholder(R.drawable.default_user_face_male).into(riv_msg_header_logo);
        } else {
            Picasso.get().cancelRequest(riv_msg_header_logo);
            riv_msg_header_logo.setImageResource(R.drawable.default_user_face_male);
        }
        riv_msg_header_logo.showVip(mData.from_is_vip);
        tv_mo_msg_content.setBackgroundResource(R.drawable.reply_background);
        tv_mo_msg_content.setTextColor(DeviceTool.getColorById(R.color.msg_half_alpha_black_text));
        // Padding is given in dp and multiplied by density; at density 3 that is 15, 18, 15 and 12
        // px for left, top, right and bottom.
        tv_mo_msg_content.setPadding((int) (5 * DeviceTool.getDensity()),
                (int) (6 * DeviceTool.getDensity()), (int) (5 * DeviceTool.getDensity()),
                (int) (4 * DeviceTool.getDensity()));
        tv_mo_msg_content.setText(DeviceTool.getStringById(R.string.msg_des_feed_pre)
                + mData.feed_title + DeviceTool.getStringById(R.string.msg_des_feed_last));

        // An empty comment clears the name line. Otherwise a missing nick is replaced by the
        // default friend string and written back into mData, so later binds see it too.
        if (TextUtils.isEmpty(mData.comment_content)) {
            tv_mo_msg_name.setText("");
        } else {
            if (TextUtils.isEmpty(mData.from_nick)) {
                mData.from_nick = DeviceTool
                        .getStringById(R.string.msg_mojifriend);
            }
            SpannableStringBuilder spanStr = new SpannableStringBuilder(mData.from_nick + ": "
                    + mData.comment_content);
            // The blue span covers the nick plus ": "; a three-character nick gives length 5,
            // colouring characters 0 to 4.
            int length = (mData.from_nick + ": ").length();
            spanStr.setSpan(new ForegroundColorSpan(DeviceTool.getColorById(R.color.blue)), 0,
                    length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_mo_msg_name.setText(spanStr);
        }

        viewHolder.getItemView().setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The avatar reports action 1 and any other view, here the row itself, reports 2.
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

    @Override
    public boolean onLongClick(View v) {
        // Not consumed; this cell registers no long-click listener in onBindViewHolder anyway.
        return false;
    }
}
