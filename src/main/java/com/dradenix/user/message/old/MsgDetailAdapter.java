/*
 * Binds MsgInfo rows into list item views. getView inflates a row or reuses a recycled one,
 * keeping its views in a MsgDetailHolder. It fills the shared parts (top spacing, divider lines,
 * time, picture, avatar and click handlers) and then hands the holder to the listener for
 * type-specific text. The list is held by reference, so the owner's changes appear after
 * notifyDataSetChanged. Times show as today or yesterday plus clock time, as month, day and time
 * within the current year, or with the year in front for other years.
 */
package com.dradenix.user.message.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.ugc.bean.MsgInfo;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MsgDetailAdapter extends BaseAdapter {

    private Context context;
    private List<MsgInfo> msgInfos;
    private OnInitAdapterDataListener listener;
    private LayoutInflater inflater;

    /**
     * The picture click handler casts context to Activity for the transition, so context must be
     * an Activity.
     */
    public MsgDetailAdapter(Context context, List<MsgInfo> msgInfos, OnInitAdapterDataListener listener) {
        new GregorianCalendar();
        this.context = context;
        this.msgInfos = msgInfos;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public interface OnInitAdapterDataListener {
        void initAdapterData(MsgDetailHolder holder, int position, MsgInfo msgInfo);
    }

    /**
     * A message from an earlier year gets its four-digit year and the year string in front of the
     * month-day-time text. A message from this year gets only the month-day-time text. The years
     * are compared as parsed yyyy strings.
     */
    private String formatTime(long addTime) {
        Date date = new Date(addTime);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        String day = DateFormatTool.format(gc.getTime(), "M月d日 HH:mm");
        String thatYear = DateFormatTool.format(gc.getTime(), "yyyy");
        String nowYear = DateFormatTool.format(new Date(), "yyyy");
        if (!TextUtils.isEmpty(nowYear) && !TextUtils.isEmpty(thatYear)) {
            if (Integer.parseInt(nowYear) != Integer.parseInt(thatYear)) {
                return thatYear + DeviceTool.getStringById(R.string.year) + day;
            }
        }
        return day;
    }

    /**
     * Today and yesterday both go to formatRelativeTime, which tells them apart itself. Every
     * other date gets formatTime.
     */
    private String formatDisplayTime(long mTime) {
        if (isYesterday(mTime)) {
            return formatRelativeTime(mTime);
        } else if (isToday(mTime)) {
            return formatRelativeTime(mTime);
        } else {
            return formatTime(mTime);
        }
    }

    /**
     * Compares yyyy-MM-dd strings, so the time of day does not matter.
     */
    private boolean isToday(long timeStamp) {
        String nowTime = DateFormatTool.format(new Date(), "yyyy-MM-dd");
        String msgTime = DateFormatTool.format(new Date(timeStamp), "yyyy-MM-dd");
        if (nowTime.equals(msgTime))
            return true;
        return false;
    }

    /**
     * Moves now back one day and compares date strings. For example, at any time on the 5th, this
     * matches messages dated the 4th.
     */
    private boolean isYesterday(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        String nowTime = DateFormatTool.format(calendar.getTime(), "yyyy-MM-dd");
        String msgTime = DateFormatTool.format(new Date(timeStamp), "yyyy-MM-dd");
        if (nowTime.equals(msgTime))
            return true;
        return false;
    }

    /**
     * Splits the elapsed seconds into days, hours and minutes. For a message 7500 seconds old,
     * dayt is 0, hour is 2, and the remaining 300 seconds give minute 5.
     */
    private String formatRelativeTime(long addTime) {
        Date curDate = new Date();
        long msgTime = addTime;
        long ts = (curDate.getTime() - msgTime) / 1000;//相差时间（秒）
        long dayt = ts / (3600 * 24);
        long newDayt = dayt * 3600 * 24;
        ts = ts - newDayt;
        long hour = ts / 3600;
        long newHourt = hour * 3600;
        ts = ts - newHourt;
        long minute = ts / 60;

        // Coming from formatDisplayTime, a time that is not today must be yesterday, so it gets
        // the yesterday string plus HH:mm.
        if (!this.isToday(msgTime)) {
            return DeviceTool.getStringById(R.string.yesterday) + DateFormatTool.format(new Date(msgTime), "HH:mm");
        }
        // A message from today with a non-negative hour count gets the today string plus HH:mm.
        if (hour >= 0) {
            return DeviceTool.getStringById(R.string.today) + DateFormatTool.format(new Date(msgTime), "HH:mm");
        }

        if (minute >= 0) {
            return minute + DeviceTool.getStringById(R.string.short_minute_ago_msg);
        }

        return DeviceTool.getStringById(R.string.ago_publish_just);

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return msgInfos == null ? 0 : msgInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return msgInfos == null ? null : msgInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows shift after a reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgDetailHolder holder = null;
        // A new row is inflated, and its holder is stored as the view tag. A recycled row reads
        // the holder back from the tag.
        if (convertView == null) {
            holder = new MsgDetailHolder();
            convertView = inflater.inflate(R.layout.msg_detail_list_item, null);
            holder.iv_bottom_line_left = (ImageView) convertView.findViewById(R.id.iv_bottom_line_left);
            holder.iv_bottom_line = (ImageView) convertView.findViewById(R.id.iv_bottom_line);
            holder.rl_margin_top = (RelativeLayout) convertView.findViewById(R.id.rl_margin_top);
            holder.iv_mo_msg_picture = (ImageView) convertView.findViewById(R.id.iv_mo_msg_picture);
            holder.tv_mo_msg_name = (TextView) convertView.findViewById(R.id.tv_mo_msg_name);
            holder.tv_mo_msg_time = (TextView) convertView.findViewById(R.id.tv_mo_msg_time);
            holder.tv_mo_msg_content = (TextView) convertView.findViewById(R.id.tv_mo_msg_content);
            holder.tv_mo_msg_nut_home_pager = (TextView) convertView.findViewById(R.id.tv_mo_msg_nut_home_pager);
            holder.riv_msg_header_logo = (RoundCornerImageView) convertView.findViewById(R.id.riv_msg_header_logo);
            holder.rl_mo_msg_picture = (LinearLayout) convertView.findViewById(R.id.rl_mo_msg_picture);
            holder.tv_forum_cetorie_name = (TextView) convertView.findViewById(R.id.tv_forum_cetorie_name);
            convertView.setTag(holder);
        } else {
            holder = (MsgDetailHolder) convertView.getTag();
            // A recycled row resets the avatar so the previous row's face is not shown before the
            // new image arrives.
            holder.riv_msg_header_logo.setImageResource(R.drawable.default_user_face_male);
        }

        if(msgInfos == null || msgInfos.isEmpty())
            return convertView;

        final MsgInfo info = msgInfos.get(position);

        // Only the first row shows the top spacing. The last row shows iv_bottom_line, and every
        // other row shows iv_bottom_line_left.
        if (position == 0) {
            holder.rl_margin_top.setVisibility(View.VISIBLE);
        } else {
            holder.rl_margin_top.setVisibility(View.GONE);
        }
        if (position != msgInfos.size() - 1) {
            holder.iv_bottom_line.setVisibility(View.GONE);
            holder.iv_bottom_line_left.setVisibility(View.VISIBLE);
        } else {
            holder.iv_bottom_line.setVisibility(View.VISIBLE);
            holder.iv_bottom_line_left.setVisibility(View.GONE);
        }

        // A null entry still gets its spacing and lines, but keeps whatever content the recycled
        // view last had.
        if (info == null) {
            return convertView;
        }

        holder.iv_mo_msg_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long pictureId = 0;
                try {
                    // A pic_id that is not a number leaves 0 as the picture id extra.
                    pictureId = Long.parseLong(info.pic_id);
                } catch (NumberFormatException e) {
                }
                Intent mIntent = new Intent(context, PictureDetailActivity.class);
                mIntent.putExtra("extra_data_picture_id", pictureId);
                mIntent.putExtra("extra_data_picture_url", "");
                context.startActivity(mIntent);
                ((Activity) context).overridePendingTransition(R.anim.activity_open_right_in,
                        R.anim.activity_open_right_out);
            }
        });

        holder.riv_msg_header_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountProvider.getInstance().openUserCenterActivity(context, info.from_sns_id);
            }
        });

        final long createTime = info.create_time;
        // A zero time sets blank text, which clears text left over from a recycled row.
        if (createTime != 0) {
            holder.tv_mo_msg_time.setText(formatDisplayTime(createTime));
        } else {
            holder.tv_mo_msg_time.setText("");
        }

        if (!TextUtils.isEmpty(info.pic_path)) {
            // The thumbnail URL is also stored as the view's tag. The view is hidden when there is
            // no path.
            holder.iv_mo_msg_picture.setTag("https://cdn.example/images/pthumb/" + info.pic_path);
            holder.iv_mo_msg_picture.setVisibility(View.VISIBLE);
            Picasso.get().load("https://cdn.example/images/pthumb/" + info.pic_path).placeholder(R.drawable.personal_unload)
                    .into(holder.iv_mo_msg_picture);
        } else {
            holder.iv_mo_msg_picture.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.from_face)) {
            Picasso.get().load(info.from_face).placeholder(R.drawable.default_user_face_male).into(holder.riv_msg_header_logo);
        } else {
            // Cancelling any pending load on the recycled avatar stops an earlier row's image from
            // replacing the default after it is set.
            Picasso.get().cancelRequest(holder.riv_msg_header_logo);
            holder.riv_msg_header_logo.setImageResource(R.drawable.default_user_face_male);
        }

        // Runs last, so the listener can override the shared binding. For example, MsgFeedFragment
        // hides the picture again.
        if (listener != null) {
            listener.initAdapterData(holder, position, info);
        }
        return convertView;
    }

}
