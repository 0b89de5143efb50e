/*
 * Binds a ListView to a shared list of comment records and turns a tap on a comment into an action
 * dialog. The constructor attaches the inner CommentsAdapter, which reads commentList on every
 * bind and uses commentType, count and hotCommentsNum to pick headers, section titles, ratings and
 * text layout. Each inflated row gets a CommentListOnClickListener, which builds a dialog whose
 * buttons depend on commentType and on how ownerSnsId and the comment's snsId compare with the
 * current user. One DialogOnClickListener then forwards the chosen action to the CommentListener.
 * Rows read these settings at bind time, so they should be set before the list is drawn or
 * refreshed.
 */
package com.dradenix.skinshop.entiy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.imageview.RemoteImageView;
import com.dradenix.skinshop.R;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class SKinCommentListviewWrap {
    /**
     * Values compared with commentType. The first three switch rows and dialogs to the layout
     * without the like button and without hot or new section titles, and the skin value also
     * enables ratings and name-prefixed comment text.
     */
    public static final String COMMENT_SKIN_TYPE = "skin";
    public static final String COMMENT_AIRNUT_TYPE = "airnut_comment";
    public static final String COMMENT_AQI_TYPE = "aqi_comment";
    public static final String COMMENT_PICTURE_TYPE = "picture_comment";
    /**
     * Kept so the reply action can scroll the list to the comment being answered.
     */
    private final ListView listView;

    /**
     * Backing list shared by the adapter and both click listeners. Rows and dialogs index into it
     * by list position, so it must hold one entry per row in display order.
     */
    private final ArrayList<SkinCommentsInfo> commentList = new ArrayList<>();
    public final CommentsAdapter mCmAdapter;
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Total comment count as text, shown in the first row's header unless the type is skin. When
     * non-empty it must parse as a decimal integer, because getView parses it.
     */
    public String count;
    /**
     * Null when built with the two-argument constructor. Rows and dialogs then take the default
     * branches: like button shown and section titles used.
     */
    private String commentType;
    /**
     * Id of the thread owner. When it equals the current user's sns id, the dialog offers delete
     * on every comment and, for the airnut type, gag controls.
     */
    private String ownerSnsId;
    /**
     * Number of leading entries treated as hot comments. When it is positive and the type is none
     * of the three special ones, row 0 gets the hot title and row hotCommentsNum gets the new
     * title.
     */
    private int hotCommentsNum = 0;
    /**
     * May stay null; every dialog action checks for it before calling.
     */
    private CommentListener commentListener;


    public CommentsAdapter getmCmAdapter() {
        return mCmAdapter;
    }

    /**
     * Returns the backing list itself, so callers fill or clear it directly and then refresh
     * mCmAdapter for the list to redraw.
     */
    public ArrayList<SkinCommentsInfo> getmPicCmList() {
        return commentList;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public SKinCommentListviewWrap(final ListView listView, final Activity activity) {
        this.listView = listView;
        this.activity = activity;
        this.mCmAdapter = new CommentsAdapter(this.activity);
        // Inflater used to build the per-comment action dialog.
        this.inflater = (LayoutInflater) this.activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        listView.setAdapter(mCmAdapter);
        // A zero cache color hint and a transparent selector keep the list from painting its own
        // background or highlight over the rows.
        listView.setCacheColorHint(0);
        listView.setSelector(R.color.transparent);
        listView.setDrawSelectorOnTop(true);
    }

    /**
     * Shows the network toast and returns false when DeviceTool reports no connection.
     */
    private boolean checkNetwork() {
        if (!DeviceTool.isConnected()) {
            PatchedToast.makeText(activity, R.string.network_exception, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getHotCommentsNum() {
        return hotCommentsNum;
    }

    public void setHotCommentsNum(int hotCommentsNum) {
        this.hotCommentsNum = hotCommentsNum;
    }


    public SKinCommentListviewWrap(final ListView listView, final Activity activity, String type) {
        this(listView, activity);
        this.commentType = type;
    }

    public void setOwnerSnsId(String ownerSnsId) {
        this.ownerSnsId = ownerSnsId;
    }

    /**
     * One instance is shared by all buttons of a dialog and dispatches on the clicked view's id.
     * It holds the comment, its list position and the dialog, so each action can dismiss the
     * dialog itself.
     */
    private class DialogOnClickListener implements View.OnClickListener {

        final SkinCommentsInfo info;
        final Dialog dialog;
        final int position;
        final ArrayList<SkinCommentsInfo> list;

        public DialogOnClickListener(ArrayList<SkinCommentsInfo> list, SkinCommentsInfo info, Dialog dialog, int position) {
            super();
            this.info = info;
            this.dialog = dialog;
            this.position = position;
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            // A tap rejected by Util.canClick() returns before any other check, leaving the dialog
            // open.
            if (!Util.canClick()) {
                return;
            }

            // Without a connection every action is refused and the dialog stays open.
            if (!DeviceTool.isConnected()) {
                PatchedToast.makeText(activity, R.string.network_exception, Toast.LENGTH_SHORT).show();
                return;
            }
            final int id = v.getId();
            if (id == R.id.btn_delete) {
                dialog.dismiss();
                if (null != commentListener) {
                    commentListener.delete(info);
                }
            } else if (id == R.id.btn_gag) {
                dialog.dismiss();
                //禁言
                if (null != commentListener) {
                    commentListener.gag(info);
                }
            } else if (id == R.id.btn_ungag) {
                dialog.dismiss();
                if (null != commentListener) {
                    commentListener.gagCancel(info);
                }
            } else if (id == R.id.btn_save_to_sd) {
                listView.setSelection(position);
                dialog.dismiss();
                // The reply callback runs only when a listener is set and checkNetwork passes.
                if (checkNetwork() && null != commentListener) {
                    commentListener.replyClick(info);
                }
            } else if (id == R.id.btn_report) {
                if (null != commentListener) {
                    commentListener.report(info);
                }
                dialog.dismiss();
            } else if (id == R.id.tv_send_comment_like) {
                // A like is attempted unless commentIsLike holds exactly "true"; a null or any
                // other value counts as not liked yet.
                if (!Util.isNotNull(info.commentIsLike) || !info.commentIsLike.equals("true")) {
                    doLike(list, info);

                } else {
                    PatchedToast.makeText(activity, R.string.has_like_comment, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        }
    }

    public void doLike(ArrayList<SkinCommentsInfo> list, SkinCommentsInfo info) {
    }

    /**
     * Shows the date as elapsed time parsed with the yyyy-MM-dd HH:mm pattern. Ad entries, and
     * dates that fail to parse, show the raw date text.
     */
    private void bindTime(int position, final ViewHolder holder) {
        String time = commentList.get(position).date;
        if (!commentList.get(position).isAd) {
            try {
                time = Util.getTimeElapse(time, "yyyy-MM-dd HH:mm", true);
            } catch (Exception e) {
            }
        }
        holder.time.setText(time);
    }

    /**
     * 显示路人
     *
     * @param position 下标
     */
    private void bindPasserby(int position, final ViewHolder holder) {
        // Tagging the view with the face URL, and cancelling any pending load when the URL is
        // empty, keeps a recycled row from receiving an earlier row's avatar.
        holder.passerby.setTag(commentList.get(position).face);
        if (!TextUtils.isEmpty(commentList.get(position).face)) {
            Picasso.get().load(commentList.get(position).face).placeholder(R.drawable.sns_face_default).into(holder.passerby);
        } else {
            Picasso.get().cancelRequest(holder.passerby);
        }
        holder.passerby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Created once per inflated row and kept across recycling. It reads the row's ViewHolder, so
     * the position looked up at click time is the one the row is currently bound to.
     */
    private class CommentListOnClickListener implements View.OnClickListener {

        final ViewHolder holder;
        /**
         * The current user's sns id is read when the row view is first inflated and read again
         * on each click.
         */
        String currentSnsId = SkinShopPref.getsInstance().getSnsID();

        public CommentListOnClickListener(View v) {
            // Requires the holder to be set as the view's tag first; getView does this before
            // bindCommentClickListener.
            this.holder = (ViewHolder) v.getTag();
        }

        @Override
        public void onClick(View v) {
            if (!Util.canClick()) {
                return;
            }
            currentSnsId = SkinShopPref.getsInstance().getSnsID();

            // Only the comment area is handled. The holder is read again from that view's tag,
            // which getView sets to the same holder.
            if (v.equals(holder.commentContent)) {
                ViewHolder holder = (ViewHolder) v.getTag();
                int position = holder.position;
                SkinCommentsInfo info = commentList.get(position);
                if (info == null) {
                    return;
                }

                // Ad entries skip the menu and forward the tap to the row's ad layout.
                if (info.isAd) {
                    holder.rlPicTaobao.performClick();
                    return;
                }

                Dialog dialog = new Dialog(activity, R.style.dialog_report);
                View menuPopbuttonsLayout = inflater.inflate(R.layout.sns_picture_menu, null);
                dialog.setContentView(menuPopbuttonsLayout);
                TextView likeText = (TextView) menuPopbuttonsLayout.findViewById(R.id.tv_send_comment_like);
                ImageView likeIcon = (ImageView) menuPopbuttonsLayout.findViewById(R.id.iv_send_comment_like);
                TextView reply = (TextView) menuPopbuttonsLayout.findViewById(R.id.btn_save_to_sd);
                TextView report = (TextView) menuPopbuttonsLayout.findViewById(R.id.btn_report);
                ImageView reportIc = (ImageView) menuPopbuttonsLayout.findViewById(R.id.iv_report);
                TextView delete = (TextView) menuPopbuttonsLayout.findViewById(R.id.btn_delete);
                ImageView deleteIc = (ImageView) menuPopbuttonsLayout.findViewById(R.id.iv_delete);
                TextView cancel = (TextView) menuPopbuttonsLayout.findViewById(R.id.btn_cancle);
                TextView gag = (TextView) menuPopbuttonsLayout.findViewById(R.id.btn_gag);
                ImageView gagIc = (ImageView) menuPopbuttonsLayout.findViewById(R.id.iv_gag);
                TextView ungag = (TextView) menuPopbuttonsLayout.findViewById(R.id.btn_ungag);
                ImageView ungagIc = (ImageView) menuPopbuttonsLayout.findViewById(R.id.iv_ungag);

                // Cancel and the delete icon are hidden in every case. The later branches decide
                // which of the reply, like, report, delete and gag rows appear, and which row
                // takes the top or bottom background.
                reply.setText(R.string.reply);
                report.setText(R.string.liveview_popwindow_report_comment);
                cancel.setVisibility(View.GONE);
                deleteIc.setVisibility(View.GONE);

                // For the three special types the like row is hidden, so reply becomes the first
                // item with the top background and a 57 dp height (171 px at density 3.0).
                // Otherwise reply sits in the middle at 48 dp.
                if (Util.isNotNull(commentType) && (commentType.equals(COMMENT_AIRNUT_TYPE)
                        || commentType.equals(COMMENT_AQI_TYPE)
                        || commentType.equals(COMMENT_SKIN_TYPE))) {
                    likeText.setVisibility(View.GONE);
                    likeIcon.setVisibility(View.GONE);
                    reply.setBackgroundResource(R.drawable.common_dialog_top_selector);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) reply.getLayoutParams();
                    params.height = (int) (DeviceTool.getDensity() * 57.0F);
                    reply.requestLayout();
                } else {
                    likeText.setVisibility(View.VISIBLE);
                    likeIcon.setVisibility(View.VISIBLE);
                    reply.setBackgroundResource(R.drawable.common_dialog_middle_selector);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) reply.getLayoutParams();
                    params.height = (int) (DeviceTool.getDensity() * 48.0F);
                    reply.requestLayout();
                }

                //如果是自己的话呈现删除按钮
                if (Util.isNull(ownerSnsId) || !(ownerSnsId.equals(currentSnsId))) {
                    // info.snsId must be non-null here, because equals is called on it.
                    if (info.snsId.equals(currentSnsId)) {
                        report.setVisibility(View.GONE);
                        reportIc.setVisibility(View.GONE);
                        delete.setBackgroundResource(R.drawable.common_dialog_bottom_selector);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) delete.getLayoutParams();
                        params.height = (int) (DeviceTool.getDensity() * 57.0F);
                        delete.requestLayout();
                    } else {
                        delete.setVisibility(View.GONE);
                        reportIc.setVisibility(View.GONE);
                        report.setBackgroundResource(R.drawable.common_dialog_bottom_selector);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) report.getLayoutParams();
                        params.height = (int) (DeviceTool.getDensity() * 57.0F);
                        report.requestLayout();
                    }
                } else {
                    // The thread owner always gets delete as the bottom item and loses report on
                    // their own comments. For the airnut type, the owner also sees gag or ungag on
                    // others' comments, depending on info.isGag.
                    delete.setBackgroundResource(R.drawable.common_dialog_bottom_selector);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) delete.getLayoutParams();
                    params.height = (int) (DeviceTool.getDensity() * 57.0F);
                    delete.requestLayout();

                    if (info.snsId.equals(currentSnsId)) {
                        report.setVisibility(View.GONE);
                        reportIc.setVisibility(View.GONE);
                    }
                    if (!Util.isNull(commentType) && commentType.equals(COMMENT_AIRNUT_TYPE)) {
                        //自己暂不能禁言评论
                        if (!info.snsId.equals(currentSnsId)) {
                            if (info.isGag) {
                                ungag.setVisibility(View.VISIBLE);
                                ungagIc.setVisibility(View.VISIBLE);
                            } else {
                                gag.setVisibility(View.VISIBLE);
                                gagIc.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }


                // 举报
                DialogOnClickListener dialogOnClickListener = new DialogOnClickListener(commentList, info, dialog, position);
                // One listener is attached to every action button; buttons left hidden never
                // receive clicks.
                report.setOnClickListener(dialogOnClickListener);
                // 删除
                delete.setOnClickListener(dialogOnClickListener);
                // 回复
                reply.setOnClickListener(dialogOnClickListener);
                // 禁言
                gag.setOnClickListener(dialogOnClickListener);
                // 取消禁言
                ungag.setOnClickListener(dialogOnClickListener);
                //点赞
                likeText.setOnClickListener(dialogOnClickListener);

                // The window width is set to a fixed fraction of the screen width before show(),
                // and tapping outside the dialog dismisses it.
                dialog.getWindow().getAttributes().width = (int) (DeviceTool.getScreenWidth() * 0.7361111F);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }

    /**
     * The row's tag must already hold its ViewHolder; the new listener captures that holder once.
     */
    private void bindCommentClickListener(View parent) {
        ViewHolder holder = (ViewHolder) parent.getTag();
        holder.commentContent.setOnClickListener(new CommentListOnClickListener(parent));
    }


    public class CommentsAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public CommentsAdapter(Context ctx) {
            this.inflater = (LayoutInflater) ctx.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // commentList is assigned once at construction, so the count is the list size.
            return commentList != null ? commentList.size() : 0;
        }


        /**
         * 截去回复的前缀
         */
        private String stripReplyPrefix(String commentText) {
            try {
                String commentPrefix = activity.getResources().getString(R.string.reply);
                // If the text starts with the reply string P, everything up to and including the
                // first comma is dropped, so "P someone,great" becomes "great". With no comma,
                // indexOf gives -1 and the whole text is kept; a null text is returned unchanged
                // through the catch.
                if (commentText.startsWith(commentPrefix)) {
                    commentText = commentText.substring(commentText.indexOf(",") + 1, commentText.length());
                }
            } catch (Exception e) {

            }
            return commentText;
        }
        private void bindRating (ViewHolder holder, SkinCommentsInfo groupItem) {
            // 给评分赋值

            if (SKinCommentListviewWrap.COMMENT_SKIN_TYPE.equals(commentType) && null != groupItem) {
                try {
                    // Float.parseFloat throws on a null or non-numeric voteScore, and the catch
                    // turns that into a 0 rating. A 0 rating hides the bar, so unrated comments
                    // show no stars.
                    holder.ratingBar.setRating(Float.parseFloat(groupItem.voteScore));
                } catch (Exception e) {
                    holder.ratingBar.setRating(0f);
                }
                if (null != holder) {
                    if (holder.ratingBar.getRating() == 0f) {
                        holder.ratingBar.setVisibility(View.GONE);//没有评分的禁止显示评分控件
                    } else {
                        holder.ratingBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the comment; code needing the record reads
            // commentList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout, caches its views in a ViewHolder and attaches the
            // click listener once. A recycled row reuses all of these and only resets the avatar
            // to the default image.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_sns_piclist, parent, false);
                holder.view = convertView;
                holder.passerby = (RemoteImageView) convertView.findViewById(R.id.iv_passerby);
                //人名
                holder.name = (TextView) convertView.findViewById(R.id.tv_listName);
                // 广告
                holder.rlPicTaobaoAd = (RelativeLayout) convertView.findViewById(R.id.rl_picture_taobao_ad);
                holder.rlPicTaobao = (RelativeLayout) convertView.findViewById(R.id.rl_picture_taobao);
                //推荐
                holder.recommentTv = (TextView) convertView.findViewById(R.id.tv_recomment);
                // 回复的内容
                holder.commentContent = (RelativeLayout) convertView.findViewById(R.id.comment_content);
                //时间
                holder.time = (TextView) convertView.findViewById(R.id.tv_listTime);
                holder.ratingBar = (RatingBar)convertView.findViewById(R.id.skin_comment_item_rating);
                //评论数量
                holder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);
                holder.llComentCount = (LinearLayout) convertView.findViewById(R.id.ll_comment_count);
                holder.ivDividerLine = (ImageView) convertView.findViewById(R.id.iv_divider_line);
                holder.itemDividerLine = (ImageView) convertView.findViewById(R.id.item_divider_line);
                //评论内容
                holder.tvCommentConrtent = (TextView) convertView.findViewById(R.id.tv_listContent);
                holder.tvCommentTitle = (TextView) convertView.findViewById(R.id.tv_comment_title);
                //评论点赞
                holder.tvCommentLikeNum = (TextView) convertView.findViewById(R.id.tv_comment_like_num);
                //关闭按钮
                holder.ivPicTaobaoClose = (ImageView) convertView.findViewById(R.id.iv_pic_taobao_close);
                // 设置标签
                convertView.setTag(holder);
                // Both tags must be set before bindCommentClickListener runs: it reads the row's
                // tag, and the click handler later reads the comment area's tag.
                holder.commentContent.setTag(holder);
                //绑定点击事件
                bindCommentClickListener(convertView);

            } else {
                holder = (ViewHolder) convertView.getTag();
                // 默认路人图标
                holder.passerby.setImageResource(R.drawable.sns_face_default);
            }
            // Updated on every bind so the click listener of a recycled row resolves the comment
            // currently shown.
            holder.position = position;


            final SkinCommentsInfo groupItem = commentList.get(position);
            // Only row 0 carries the count header, and the header is hidden for the skin type. All
            // other rows hide it and show the item divider instead.
            if (position == 0) {
                holder.itemDividerLine.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(commentType) && commentType.equals(SKinCommentListviewWrap.COMMENT_SKIN_TYPE)) {
                    holder.ivDividerLine.setVisibility(View.GONE);
                    holder.llComentCount.setVisibility(View.GONE);
                    holder.commentCount.setVisibility(View.GONE);
                } else {
                    holder.ivDividerLine.setVisibility(View.VISIBLE);
                    holder.llComentCount.setVisibility(View.VISIBLE);
                    holder.commentCount.setVisibility(View.VISIBLE);

                    if (Util.isNotNull(count)) {
                        // If the list holds exactly one more entry than count, the list size is
                        // shown (count "4" with 5 entries shows "5"). Otherwise a non-zero count
                        // is shown as is, and "0" shows the no-comment text.
                        if (commentList.size() - Integer.parseInt(count) == 1) {
                            holder.commentCount.setText(commentList.size() + "");
                        } else if (!count.equals("0")) {
                            holder.commentCount.setText(count);
                        } else {
                            holder.commentCount.setText(R.string.sns_no_comment);
                        }
                    }
                }
            } else {
                holder.itemDividerLine.setVisibility(View.VISIBLE);
                holder.ivDividerLine.setVisibility(View.GONE);
                holder.llComentCount.setVisibility(View.GONE);
                holder.commentCount.setVisibility(View.GONE);
            }

            // With hotCommentsNum 3, row 0 shows the hot title, row 3 shows the new title, and
            // rows 1, 2, 4 and beyond show no title. These branches run after the header code and
            // override its divider choices.
            if (Util.isNotNull(commentType) && (commentType.equals(COMMENT_AIRNUT_TYPE)
                    || commentType.equals(COMMENT_AQI_TYPE)
                    || commentType.equals(COMMENT_SKIN_TYPE))) {
                holder.tvCommentTitle.setVisibility(View.GONE);

            } else if (hotCommentsNum > 0) {
                if (position == 0) {
                    holder.itemDividerLine.setVisibility(View.GONE);
                    holder.ivDividerLine.setVisibility(View.VISIBLE);
                    holder.tvCommentTitle.setVisibility(View.VISIBLE);
                    holder.tvCommentTitle.setText(AppDelegate.getAppContext().getResources().getString(R.string.sns_hot_comment));
                } else if (position - hotCommentsNum == 0) {
                    holder.itemDividerLine.setVisibility(View.GONE);
                    holder.ivDividerLine.setVisibility(View.VISIBLE);
                    holder.tvCommentTitle.setVisibility(View.VISIBLE);
                    holder.tvCommentTitle.setText(AppDelegate.getAppContext().getResources().getString(R.string.sns_new_comment));
                } else {
                    holder.itemDividerLine.setVisibility(View.VISIBLE);
                    holder.ivDividerLine.setVisibility(View.GONE);
                    holder.tvCommentTitle.setVisibility(View.GONE);
                }
            } else {
                if (position == 0) {
                    holder.tvCommentTitle.setVisibility(View.VISIBLE);
                    holder.tvCommentTitle.setText(AppDelegate.getAppContext().getResources().getString(R.string.sns_new_comment));
                } else {
                    holder.tvCommentTitle.setVisibility(View.GONE);
                }
            }

            // 设置路人头像
            String passerbyUrl = groupItem.face;
            // A face equal to /120 after trimming is replaced by an empty string, which
            // bindPasserby treats as having no avatar.
            if (passerbyUrl != null && passerbyUrl.trim().equals("/120")) {
                groupItem.face = "";
            }
            bindPasserby(position, holder);


            //设置时间
            if (!Util.isNull(groupItem.date)) {
                bindTime(position, holder);
            } else if (!Util.isNull(groupItem.timestamp)) {
                try {
                    String timestampToStr = Util.format(new Date(Long.parseLong(groupItem.timestamp)), "yyyy/MM/dd HH:mm");
                    String time = Util.getTimeElapse(timestampToStr, "yyyy/MM/dd HH:mm", true);
                    holder.time.setText(time);
                } catch (Exception e) {
                    MJLogger.e("SKinCommentListviewWrap",e);
                }
            }

            //设置推荐
            if (!Util.isNull(groupItem.recommentStr)) {
                holder.recommentTv.setVisibility(View.VISIBLE);
                // Airnut and skin types show the recommended text as is; the other types prefix it
                // with the reply string.
                if (TextUtils.equals(commentType, SKinCommentListviewWrap.COMMENT_AIRNUT_TYPE) || TextUtils.equals(commentType, COMMENT_SKIN_TYPE)) {
                    holder.recommentTv.setText(groupItem.recommentStr);
                } else {
                    holder.recommentTv.setText(AppDelegate.getAppContext().getResources().getString(R.string.reply) + groupItem.recommentStr);
                }
            } else {
                holder.recommentTv.setVisibility(View.GONE);
            }

            // 常规评论
            holder.tvCommentConrtent.setVisibility(View.VISIBLE);
            // The ad views are always hidden here; this adapter binds only the normal comment
            // layout.
            holder.rlPicTaobaoAd.setVisibility(View.GONE);
            holder.rlPicTaobao.setVisibility(View.GONE);
            holder.ivPicTaobaoClose.setVisibility(View.GONE);
            holder.name.setText(groupItem.name);

            // The skin type puts the author's name into the content line, with any reply prefix
            // removed, and hides both the like count and the separate name view.
            if (!TextUtils.isEmpty(commentType) && commentType.equals(COMMENT_SKIN_TYPE)) {

                final String emotionWarp = stripReplyPrefix(groupItem.comment);
                holder.tvCommentConrtent.setText(Util.getEmojiText(groupItem.name + " : " + emotionWarp));
                holder.tvCommentLikeNum.setVisibility(View.GONE);
            } else {
                holder.tvCommentConrtent.setText(Util.getEmojiText(groupItem.comment));
            }
            if(COMMENT_SKIN_TYPE.equals(commentType)){
                holder.name.setVisibility(View.GONE);
            }

            // Runs last so the rating bar's visibility matches this item even on a recycled row.
            bindRating(holder, groupItem);

            return convertView;
        }

    }

    /**
     * Receives the dialog's actions; each method gets the tapped comment record.
     */
    public interface CommentListener {
        void delete(SkinCommentsInfo info);

        void report(SkinCommentsInfo info);

        void replyClick(SkinCommentsInfo info);

        void gag(SkinCommentsInfo commentsInfo);

        void gagCancel(SkinCommentsInfo info);
    }

    /**
     * Caches a row's views. It serves as both the row view's tag and the comment area's tag, and
     * position is rewritten on each bind.
     */
    public static class ViewHolder {
        public View view;
        //路人图标
        public RemoteImageView passerby;
        //人名
        public TextView name;
        //回复的内容
        public RelativeLayout commentContent;
        //时间
        public TextView time;
        // 广告
        public RelativeLayout rlPicTaobaoAd;

        //  淘宝图片布局
        public RelativeLayout rlPicTaobao;
        public int position;
        // 推荐回复
        public TextView recommentTv;
        //评论数量
        public TextView commentCount;
        //分割线
        public ImageView ivDividerLine;
        public ImageView itemDividerLine;
        // 评论内容
        public TextView tvCommentConrtent;
        public TextView tvCommentTitle;
        // 评论点赞数量
        public TextView tvCommentLikeNum;
        // 关闭淘宝推广按钮
        public ImageView ivPicTaobaoClose;
        public LinearLayout llComentCount;
        public RatingBar ratingBar;
    }
}
