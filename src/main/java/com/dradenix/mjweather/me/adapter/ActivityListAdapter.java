/*
 * Fills list rows with activity entries held by the base adapter, recycling row views by keeping a
 * ViewHolder in each view's tag. getView takes the entry at the position and passes its string
 * ids, count and end timestamp through private helpers. These turn them into a tag background, an
 * ActivityType with icon, colour and title, a remaining-time string and an attendee-count string.
 * An optional banner is loaded with Picasso.
 */
package com.dradenix.mjweather.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.dradenix.base.MJBaseAdapter;
import com.dradenix.http.sci.ActivityResultEntity;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

public class ActivityListAdapter extends MJBaseAdapter<ActivityResultEntity.ActivityEntity> {

    public ActivityListAdapter(Context context) {
        super(context);
    }

    /**
     * A null v means there is no recycled row, so one is inflated and its holder stored as the
     * tag; otherwise the holder from the earlier inflation is reused, so every field below must be
     * set on each call or stale values from a previous row would show.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        if (v == null) {
            v = mInflater.inflate(R.layout.item_activity_center, null);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        final ActivityResultEntity.ActivityEntity data = getItem(position);
        viewHolder.titleView.setText(data.title);
        viewHolder.descView.setText(data.desc);
        viewHolder.tagView.setBackgroundResource(getTagBackgroundRes(data.activityTab));
        // Type title, text colour and background all come from one ActivityType, so the three
        // always match the same periodicalsTypeId.
        ActivityType type = getActivityType(data.periodicalsTypeId);
        viewHolder.typeView.setText(mContext.getString(type.titleRes));
        viewHolder.typeView.setTextColor(ContextCompat.getColor(mContext, type.colorRes));
        viewHolder.typeView.setBackgroundResource(type.iconRes);
        // isEnd equal to 0 shows the finished string with no time; any other value fills the
        // end-time format with the remaining time from endTime.
        if (data.isEnd == 0) {
            viewHolder.timeView.setText(mContext.getString(R.string.activity_has_finish));
        } else {
            viewHolder.timeView.setText(String.format(mContext.getString(R.string.activity_end_time), formatRemainingTime(data.endTime)));
        }
        viewHolder.attendNumView.setText(formatAttendNum(data.attendNum));
        String imageUrl = data.bannerUrl;
        // The image view is hidden for an empty or null URL and shown again when a recycled row
        // gets one; until the load finishes the placeholder colour fills the view, and fit with
        // centerCrop scales to the view's laid-out size.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.color.acitvity_center_placeholer)
                    .fit()
                    .centerCrop()
                    .into(viewHolder.imageView);
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Looks up the seven row views once per inflated row, so recycled rows skip repeated
     * findViewById calls.
     */
    class ViewHolder {

        TextView titleView;
        TextView tagView;
        TextView typeView;
        ImageView imageView;
        TextView descView;
        TextView timeView;
        TextView attendNumView;

        public ViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_activity_title);
            tagView = (TextView) itemView.findViewById(R.id.tv_activity_tag);
            typeView = (TextView) itemView.findViewById(R.id.tv_activity_type);
            imageView = (ImageView) itemView.findViewById(R.id.iv_activity_image);
            descView = (TextView) itemView.findViewById(R.id.tv_activity_description);
            timeView = (TextView) itemView.findViewById(R.id.tv_activity_time);
            attendNumView = (TextView) itemView.findViewById(R.id.tv_activity_attend_num);
        }
    }

    /**
     * A non-numeric string parses as 0 and gives an empty label. For example, "150" is shown as
     * given, "9999" is the largest shown as given, and "12000" shows the fixed max string in the
     * same format.
     */
    private String formatAttendNum(String attend) {
        int num = 0;
        try {
            num = Integer.parseInt(attend);
        } catch (NumberFormatException e) {
            // unparsable count is treated as zero
        }
        if (num > 0 && num <= 9999) {
            return String.format(mContext.getString(R.string.activity_attend_num), attend);
        } else if (num <= 0) {
            return "";
        } else {
            return String.format(mContext.getString(R.string.activity_attend_num), mContext.getString(R.string.activity_attend_num_max));
        }

    }

    /**
     * Maps the tab id to a background: "0" is transparent and "1" is the hot drawable. "2" and any
     * other value use the new drawable.
     */
    private int getTagBackgroundRes(String tagId) {
        switch (tagId) {
            case "0":
                return R.color.transparent;
            case "1":
                return R.drawable.activity_center_tag_hot;
            case "2":
                return R.drawable.activity_center_tag_new;
            default:
                return R.drawable.activity_center_tag_new;
        }
    }

    /**
     * Groups the three resource ids that getView applies to the type label.
     */
    class ActivityType {
        public ActivityType(@DrawableRes int iconRes, @ColorRes int colorRes, int titleRes) {
            this.iconRes = iconRes;
            this.colorRes = colorRes;
            this.titleRes = titleRes;
        }

        public int iconRes;
        public int colorRes;
        public int titleRes;
    }

    /**
     * Ids 101 to 105 each get their own icon, colour and title. An unparsable id becomes -1 and,
     * like any unknown id, gets the same resources as 104.
     */
    private ActivityType getActivityType(String id) {
        int activityId = -1;
        try {
            activityId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            // unparsable id falls through to the default type
        }
        switch (activityId) {
            case 101: // 视景
                return new ActivityType(R.drawable.activity_center_item_type_shijing, R.color.activity_center_item_type_shijin, R.string.activity_type_shijing);
            case 102: // moji
                return new ActivityType(R.drawable.activity_center_item_type_moji, R.color.red_leaves_span_text_color, R.string.activity_type_moji);
            case 103: // 墨圈
                return new ActivityType(R.drawable.activity_center_item_type_moquan, R.color.activity_center_item_type_moquan, R.string.activity_type_moquan);
            case 104: // feed
                return new ActivityType(R.drawable.activity_center_item_type_feed, R.color.activity_center_item_type_feed, R.string.activity_type_feed);
            case 105: // 积分
                return new ActivityType(R.drawable.activity_center_item_type_jifen, R.color.activity_center_item_type_jifen_tran, R.string.acitvity_type_jifen);
            default:
                return new ActivityType(R.drawable.activity_center_item_type_feed, R.color.activity_center_item_type_feed, R.string.activity_type_feed);
        }
    }


    /**
     * Whole hours left until end pick the unit. For example, 50 hours gives 50 / 24 = 2 with the
     * day unit, and 800 hours is at least 720 (24 * 30), giving 800 / 720 = 1 with the month unit.
     * Months are counted as 30 days and parts of units are dropped.
     */
    private String formatRemainingTime(long end) {
        long cur = System.currentTimeMillis();
        long off = end - cur;
        int hours = (int) (off / (1000 * 3600));
        if (hours < 24) {
            return hours + mContext.getString(R.string.hour);
        } else if (hours < 24 * 30) {
            return hours / 24 + mContext.getString(R.string.day);
        } else {
            return hours / (24 * 30) + mContext.getString(R.string.voice_month);
        }
    }
}
