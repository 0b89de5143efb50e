/*
 * Binds each topic of the list into a row with an avatar, owner, time, text, up to three pictures,
 * and praise and comment counters. Rows are recycled through a ViewHolder kept in the view's tag.
 * Avatar and picture views also keep a tag that records what they last loaded, so an unchanged URL
 * is not fetched again. getView registers the adapter itself as the click listener and puts the
 * topic in each clickable view's tag, so onClick can recover it. A praise click sends a request,
 * and its success callback updates the topic and calls notifyDataSetChanged, which runs getView
 * again for the visible rows.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.http.mqn.entity.TopicSquareList;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.TextUtil;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.Date;

/**
 * 话题广场帖子list adapter
 *
 */
public class EssenceTopicAdapter extends WrapAdapter<TopicSquareList.SquareTopic> {

    private final long squareId;
    /**
     * Fits three equal squares across the screen after removing 32 and 10 density-scaled units.
     * For example, a screen 1080 px wide at density 3 gives (1080 - 96 - 30) / 3 = 318 px, with
     * the cast truncating any fraction.
     */
    private int imageSize = (int) ((DeviceTool.getScreenWidth() - 32 * ResUtil.getDensity() - 10 * ResUtil.getDensity()) / 3);
    /**
     * The four icons are loaded on first use and shared by every row. Their bounds are set once,
     * because setCompoundDrawables draws nothing without bounds.
     */
    private Drawable hasPraiseIcon;
    private Drawable praiseIcon;
    private Drawable blueCommentIcon;
    private Drawable commentIcon;

    public EssenceTopicAdapter(Context context, long squareId,
                               ArrayList<TopicSquareList.SquareTopic> data) {
        super(context, data);
        this.squareId = squareId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout, sizes the three picture views once and stores the holder
        // as a tag. A recycled row only reads that tag back.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_essence_topic, parent, false);
            holder = new ViewHolder();

            holder.mTopicSquareItem = (LinearLayout) convertView.findViewById(R.id.ll_topic_square_item);
            holder.mFace = (RoundCornerImageView) convertView.findViewById(R.id.riv_item_face);
            holder.mTopicOwner = (TextView) convertView.findViewById(R.id.tv_topic_owner);
            holder.mTopicTime = (TextView) convertView.findViewById(R.id.tv_topic_time);
            holder.mPraiseNum = (TextView) convertView
                    .findViewById(R.id.tv_topic_praise_num);
            holder.mCommentNum = (TextView) convertView
                    .findViewById(R.id.tv_topic_comment_num);
            holder.mTitle = (TextView) convertView.findViewById(R.id.tv_topic_title);
            holder.mPic1 = (ImageView) convertView.findViewById(R.id.iv_pic_1);
            holder.mPic2 = (ImageView) convertView.findViewById(R.id.iv_pic_2);
            holder.mPic3 = (ImageView) convertView.findViewById(R.id.iv_pic_3);
            setImageViewSize(holder.mPic1, imageSize, imageSize);
            setImageViewSize(holder.mPic2, imageSize, imageSize);
            setImageViewSize(holder.mPic3, imageSize, imageSize);
            holder.mDivider = convertView.findViewById(R.id.v_divider);
            holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicSquareList.SquareTopic item = mData.get(position);
        holder.mDivider.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.face)) {
            // The avatar is loaded only when the view's tag does not already hold a topic with an
            // equal face URL, so scrolling a recycled row back to the same author does not reload
            // it.
            if (!(holder.mFace.getTag() != null &&
                    ((TopicSquareList.SquareTopic) holder.mFace.getTag()).face != null &&
                    ((TopicSquareList.SquareTopic) holder.mFace.getTag()).face
                            .equals(item.face))) {
                // A sex value of 2 selects the female default, used as the placeholder while
                // loading or as the image when there is no face URL.
                if (item.sex == 2) {
                    loadImage(holder.mFace, item.face,
                            R.drawable.sns_female_face_default);
                } else {
                    loadImage(holder.mFace, item.face,
                            R.drawable.sns_face_default);
                }

            }
        } else {
            if (item.sex == 2) {
                holder.mFace.setImageResource(R.drawable.sns_female_face_default);
            } else {
                holder.mFace.setImageResource(R.drawable.sns_face_default);
            }
        }
        holder.mFace.setTag(item);
        holder.mTopicOwner.setText(item.nick);
        // create_time is passed straight to Date, which reads it as milliseconds since the epoch.
        holder.mTopicTime.setText(DateFormatTool.formatTime(new Date(item.create_time)));
        holder.mPraiseNum.setTag(item);
        holder.mPraiseNum.setOnClickListener(this);
        holder.mPraiseNum.setText(item.praise_count);
        holder.mCommentNum.setText(item.comment_count);
        holder.mTitle.setText(TextUtil.getEmojiText(item.content));

        // An empty count or "0" replaces the number with the reply label in blue with the blue
        // icon. Any other value shows the count in grey with the plain icon.
        if (!TextUtils.isEmpty(item.comment_count) && !item.comment_count.equals("0")) {
            holder.mCommentNum.setText(item.comment_count);
            holder.mCommentNum.setTextColor(0XFFABABAB);
            if (commentIcon == null) {
                commentIcon = ResUtil.getDrawableByID(R.drawable.comment_icon);
                commentIcon.setBounds(0, 0, commentIcon.getIntrinsicWidth(), commentIcon.getIntrinsicHeight());
            }
            holder.mCommentNum.setCompoundDrawables(commentIcon, null, null, null);
        } else {
            holder.mCommentNum.setText(R.string.reply);
            holder.mCommentNum.setTextColor(0XFF27A4F8);
            if (blueCommentIcon == null) {
                blueCommentIcon = ResUtil.getDrawableByID(R.drawable.comment_icon_blue);
                blueCommentIcon.setBounds(0, 0, blueCommentIcon.getIntrinsicWidth(), blueCommentIcon.getIntrinsicHeight());
            }
            holder.mCommentNum.setCompoundDrawables(blueCommentIcon, null, null, null);
        }

        // A nonzero praise count shows the filled icon only when is_praise is set. An empty count
        // or "0" shows the do_praise label with the unfilled icon, whatever is_praise holds.
        if (!TextUtils.isEmpty(item.praise_count) && !item.praise_count.equals("0")) {
            holder.mPraiseNum.setText(item.praise_count);
            if (item.is_praise) {
                if (hasPraiseIcon == null) {
                    hasPraiseIcon = ResUtil.getDrawableByID(R.drawable.topic_has_praise_icon);
                    hasPraiseIcon.setBounds(0, 0, hasPraiseIcon.getIntrinsicWidth(),
                            hasPraiseIcon.getIntrinsicHeight());
                }
                holder.mPraiseNum.setCompoundDrawables(hasPraiseIcon, null, null, null);
            } else {
                if (praiseIcon == null) {
                    praiseIcon = ResUtil.getDrawableByID(R.drawable.topic_praise_icon);
                    praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
                }
                holder.mPraiseNum.setCompoundDrawables(praiseIcon, null, null, null);
            }
        } else {
            holder.mPraiseNum.setText(R.string.do_praise);
            if (praiseIcon == null) {
                praiseIcon = ResUtil.getDrawableByID(R.drawable.topic_praise_icon);
                praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
            }
            holder.mPraiseNum.setCompoundDrawables(praiseIcon, null, null, null);
        }

        if (item.img_list != null && item.img_list.size() != 0) {
            holder.imageContainer.setVisibility(View.VISIBLE);
            // A list of three or more shows all three pictures, and the loop below fills at most
            // three views.
            switch (item.img_list.size()) {
                case 1:
                    holder.mPic1.setVisibility(View.VISIBLE);
                    holder.mPic2.setVisibility(View.GONE);
                    holder.mPic3.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.mPic1.setVisibility(View.VISIBLE);
                    holder.mPic2.setVisibility(View.VISIBLE);
                    holder.mPic3.setVisibility(View.GONE);
                    break;
                default:
                    holder.mPic1.setVisibility(View.VISIBLE);
                    holder.mPic2.setVisibility(View.VISIBLE);
                    holder.mPic3.setVisibility(View.VISIBLE);
                    break;
            }
            // Indexes past 2 match no branch, so a list of five paths fills pic1 to pic3 from the
            // first three. Each picture view keeps its path as a tag and reloads only when the
            // path differs.
            for (int i = 0; i < item.img_list.size(); i++) {
                if (i == 0) {
                    if (holder.mPic1.getTag() == null || !((String) holder.mPic1.getTag())
                            .equals(item.img_list.get(i).path)) {
                        loadImage(holder.mPic1, item.img_list.get(i).path);
                        holder.mPic1.setTag(item.img_list.get(i).path);
                    }
                } else if (i == 1) {
                    if (holder.mPic2.getTag() == null || !((String) holder.mPic2.getTag())
                            .equals(item.img_list.get(i).path)) {
                        loadImage(holder.mPic2, item.img_list.get(i).path);
                        holder.mPic2.setTag(item.img_list.get(i).path);
                    }
                } else if (i == 2) {
                    if (holder.mPic3.getTag() == null || !((String) holder.mPic3.getTag())
                            .equals(item.img_list.get(i).path)) {
                        loadImage(holder.mPic3, item.img_list.get(i).path);
                        holder.mPic3.setTag(item.img_list.get(i).path);
                    }
                }
            }
        } else {
            // With a null or empty image list, the container and all three views are hidden. Their
            // path tags are left as they are, for reuse by a later row.
            holder.imageContainer.setVisibility(View.GONE);
            holder.mPic1.setVisibility(View.GONE);
            holder.mPic2.setVisibility(View.GONE);
            holder.mPic3.setVisibility(View.GONE);
        }
        // The row and the avatar get the topic as a tag and the adapter as listener, so onClick
        // can identify which topic was tapped.
        holder.mTopicSquareItem.setTag(item);
        holder.mTopicSquareItem.setOnClickListener(this);
        holder.mFace.setTag(item);
        holder.mFace.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id and reads the topic back from the tag set in getView. The
        // instanceof check ignores views whose tag holds something else.
        int i = v.getId();
        if (i == R.id.tv_topic_praise_num) {
            if (v.getTag() != null
                    && v.getTag() instanceof TopicSquareList.SquareTopic) {
                // Praising needs a forum login. Without one, the login screen opens instead and no
                // request is sent.
                if (ForumUtil.isSnsLogin()) {
                    TopicSquareList.SquareTopic squareTopic = (TopicSquareList.SquareTopic) v.getTag();
                    requestPraise(squareTopic);
                } else {
                    ForumUtil.startLoginUI(mContext);
                }
            }
        } else if (i == R.id.ll_topic_square_item) {
            if (v.getTag() != null
                    && v.getTag() instanceof TopicSquareList.SquareTopic) {
                TopicSquareList.SquareTopic squareTopic = (TopicSquareList.SquareTopic) v.getTag();
                // Ids are passed as strings, together with the topic's mInput, mAtInfoList and
                // mImageList fields. The activity is started only when the context is
                // SquareTopicEssenceOrHotActivity, with request code 184, so in any other context
                // nothing opens.
                Intent intent = new Intent(mContext, TopicActivity.class);
                intent.putExtra("topic_id", "" + squareTopic.id);
                intent.putExtra("square_id", "" + this.squareId);
                intent.putExtra("input_content", squareTopic.mInput);
                intent.putExtra("input_at_info_list", squareTopic.mAtInfoList);
                intent.putExtra("input_image_list", squareTopic.mImageList);
                if (mContext instanceof SquareTopicEssenceOrHotActivity) {
                    ((SquareTopicEssenceOrHotActivity) mContext).startActivityForResult(intent, 184);
                }
            }
        } else if (i == R.id.riv_item_face) {
            if (v.getTag() != null
                    && v.getTag() instanceof TopicSquareList.SquareTopic) {
                TopicSquareList.SquareTopic tempSquareTopic = (TopicSquareList.SquareTopic) v.getTag();
                // Opens the author's home using the topic's sns_id.
                ForumUtil.goHome(mContext, tempSquareTopic.sns_id);
            }
        }
    }

    /**
     * Reuses the view's existing params by casting them to LinearLayout.LayoutParams, so the
     * picture views must sit in a LinearLayout. New params are made only when none exist.
     */
    private void setImageViewSize(ImageView imageView, int width, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
                .getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }


    /**
     * Holds the views found once per inflated row, so a recycled row skips findViewById.
     */
    public class ViewHolder {
        public LinearLayout mTopicSquareItem;
        public ImageView mPic1;
        public ImageView mPic2;
        public ImageView mPic3;
        public RoundCornerImageView mFace;
        public TextView mTopicOwner;
        public TextView mTopicTime;
        public TextView mTitle;
        public TextView mPraiseNum;
        public TextView mCommentNum;
        public View mDivider;

        LinearLayout imageContainer;
    }


    /**
     * squareTopic is the same object held in mData, so changing it and calling
     * notifyDataSetChanged redraws that row with the filled icon and the count from the server. A
     * response that is not OK shows its description as a toast. onFailed does nothing, leaving the
     * topic unchanged.
     */
    private void requestPraise(final TopicSquareList.SquareTopic squareTopic) {
        MJHttpCallback<TopicPraise> callback = new MJHttpCallback<TopicPraise>() {
            @Override
            protected void onSuccess(TopicPraise topicPraise) {
                if (topicPraise.OK()) {
                    squareTopic.is_praise = true;
                    squareTopic.praise_count = "" + topicPraise.count;
                    EssenceTopicAdapter.this.notifyDataSetChanged();
                } else {
                    PatchedToast.makeText(EssenceTopicAdapter.this.mContext, topicPraise.getDesc(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailed(MJException e) {

            }
        };
        new TopicPraiseRequest(String.valueOf(squareTopic.id)).execute(callback);
    }

}
