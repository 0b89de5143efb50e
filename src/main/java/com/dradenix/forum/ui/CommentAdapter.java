/*
 * Binds forum comments into recycled list rows and routes taps on a row's avatar, reply, praise,
 * delete and image views to a registered CommentAdapterListener. getView inflates a row only when
 * no recycled view is offered and caches its children in a ViewHolder. It then resets every
 * child's text and visibility from the TopicComment at that position. Each clickable child gets
 * the comment, or one of its images, as its tag and this adapter as its click listener, and
 * onClick reads that tag back to pick the callback. Hot comments get a decorative icon from a
 * shuffled rotation, stored on the comment so it stays fixed across rebinding.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.entity.TopicComment;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends WrapAdapter<TopicComment> implements View.OnClickListener {

    /**
     * Built lazily on first use in getView, with bounds set once, then shared by every row that
     * shows the praised or unpraised state.
     */
    private Drawable hasPraiseIcon;
    private Drawable praiseIcon;
    /**
     * Receives all row actions; it stays null until setCommentAdapterListener is called, and until
     * then onClick drops every tap.
     */
    private CommentAdapterListener listener;

    /**
     * Pool of hot-sign icons handed out by nextHotSignIcon; Arrays.asList gives a fixed-size list
     * whose elements can still be reordered, which is all Collections.shuffle needs.
     */
    private List<Integer> hotSignIcons = Arrays.asList(R.drawable.topic_high_brother, R.drawable.topic_high_mai, R.drawable.topic_high_sister);
    /**
     * Starting at the list size makes the very first nextHotSignIcon call shuffle before handing
     * anything out.
     */
    private int hotSignIndex = hotSignIcons.size();


    public CommentAdapter(final ArrayList<TopicComment> dataList, Context context) {
        super(context, dataList);
    }

    /**
     * Works like a shuffled deck: each round hands out every icon once in random order, then
     * reshuffles. With three icons, calls one to three each return a different icon. The fourth
     * call sees the index back at 3, reshuffles and restarts at 0, so the same icon may appear
     * twice in a row across a round boundary.
     */
    private int nextHotSignIcon() {
        if (hotSignIndex == hotSignIcons.size()) {
            Collections.shuffle(hotSignIcons);
            hotSignIndex = 0;
        }
        return hotSignIcons.get(hotSignIndex++);
    }

    /**
     * Binds one attached image to one of the three image slots. A non-empty path shows the loading
     * background and, when the view's tag is null or not equal to that path, resizes the view and
     * starts a load; an empty path hides the slot. Either way the tag becomes the CommentImage,
     * which onClick uses to choose the single-image callback.
     */
    private void loadCommentImage(ImageView imageView, TopicComment.CommentImage commentImage) {
        if (!TextUtils.isEmpty(commentImage.path)) {
            imageView.setBackgroundResource(R.drawable.topic_pic_loading_bg);
            if (imageView.getTag() == null || !commentImage.path.equals(imageView.getTag())) {
                sizeImageView(imageView, commentImage.width, commentImage.height);
                ForumUtil.loadImage(imageView, commentImage.path);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
        imageView.setTag(commentImage);
        imageView.setOnClickListener(this);
    }


    /**
     * Fits an image to the screen width less 16dp on each side and scales the height to keep the
     * source aspect ratio. Example: a 1080px screen at density 3 gives 1080 - 96 = 984px wide, and
     * a 600x400 image becomes 984 / 600 * 400 = 656px high. Existing layout params are reused, and
     * LinearLayout params are created only when the view has none.
     */
    private void sizeImageView(ImageView imageView, int width, int height) {
        int realWidth = (int) (DeviceTool.getScreenWidth() - 16 * 2 * ResUtil.getDensity());
        int realHeight = (int) (((float) realWidth / width) * height);
        if (imageView.getLayoutParams() == null) {
            imageView.setLayoutParams(new LinearLayout.LayoutParams(realWidth, realHeight));
        } else {
            imageView.getLayoutParams().width = realWidth;
            imageView.getLayoutParams().height = realHeight;
        }
        imageView.requestLayout();
    }

    /**
     * 根据图片数目来判断展示方式
     *
     * @param viewHolder
     * @param picNum
     */
    private void setImageVisibility(ViewHolder viewHolder, int picNum) {
        // Hides the slots beyond picNum so a recycled row never keeps images from an earlier
        // comment.
        switch (picNum) {
            case 0:
                viewHolder.mImage1.setVisibility(View.GONE);
                viewHolder.mImage2.setVisibility(View.GONE);
                viewHolder.mImage3.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.mImage1.setVisibility(View.VISIBLE);
                viewHolder.mImage2.setVisibility(View.GONE);
                viewHolder.mImage3.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.mImage1.setVisibility(View.VISIBLE);
                viewHolder.mImage2.setVisibility(View.VISIBLE);
                viewHolder.mImage3.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.mImage1.setVisibility(View.VISIBLE);
                viewHolder.mImage2.setVisibility(View.VISIBLE);
                viewHolder.mImage3.setVisibility(View.VISIBLE);
                break;
            // More than three images falls here and shows all three slots, into which getView
            // loads the first three.
            default:
                viewHolder.mImage1.setVisibility(View.VISIBLE);
                viewHolder.mImage2.setVisibility(View.VISIBLE);
                viewHolder.mImage3.setVisibility(View.VISIBLE);
                break;
        }
    }

    // xml中转换成view view才具备响应事件功能
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are inflated and looked up only for a fresh row; a recycled row reuses the
        // holder stored as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_item, parent, false);
            holder = new ViewHolder();
            holder.mReCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_reply_comment);
            holder.mReplyContent = (TextView) convertView.findViewById(R.id.tv_item_reply_content);
            holder.mReplyName = (TextView) convertView.findViewById(R.id.tv_item_reply_name);

            holder.mFace = (RoundCornerImageView) convertView.findViewById(R.id.riv_item_face);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_item_time);
            holder.mFloor = (TextView) convertView.findViewById(R.id.tv_item_floor);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_item_content);
            holder.mImage1 = (ImageView) convertView.findViewById(R.id.iv_item_image_1);
            holder.mImage2 = (ImageView) convertView.findViewById(R.id.iv_item_image_2);
            holder.mImage3 = (ImageView) convertView.findViewById(R.id.iv_item_image_3);

            holder.mReply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.mReplyTime = (TextView) convertView.findViewById(R.id.tv_item_reply_time);
            holder.mReplyIsOwner = (ImageView) convertView.findViewById(R.id.iv_item_reply_is_owner);

            holder.mRankIcon = (ImageView) convertView.findViewById(R.id.iv_item_rank_icon);
            holder.mRankName = (TextView) convertView.findViewById(R.id.tv_item_rank_name);

            holder.mIsOwner = (ImageView) convertView.findViewById(R.id.iv_item_first_floor);
            holder.mPraiseCount = (TextView) convertView.findViewById(R.id.tv_praise_count);

            holder.mDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.mHotSign = (ImageView) convertView.findViewById(R.id.iv_hot_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.pos = position;
        TopicComment mTopicComment = mData.get(position);
        if (!TextUtils.isEmpty(mTopicComment.face)) {
            // Skips reloading the avatar when the view's tag still holds a comment with the same
            // face URL, meaning the recycled row already shows this avatar; the tag is set to the
            // current comment at the end of getView. A sex value of 2 picks the female
            // placeholder.
            if (holder.mFace.getTag() == null || ((TopicComment) holder.mFace.getTag()).face == null || !((TopicComment) holder.mFace.getTag()).face.equals(mTopicComment.face)) {
                if (mTopicComment.sex == 2) {
                    ForumUtil.loadImage(holder.mFace, mTopicComment.face, R.drawable.sns_female_face_default);
                } else {
                    ForumUtil.loadImage(holder.mFace, mTopicComment.face, R.drawable.sns_face_default);
                }
            }
        } else {
            // With no face URL the placeholder is set directly, still chosen by sex.
            if (mTopicComment.sex == 2) {
                holder.mFace.setImageResource(R.drawable.sns_female_face_default);
            } else {
                holder.mFace.setImageResource(R.drawable.sns_face_default);
            }
        }

        // Shows the delete button only for comments with moderator rights.
        if (mTopicComment.is_moderator) {
            holder.mDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mDelete.setVisibility(View.GONE);
        }

        // A deleted comment keeps its row and floor but shows a generic user name and deleted text
        // and hides reply and time. The else branch must turn those back on for recycled rows.
        if (mTopicComment.is_del) {
            holder.mName.setText(R.string.user);
            holder.mContent.setText(R.string.comment_is_delete);

            holder.mReply.setVisibility(View.GONE);
            holder.mTime.setVisibility(View.GONE);
        } else {
            holder.mName.setText(mTopicComment.nick);
            // Renders @-mentions and emotion codes from sid_list into the text; the transparent
            // highlight and the movement method let spans inside it be tapped without a coloured
            // flash.
            holder.mContent.setText(ForumUtil.getAtAndEmotionText(mContext, mTopicComment.comment, mTopicComment.sid_list, null));
            holder.mContent.setHighlightColor(Color.TRANSPARENT);
            ForumUtil.setTextViewMovementMethod(holder.mContent);
            holder.mReply.setVisibility(View.VISIBLE);
            holder.mTime.setVisibility(View.VISIBLE);
        }
        if (mTopicComment.is_own) {
            holder.mIsOwner.setVisibility(View.VISIBLE);
        } else {
            holder.mIsOwner.setVisibility(View.GONE);
        }

        // Reset to visible first, because a recycled row may still be INVISIBLE from a comment
        // with floor -1. Floors 0 and 1 get the sofa and bench labels. Higher floors show
        // one-based numbers, so floor 2 reads as 3 followed by the floor suffix. Floor -1 keeps
        // the space but hides the label.
        holder.mFloor.setVisibility(View.VISIBLE);
        if (mTopicComment.floor == -1) {
            holder.mFloor.setVisibility(View.INVISIBLE);
        } else if (mTopicComment.floor == 0) {
            holder.mFloor.setText(R.string.sofa);
        } else if (mTopicComment.floor == 1) {
            holder.mFloor.setText(R.string.bench);
        } else {
            holder.mFloor.setText((mTopicComment.floor + 1) + ResUtil.getStringById(R.string.floor));
        }

        holder.mTime.setText(DateFormatTool.formatTime(new Date(mTopicComment.create_time)));

        // The quoted-comment box appears only when both the quoted text and its author are
        // present.
        if (!TextUtils.isEmpty(mTopicComment.to_comment) && !TextUtils.isEmpty(mTopicComment.to_nick)) {
            holder.mReCommentLayout.setVisibility(View.VISIBLE);
            holder.mReplyContent.setText(TextUtil.getEmojiText(mTopicComment.to_comment));
            holder.mReplyName.setText(mTopicComment.to_nick);
            holder.mReplyTime.setText(DateFormatTool.formatTime(new Date(mTopicComment.to_createTime)));
            if (mTopicComment.to_is_own) {
                holder.mReplyIsOwner.setVisibility(View.VISIBLE);
            } else {
                holder.mReplyIsOwner.setVisibility(View.GONE);
            }

        } else {
            holder.mReCommentLayout.setVisibility(View.GONE);
        }


        // A comment with an image list fills the slots in order; entries past the third are not
        // bound.
        if (mTopicComment.imageList != null && mTopicComment.imageList.size() != 0) {
            setImageVisibility(holder, mTopicComment.imageList.size());
            for (int i = 0; i < mTopicComment.imageList.size(); i++) {
                if (i == 0) {
                    loadCommentImage(holder.mImage1, mTopicComment.imageList.get(i));
                } else if (i == 1) {
                    loadCommentImage(holder.mImage2, mTopicComment.imageList.get(i));
                } else if (i == 2) {
                    loadCommentImage(holder.mImage3, mTopicComment.imageList.get(i));
                }
            }
        } else {
            // Without an image list, a single image described on the comment itself goes into the
            // first slot. Here the tag is the whole TopicComment, so onClick takes the comment
            // overload instead of the CommentImage one.
            if (!TextUtils.isEmpty(mTopicComment.path)) {
                setImageVisibility(holder, 1);
                holder.mImage1.setBackgroundResource(R.drawable.topic_pic_loading_bg);
                if (holder.mImage1.getTag() == null || !mTopicComment.path.equals(holder.mImage1.getTag())) {
                    sizeImageView(holder.mImage1, mTopicComment.width, mTopicComment.height);
                    ForumUtil.loadImage(holder.mImage1, mTopicComment.path);
                }
                holder.mImage1.setTag(mTopicComment);
                holder.mImage1.setOnClickListener(this);
            } else {
                setImageVisibility(holder, 0);
            }
        }

        if (!TextUtils.isEmpty(mTopicComment.rank_icon)) {
            ForumUtil.loadImage(holder.mRankIcon, mTopicComment.rank_icon);
            holder.mRankIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the rank icon's space is kept when there is no icon.
            holder.mRankIcon.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(mTopicComment.rank_name)) {
            holder.mRankName.setVisibility(View.VISIBLE);
            holder.mRankName.setText(mTopicComment.rank_name);
        } else {
            holder.mRankName.setVisibility(View.GONE);
        }

        // An empty or "0" count shows the praise prompt text instead of a number, and such a
        // comment never shows the hot sign.
        if (!TextUtils.isEmpty(mTopicComment.praise_count) && !mTopicComment.praise_count.equals("0")) {
            holder.mPraiseCount.setText(mTopicComment.praise_count);
            if (mTopicComment.is_hot) {
                holder.mHotSign.setVisibility(View.VISIBLE);
                // Zero means no icon yet, since Android resource ids are never 0. The chosen id is
                // written back to the comment, so later binds reuse it instead of drawing a new
                // one.
                if (mTopicComment.hotSighDrawableId == 0) {
                    int icon = mTopicComment.hotSighDrawableId = nextHotSignIcon();
                    holder.mHotSign.setImageResource(icon);
                } else {
                    holder.mHotSign.setImageResource(mTopicComment.hotSighDrawableId);
                }
            } else {
                holder.mHotSign.setVisibility(View.GONE);
            }
            if (mTopicComment.is_praise) {
                if (hasPraiseIcon == null) {
                    hasPraiseIcon = ResUtil.getDrawableByID(R.drawable.topic_has_praise_icon);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to the intrinsic size before first use.
                    hasPraiseIcon.setBounds(0, 0, hasPraiseIcon.getIntrinsicWidth(), hasPraiseIcon.getIntrinsicHeight());
                }
                holder.mPraiseCount.setCompoundDrawables(hasPraiseIcon, null, null, null);

            } else {
                if (praiseIcon == null) {
                    praiseIcon = ResUtil.getDrawableByID(R.drawable.topic_praise_icon);
                    praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
                }
                holder.mPraiseCount.setCompoundDrawables(praiseIcon, null, null, null);
            }
        } else {
            holder.mHotSign.setVisibility(View.GONE);
            holder.mPraiseCount.setText(R.string.do_praise);
            if (praiseIcon == null) {
                praiseIcon = ResUtil.getDrawableByID(R.drawable.topic_praise_icon);
                praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
            }
            holder.mPraiseCount.setCompoundDrawables(praiseIcon, null, null, null);
        }

        // Every clickable child carries the current comment as its tag, overwriting whatever a
        // recycled row held, so onClick always acts on the comment now shown.
        holder.mReply.setTag(mTopicComment);
        holder.mReply.setOnClickListener(this);
        holder.mPraiseCount.setTag(mTopicComment);
        holder.mPraiseCount.setOnClickListener(this);
        holder.mDelete.setTag(mTopicComment);
        holder.mDelete.setOnClickListener(this);
        holder.mFace.setTag(mTopicComment);
        holder.mFace.setOnClickListener(this);
        return convertView;
    }

    /**
     * Child views of one row, found once at inflation and reused whenever the row is recycled.
     */
    public static class ViewHolder {
        public RoundCornerImageView mFace;
        public TextView mName;
        public TextView mTime;
        public TextView mFloor;
        public TextView mContent;
        public ImageView mImage1;
        public ImageView mImage2;
        public ImageView mImage3;
        public TextView mReply;
        public TextView mReplyTime;
        public ImageView mReplyIsOwner;
        public int pos;
        public ImageView mRankIcon;
        public TextView mRankName;
        public TextView mPraiseCount;
        public ImageView mIsOwner;
        public TextView mDelete;
        public LinearLayout mReCommentLayout;
        public TextView mReplyContent;
        public TextView mReplyName;
        public ImageView mHotSign;

    }

    public void setType(int type) {

    }

    public void setTotalNum(int totalNum) {

    }

    public void setTopPage(int i) {

    }

    public void setBottomPage(int j) {

    }

    public void setPageLength(int total) {

    }


    /**
     * onclick
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // ForumUtil.canClick gates every tap before any routing.
        if (!ForumUtil.canClick()) {
            return;
        }
        int id = v.getId();
        // The tag type decides the image callback. A CommentImage from loadCommentImage goes to
        // the single-image overload, and a TopicComment from the fallback path goes to the comment
        // overload.
        if (id == R.id.iv_item_image_1 || id == R.id.iv_item_image_2 || id == R.id.iv_item_image_3) {
            if (listener != null && v.getTag() != null && v.getTag() instanceof TopicComment.CommentImage) {
                listener.onImageClickListener((TopicComment.CommentImage) v.getTag());
            } else if (listener != null && v.getTag() != null && v.getTag() instanceof TopicComment) {
                listener.onImageClickListener((TopicComment) v.getTag());
            }
        } else if (id == R.id.tv_reply) {
            if (listener != null && v.getTag() != null && v.getTag() instanceof TopicComment) {
                listener.onReplyClickListener((TopicComment) v.getTag());
            }
        } else if (id == R.id.riv_item_face) {
            if (listener != null && v.getTag() != null && v.getTag() instanceof TopicComment) {
                listener.onFaceClickListener((TopicComment) v.getTag());
            }
        } else if (id == R.id.tv_praise_count) {
            // The praise tap is logged before the listener and tag checks, so it is recorded even
            // when no callback follows. Without an SNS login, the login screen opens instead of
            // the praise callback.
            EventManager.getInstance().notifEvent(EVENT_TAG.POST_GOOD_CLICK, String.valueOf(2));
            if (listener != null && v.getTag() != null && v.getTag() instanceof TopicComment) {
                if (ForumUtil.isSnsLogin()) {
                    listener.onCommentPraiseListener((TopicComment) v.getTag());
                } else {
                    ForumUtil.startLoginUI(mContext);
                }

            }
        } else if (id == R.id.tv_delete) {
            if (listener != null && v.getTag() != null && v.getTag() instanceof TopicComment) {
                listener.onCommentDeleteListener((TopicComment) v.getTag());
            }
        }
    }


    /**
     * Replaces any earlier listener; passing null turns off all callbacks.
     */
    public void setCommentAdapterListener(CommentAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks fired from onClick; each receives the comment or image taken from the tapped
     * view's tag.
     */
    public interface CommentAdapterListener {
        /**
         * 回复评论
         *
         * @param comment
         */
        void onReplyClickListener(TopicComment comment);

        /**
         * 评论Face点击
         *
         * @param comment
         */
        void onFaceClickListener(TopicComment comment);

        /**
         * 评论顶
         *
         * @param comment
         */
        void onCommentPraiseListener(TopicComment comment);

        /**
         * 删除评论
         *
         * @param comment
         */
        void onCommentDeleteListener(TopicComment comment);

        /**
         * 直接贴图就要弹大图
         *
         * @param i
         */
        void onImageClickListener(TopicComment.CommentImage i);

        /**
         * 多张图进行预览
         *
         * @param mTopicComment
         */
        void onImageClickListener(TopicComment mTopicComment);
    }
}
