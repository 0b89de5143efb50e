/*
 * Renders a feedback chat as a two-sided list: assistant replies (reply_type "1") use a left
 * layout and user messages use a right one. getItemViewType keeps these layouts apart when views
 * are recycled. getView fills the holder from each FeedBackData. Assistant text may hold
 * "#@#"-prefixed link markup, which becomes an underlined, colored, clickable line that reports
 * tag and target to FeedBackMsgClickListener. User rows show sending progress or a failed icon;
 * tapping the icon retries through FeedBackMsgItemListener, and long-pressing a failed row offers
 * to delete it from the shared list.
 */
package com.dradenix.mjweather.setting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.preferences.AccountPrefer;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import moji.com.mjweather.R;

/**
 * 意见反馈列表的adapter
 *
 */
public class FeedMsgViewAdapter extends BaseAdapter {
    /**
     * Passed to onRetrySendListener to say whether a failed text (1) or a failed picture (2) is
     * being resent.
     */
    public static final int FEED_BACK_SEND_MSG = 1;
    public static final int FEED_BACK_SEND_PICTURE = 2;
    private LayoutInflater inflater;
    private List<FeedBackData> feedBacks;
    private FeedBackMsgClickListener clickListener;
    private FeedBackMsgItemListener retryListener;
    private UserInfo userInfo;
    private ColorDrawable placeholderDrawable;
    /**
     * Selects the assistant's display name and avatar: 7, 4 and 6 have their own resources, and
     * every other value, including this default of 2, uses the fallback.
     */
    private int assistantType = 2;
    /**
     * Time of the last accepted retry tap, read and updated by isIntervalElapsed.
     */
    private long lastClickTime;
    private Context context;
    private Resources resources;

    public FeedMsgViewAdapter(Context context, List<FeedBackData> feedBacks) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        resources = this.context.getResources();
        this.feedBacks = feedBacks;
        placeholderDrawable = new ColorDrawable(-854792);
        AccountPrefer.getInstance();
        // Read once here, so avatars on user rows reflect the account that was current when the
        // adapter was built.
        userInfo = AccountProvider.getInstance().getCurrentUserInfo();
    }

    /**
     * Returns true and restarts the window only when more than interval ms have passed since the
     * last accepted tap. With interval 500, a second tap 300 ms after the first is ignored.
     */
    private boolean isIntervalElapsed(long interval) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > interval) {
            this.lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Shows "M月d日 HH:mm". The year is prefixed whenever the timestamp's year differs from the
     * current year.
     */
    private String formatDateTime(long timestamp) {
        Date date = new Date(timestamp);
        GregorianCalendar localGregorianCalendar = new GregorianCalendar();
        localGregorianCalendar.setTime(date);
        SimpleDateFormat localSimpleDateFormatB = new SimpleDateFormat("M月d日 HH:mm");
        String strTime = localSimpleDateFormatB.format(localGregorianCalendar
                .getTime());
        SimpleDateFormat localSimpleDateFormatA = new SimpleDateFormat("yyyy");
        String yearLocal = localSimpleDateFormatA.format(localGregorianCalendar
                .getTime());
        // Only the year strings are compared, so a message from an earlier year gets that year and
        // the year string put in front of the month, day and time, while one from this year does
        // not.
        String yearToday = localSimpleDateFormatA.format(new Date());
        if (!TextUtils.isEmpty(yearToday) && !TextUtils.isEmpty(yearLocal)
                && Integer.parseInt(yearToday) != Integer.parseInt(yearLocal)) {
            strTime = yearLocal + resources.getString(R.string.year) + strTime;
        }
        return strTime;
    }


    // 去掉前三位的"#@#"前缀后按"#&&#"拆分字段
    private String[] splitContent(String content) {
        // Example: "#@#a#&&#b#&&#Hi#&&##FF0000" loses its first three characters and splits into
        // ["a", "b", "Hi", "#FF0000"]. Callers check the prefix with isSpecialMessage first.
        String contentSplit = content.substring(3, content.length());
        return contentSplit.split("#&&#");
    }

    /**
     * Days are matched by comparing yyyy-MM-dd strings. A message from today or yesterday gets a
     * relative label through timeDiff, and any older message gets the full date through
     * formatDateTime.
     */
    private String formatTime(long timestamp) {
        // 设置时间格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // 指定时间对应的日期
        String mTimeDate = formatter.format(new Date(timestamp));
        // 当前时间
        String currentTime = formatter.format(new Date());
        // 昨天时间
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        String yesterdayTime = formatter.format(calendar.getTime());
        boolean today = currentTime.equals(mTimeDate);
        boolean yesterday = yesterdayTime.equals(mTimeDate);
        if (today || yesterday) {
            return timeDiff(timestamp, today);

        } else {
            return formatDateTime(timestamp);
        }
    }

    private boolean isSpecialMessage(String content) {
        return !TextUtils.isEmpty(content) && content.startsWith("#@#");
    }

    @Override
    public int getCount() {
        return feedBacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedBacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // The layout is chosen only when convertView is null. A recycled view is safe to reuse
        // because getItemViewType returns the same side for the same reply_type.
        final FeedBackData feedBack = feedBacks.get(position);
        // 消息类型,判断是左边还是右边的view
        String reply_type = feedBack.reply_type;// 0是用户，1是小默
        if (convertView == null) {
            if (reply_type.equals("1")) {
                convertView = inflater.inflate(
                        R.layout.activity_feed_back_item_msg_text_left, parent, false);
            } else {
                convertView = inflater.inflate(
                        R.layout.activity_feed_back__item_msg_text_right, parent, false);
            }
            mViewHolder = new ViewHolder();
            // 最底部那个空行的布局
            mViewHolder.rl_last = (RelativeLayout) convertView
                    .findViewById(R.id.rl_last);
            // 头像
            mViewHolder.riv_userhead = (FaceImageView) convertView
                    .findViewById(R.id.riv_userhead);
            // 发送时间
            mViewHolder.tvSendTime = (TextView) convertView
                    .findViewById(R.id.tv_sendtime);
            mViewHolder.imageToSend = (ImageView) convertView
                    .findViewById(R.id.iv_suggest_image_to_send);
            // 用户名和内容
            mViewHolder.tvUserName = (TextView) convertView
                    .findViewById(R.id.tv_username);
            mViewHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_chatcontent);
            mViewHolder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.pb_feeb_back);
            mViewHolder.iv_send_failed = (ImageView) convertView
                    .findViewById(R.id.iv_send_failed);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The time label is always filled here, and its visibility is decided later by the gap to
        // the previous message.
        mViewHolder.tvSendTime.setText(formatTime(feedBack.create_time));
        // Assistant rows show the sender's sns id, and user rows show the current account's sns
        // id.
        String uid = reply_type.equals("1") ? feedBack.from_sns_id
                : AccountProvider.getInstance().getSnsId();
        mViewHolder.tvUserName.setText(uid);
        // The tag read here is a FeedBackInfo only for link-style assistant messages. Plain rows
        // set the tag to null, so tapping them does nothing.
        mViewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Object obj = paramView.getTag();
                if (obj != null && obj instanceof FeedBackInfo) {
                    FeedBackInfo localFeedBackInfo = (FeedBackInfo) obj;
                    if ((TextUtils.isEmpty(localFeedBackInfo.tag))
                            || (TextUtils.isEmpty(localFeedBackInfo.target))
                            || (FeedMsgViewAdapter.this.clickListener == null))
                        return;
                    FeedMsgViewAdapter.this.clickListener.onClickListener(
                            localFeedBackInfo.tag, localFeedBackInfo.target);
                }
            }
        });

        if (reply_type.equals("1")) {
            // 内容
            String content = feedBack.content;
            if (!TextUtils.isEmpty(content)) {
                // Every "***" in the assistant text is replaced by the assistant name chosen from
                // assistantType.
                if (content.contains("***")) {
                    String nameStr = "";
                    if (assistantType == 7) {
                        nameStr = resources.getString(
                                R.string.feed_back_name_xiaomoge);
                    } else if (assistantType == 4) {
                        nameStr = resources.getString(
                                R.string.feed_back_name_maimai);
                    } else if (assistantType == 6) {
                        nameStr = resources.getString(
                                R.string.feed_back_name_fengfeng);
                    } else {
                        nameStr = resources.getString(
                                R.string.feed_back_name_xiaomomei);
                    }
                    content = content.replaceAll("\\*\\*\\*", nameStr);
                }
                if (isSpecialMessage(content)) {
                    String[] arrayOfString = splitContent(content);
                    // The four-field form is tag, target, display text, color. The text is
                    // underlined, and FeedBackInfo(tag, target) goes into the view tag for the
                    // click listener.
                    if ((arrayOfString != null) && arrayOfString.length == 4) {
                        mViewHolder.tvContent.setText(arrayOfString[2]);
                        String color = arrayOfString[3];
                        // Lengths 7 and 9 match the "#RRGGBB" and "#AARRGGBB" forms that
                        // Color.parseColor accepts. Any other length keeps the current text color.
                        if (color.length() == 7 || color.length() == 9) {
                            int intColor = Color.parseColor(color);
                            mViewHolder.tvContent.setTextColor(intColor);
                        }
                        mViewHolder.tvContent.getPaint().setFlags(
                                Paint.UNDERLINE_TEXT_FLAG);
                        FeedBackInfo localFeedBackInfo = new FeedBackInfo(
                                arrayOfString[0], arrayOfString[1]);
                        mViewHolder.tvContent.setTag(localFeedBackInfo);
                    } else if ((arrayOfString != null) && (arrayOfString.length == 3) && "mjlog".equalsIgnoreCase(arrayOfString[0])) {
                        mViewHolder.tvContent.setText(arrayOfString[1]);
                        String color = arrayOfString[2];
                        if (color.length() == 7 || color.length() == 9) {
                            int intColor = Color.parseColor(color);
                            mViewHolder.tvContent.setTextColor(intColor);
                        }
                        mViewHolder.tvContent.getPaint().setFlags(
                                Paint.UNDERLINE_TEXT_FLAG);
                        FeedBackInfo localFeedBackInfo = new FeedBackInfo(
                                arrayOfString[0], arrayOfString[1]);
                        mViewHolder.tvContent.setTag(localFeedBackInfo);
                    } else {
                        // Markup with any other field count falls back to a fixed string. The
                        // color, underline and tag are reset so that a recycled view does not keep
                        // the link styling from an earlier row.
                        mViewHolder.tvContent.setText(R.string.feed_back_momei);
                        mViewHolder.tvContent
								.setTextColor(-9143927);
                        mViewHolder.tvContent.getPaint().setFlags(0);
                        mViewHolder.tvContent.setTag(null);
                    }
                } else {
                    // Plain assistant text also resets the color, paint flags and tag, for the
                    // same reason as the markup fallback.
                    mViewHolder.tvContent.setText(content);
                    mViewHolder.tvContent
							.setTextColor(-9143927);
                    mViewHolder.tvContent.getPaint().setFlags(0);
                    mViewHolder.tvContent.setTag(null);
                }
            }
        } else {
            // A user message of type "1" is a picture. A local imagePath is loaded as a file URI,
            // and otherwise content is treated as the image location.
            if (!TextUtils.isEmpty(feedBack.type) && "1".equals(feedBack.type)) {
                mViewHolder.imageToSend.setVisibility(View.VISIBLE);
                mViewHolder.tvContent.setVisibility(View.GONE);
                if (TextUtils.isEmpty(feedBack.imagePath)) {
                    Picasso.get()
                            .load(feedBack.content)
                            .placeholder(placeholderDrawable)
                            .fit()
                            .into(mViewHolder.imageToSend);
                } else {
                    Picasso.get()
                            .load("file://" + feedBack.imagePath)
                            .placeholder(placeholderDrawable)
                            .fit()
                            .into(mViewHolder.imageToSend);
                }


            } else {
                mViewHolder.imageToSend.setVisibility(View.GONE);
                mViewHolder.tvContent.setVisibility(View.VISIBLE);
                mViewHolder.tvContent.setText(feedBack.content);
            }
        }
        // Only user rows track send state: 0 shows a spinner (except for pictures), 1 shows the
        // failed icon with a retry tap, and any other value hides both.
        if (reply_type.equals("0")) {
            if (feedBack.send_status == 0) {
                if ("1".equals(feedBack.type)) {
                    mViewHolder.progressBar.setVisibility(View.GONE);
                } else {
                    mViewHolder.progressBar.setVisibility(View.VISIBLE);
                }

                mViewHolder.iv_send_failed.setVisibility(View.GONE);
            } else if (feedBack.send_status == 1) {
                // 失败 点击需要重新发送
                mViewHolder.progressBar.setVisibility(View.GONE);
                mViewHolder.iv_send_failed.setVisibility(View.VISIBLE);
                mViewHolder.iv_send_failed
						.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isIntervalElapsed(500L)) {
                                    return;
                                }
                                // The status is set to sending and the list refreshed before the
                                // listener is called, so the row shows progress right away. This
                                // also happens when no retry listener is set.
                                feedBack.send_status = 0;
                                FeedMsgViewAdapter.this.notifyDataSetChanged();
                                if (FeedMsgViewAdapter.this.retryListener == null) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(feedBack.type) && "1".equals(feedBack.type)) {
                                    // 图片 点击重新发送
                                    FeedMsgViewAdapter.this.retryListener
									.onRetrySendListener(feedBack,
											FEED_BACK_SEND_PICTURE);
                                } else {
                                    FeedMsgViewAdapter.this.retryListener
									.onRetrySendListener(feedBack,
											FEED_BACK_SEND_MSG);
                                }
                            }
                        });
            } else {
                mViewHolder.progressBar.setVisibility(View.GONE);
                mViewHolder.iv_send_failed.setVisibility(View.GONE);
            }
            // User avatars come from the userInfo captured at construction, with the default face
            // when no account was available.
            if (userInfo != null) {
                ImageUtils.loadHeaderImage(context, userInfo.face,
						mViewHolder.riv_userhead,
						R.drawable.default_user_face_vip);
                mViewHolder.riv_userhead.showVipAndCertificate(userInfo.isVip(), userInfo.offical_type);
            } else {
                mViewHolder.riv_userhead
				.setImageResource(R.drawable.default_user_face_vip);
            }

        } else {
            if (assistantType == 7) {
                mViewHolder.riv_userhead
				.setImageResource(R.drawable.feed_back_xiaomoge);
            } else if (assistantType == 4) {
                mViewHolder.riv_userhead
				.setImageResource(R.drawable.feed_back_maimai);
            } else if (assistantType == 6) {
                mViewHolder.riv_userhead
				.setImageResource(R.drawable.feed_back_fengfeng);
            } else {
                mViewHolder.riv_userhead
				.setImageResource(R.drawable.feed_back_xiaomomei);
            }
        }
        // 底部底线
        if (position == feedBacks.size() - 1) {
            mViewHolder.rl_last.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.rl_last.setVisibility(View.GONE);
        }
        // Example: if the previous message is at 10:00:00 and this one is at 10:02:30, the gap is
        // 150000 ms, which is under the 180000 ms limit, so the time label is hidden. The first
        // row, or a row flagged isFirst, always shows its time.
        if (feedBack.isFirst || position <= 0) {
            mViewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else if (feedBack.create_time - feedBacks.get(position - 1).create_time < 3 * 60 * 1000) {
            mViewHolder.tvSendTime.setVisibility(View.GONE);
        } else {
            mViewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }
        // The position is checked again because the list may have changed since the view was
        // bound. Only failed messages offer deletion, and other rows return false so the long
        // press is not consumed.
        mViewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 提示是否删除
                if (position >= 0 && position < feedBacks.size()) {
                    final FeedBackData feedBack = feedBacks.get(position);
                    if (feedBack.send_status == 1) {
                        showDeleteDialog(feedBack);
                        return true;
                    }
                }

                return false;
            }
        });
        return convertView;
    }

    public void setMsgItemClickListener(FeedBackMsgClickListener listener) {
        this.clickListener = listener;
    }

    public void setRetryListener(FeedBackMsgItemListener listener) {
        this.retryListener = listener;
    }

    /**
     * For yesterday the result is the yesterday string plus HH:mm. For today it is the today
     * string plus HH:mm whenever the computed hour is zero or positive. Only when the hour comes
     * out negative does it fall through to the minutes-ago or just-published strings.
     */
    public String timeDiff(long publish_time, boolean today) {
        Date now = new Date();
        long time = (now.getTime() - publish_time) / 1000;
        long day = time / (24 * 60 * 60);
        long hour = (time / (60 * 60) - (day * 24));
        long minute = ((time / 60) - (day * 24 * 60) - (hour * 60));
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return (!today) ? resources.getString(R.string.yesterday) + formatter
				.format(new Date(publish_time))
                : (hour >= 0) ? resources.getString(R.string.today) + formatter
				.format(new Date(publish_time))
                : ((minute >= 0) ? minute +
				resources.getString(R.string.short_minute_ago_msg) :
				resources.getString(R.string.ago_publish_just));

    }

    /**
     * Pairs the tag and target parsed from link markup; getView stores one in the content view's
     * tag.
     */
    class FeedBackInfo {
        public String tag = "";
        public String target = "";

        public FeedBackInfo(String tag, String target) {
            this.tag = tag;
            this.target = target;
        }

    }

    /**
     * Receives the tag and target of a tapped link message.
     */
    public interface FeedBackMsgClickListener {
        void onClickListener(String paramString1, String paramString2);
    }

    /**
     * 重新发送监听
     *
     */
    public interface FeedBackMsgItemListener {
        /**
         * error_type is FEED_BACK_SEND_MSG or FEED_BACK_SEND_PICTURE, depending on the failed
         * message's type.
         */
        void onRetrySendListener(final FeedBackData feedBack, int error_type);
    }

    public class ViewHolder {
        public ImageView imageToSend;
        public RelativeLayout rl_last;
        public FaceImageView riv_userhead;
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
        public ImageView iv_send_failed;
        public ProgressBar progressBar;

        public ViewHolder() {
        }
    }

    /**
     * Type 1 is the left-side assistant layout and type 0 is the right-side user layout, which
     * matches the two layouts counted by getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        final FeedBackData feedBack = feedBacks.get(position);
        String reply_type = feedBack.reply_type;
        if (reply_type.equals("1")) {
            // 返回1 代表左边
            return (1);
        } else {
            // 返回0 代表右边
            return (0);
        }


    }

    @Override
    public int getViewTypeCount() {
        // 返回的是布局文件的种数
        return (2);
    }

    private void showDeleteDialog(final FeedBackData feedBack) {
        new MJDialogDefaultControl.Builder(context)
                .title(R.string.point_info)
                .content(R.string.feed_item_delete_content)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // The record is removed by reference from the same list the adapter
                        // renders, so the caller's list shrinks too.
                        feedBacks.remove(feedBack);
                        FeedMsgViewAdapter.this.notifyDataSetChanged();
                    }
                }).show();

    }
}
