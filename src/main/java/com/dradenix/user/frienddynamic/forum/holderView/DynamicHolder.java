/*
 * Binds one forum dynamic, either a liveview post or a topic, to a list row: avatar, nickname,
 * time, location, kind label, praise and comment counters, follow button, title and content, and a
 * first picture. fillData drives binding, and updatePraise in turn refreshes the title and
 * content, the follow button and the picture. Every clickable view carries the bean, or for the
 * avatar the user's snsId, as its tag; onClick reads these tags to choose among the inherited
 * follow, praise and navigation actions. dynamicType 81 selects the liveview fields and requests
 * everywhere, and any other value is handled as a topic.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.mjweather.ipc.utils.EmojiUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class DynamicHolder extends BaseViewHolder<DynamicBean> {

    protected TextView mAddAttention;
    protected RoundCornerImageView mFace;
    protected TextView mOwner, mType, mTime, mTitle, mContent, mPraiseNum, mCommentNum, mAddress;
    protected ImageView mPic1;
    /**
     * These picture sizes in pixels are computed once per holder from screen width and density,
     * for layouts that show several pictures.
     */
    protected int mTwoPicSize, mMoreBigSize, mMoreSmallSize;
    protected LinearLayout mItem;
    private LinearLayout recommendTitle;
    /**
     * These compound drawables are created lazily on first use and reused on every later bind of
     * this holder.
     */
    private Drawable praisedIcon, praiseIcon;
    private Drawable emptyCommentIcon, commentIcon;

    public DynamicHolder(View itemView, ForumDynamicFragment fragment) {
        super(itemView);
        // mFragment is assigned only here, after the super constructor has already run initView.
        mFragment = fragment;
        // For a 1080 px wide screen at density 3: mTwoPicSize = (1080 - 108) / 2 = 486,
        // mMoreSmallSize = (1080 - 120) / 3 = 320, and mMoreBigSize = 320 * 2 + 12 = 652.
        mTwoPicSize = (int) ((DeviceTool.getScreenWidth() - 36 * DeviceTool.getDensity()) / 2);
        mMoreSmallSize = (int) ((DeviceTool.getScreenWidth() - 40 * DeviceTool.getDensity()) / 3);
        mMoreBigSize = (int) (mMoreSmallSize * 2 + 4 * DeviceTool.getDensity());
    }

    @Override
    protected void initView() {
        // Subclass overrides call super first, so these views are found before their own views.
        super.initView();
        recommendTitle = itemView.findViewById(R.id.ll_recommend_title);
        mFace = itemView.findViewById(R.id.riv_item_face);
        mOwner = itemView.findViewById(R.id.tv_owner);
        mType = itemView.findViewById(R.id.tv_type);
        mTime = itemView.findViewById(R.id.tv_time);
        mItem = itemView.findViewById(R.id.ll_item);
        mTitle = itemView.findViewById(R.id.tv_title);
        mContent = itemView.findViewById(R.id.tv_content);
        mPraiseNum = itemView.findViewById(R.id.tv_praise_num);
        mCommentNum = itemView.findViewById(R.id.tv_comment_num);
        mAddress = itemView.findViewById(R.id.tv_address);
        mPic1 = itemView.findViewById(R.id.iv_image_1);
        mAddAttention = itemView.findViewById(R.id.tv_add_attention);
        bindListeners();

    }

    private void bindListeners() {
        // All four listeners route to onClick, which tells the views apart by identity.
        mAddAttention.setOnClickListener(this);
        mFace.setOnClickListener(this);
        mPraiseNum.setOnClickListener(this);
        mItem.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mFace) {
            // The avatar's tag is the snsId string set in fillData; an empty or missing id does
            // nothing.
            String id = (String) v.getTag();
            if (!TextUtils.isEmpty(id)) {
                gotoHomePageActivity(id);
            }
        } else if (v == mPraiseNum) {
            DynamicBean dynamicBean = (DynamicBean) v.getTag();
            // The bean comes from the tag set in updatePraise. Type 81 praises a liveview by
            // dynamicId and isPraise, and any other type praises a topic by id and hasPraised.
            if (dynamicBean.dynamicType == 81) { //对livevew点赞
                doLiveViewPrise(dynamicBean.dynamicId, dynamicBean.isPraise);
            } else { //对话题点赞
                doTopicPraise(dynamicBean.id, dynamicBean.hasPraised);
            }
        } else if (v == mAddAttention) {
            DynamicBean bean = (DynamicBean) v.getTag();
            if (bean != null) {
                // An empty snsId marks the bean as followed, so the next bind draws the followed
                // style. doAddAttention then posts an empty-id event and sends no request.
                if (TextUtils.isEmpty(bean.getSnsId())) {
                    // no snsId: treat as already followed
                    bean.is_following = true;
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_FOCUS_CLICK, "1");

                doAddAttention(bean.getSnsId(), bean.is_following);
            }
        } else if (v == mItem) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEW_LIVEVIEW_FRIEND_STATUS_CLICK);
            DynamicBean dynamicBean = (DynamicBean) v.getTag();
            if (dynamicBean != null) {
                // A liveview opens picture detail. Anything else opens the topic screen, and for
                // recommended rows (type 3) also logs a statistic.
                if (dynamicBean.dynamicType == 81) {
                    gotoPictureActivity(dynamicBean.dynamicId, dynamicBean.isPraise);
                } else {
                    gotoTopicActivity(dynamicBean.id);
                    if(dynamicBean.type==3){
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_RECOMMEND_POST_CLICK);
                    }
                }
            }
        }
    }

    /**
     * 动态设置ImageView大小
     */
    protected void setImageViewSizeLinearLayout(ImageView mPic, int width, int height) {
        // The cast means the view must sit inside a LinearLayout. When there are no params, new
        // ones are created and the size is applied either way.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPic.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        mPic.setLayoutParams(params);
    }

    @Override
    public void fillData(DynamicBean bean) {
        super.fillData(bean);
        if (null != bean) {
            // Type 1 hides the recommend title and the follow button, and type 3 shows both. Any
            // other type leaves them as the holder's last bind set them.
            if (bean.type == 1) {
                recommendTitle.setVisibility(View.GONE);
                mAddAttention.setVisibility(View.GONE);
            } else if (bean.type == 3) {
                recommendTitle.setVisibility(View.VISIBLE);
                mAddAttention.setVisibility(View.VISIBLE);
            }
            // These tags must be set during binding because onClick reads them back to find the
            // bean and the user id.
            mAddAttention.setTag(bean);
            loadFace(bean.face);
            mFace.setTag(bean.getSnsId());
            if (!TextUtils.isEmpty(bean.nick)) {
                mOwner.setText(bean.nick);
            } else {
                mOwner.setText(R.string.mojifriend);
            }
            // updatePraise also fills the title and content, the follow button and the picture,
            // not only the praise counter.
            updatePraise(bean);
            updateCommentNum(bean);
            if (!TextUtils.isEmpty(String.valueOf(bean.getCreateTime()))) {
                try {
                    // If building or formatting the date throws, the current time is shown
                    // instead.
                    mTime.setText(DateFormatTool.formatTime(itemView.getContext(), new Date(bean.getCreateTime())));
                } catch (Exception e) {
                    mTime.setText(DateFormatTool.formatTime(itemView.getContext(), new Date()));

                }
            }
            if (!TextUtils.isEmpty(bean.getLocation())) {
                mAddress.setVisibility(View.VISIBLE);
                mAddress.setText(bean.getLocation());
            } else {
                mAddress.setVisibility(View.GONE);
            }
            // The kind label uses the same type-81 split as the praise and comment counters.
            if (bean.dynamicType == 81) {
                mType.setText(R.string.send_type_liveview);
            } else {
                mType.setText(R.string.send_type_topic);
            }
            mItem.setTag(bean);
        }
    }


    private void updateFollowButton(boolean is_following) {
        // The followed and unfollowed styles differ in background, text and text colour.
        if (is_following) {
            mAddAttention.setBackgroundResource(R.drawable.rectangle_white);
            mAddAttention.setText(R.string.added_attention);
            mAddAttention.setTextColor(DeviceTool.getColorById(R.color.recomend_text_color_50));
        } else {
            mAddAttention.setBackgroundResource(R.drawable.rectangle_blue);
            mAddAttention.setText(R.string.follow_add);
            mAddAttention.setTextColor(DeviceTool.getColorById(R.color.white));
        }
    }

    private void updateCommentNum(DynamicBean bean) {
        int comment;
        // Liveviews count commentNum and topics count replyNum. A zero count shows the reply label
        // with the blue icon instead of a number.
        if (bean.dynamicType == 81) {
            comment = bean.commentNum;
        } else {
            comment = bean.replyNum;
        }
        if (comment == 0) {
            mCommentNum.setText(R.string.reply);
            mCommentNum.setTextColor(-14179080);
            if (null == emptyCommentIcon) {
                emptyCommentIcon = DeviceTool.getDrawableByID(R.drawable.comment_icon_blue);
                // The bounds keep the icon's own size but move it down by dp2px(1) pixels, because
                // both top and bottom are offset by the same amount.
                emptyCommentIcon.setBounds(0, DeviceTool.dp2px(1), emptyCommentIcon.getIntrinsicWidth(), emptyCommentIcon.getIntrinsicHeight() + DeviceTool.dp2px(1));
            }
            mCommentNum.setCompoundDrawables(emptyCommentIcon, null, null, null);
        } else {
            mCommentNum.setText(String.valueOf(comment));
            mCommentNum.setTextColor(-5526613);
            if (null == commentIcon) {
                commentIcon = DeviceTool.getDrawableByID(R.drawable.comment_icon);
                commentIcon.setBounds(0, DeviceTool.dp2px(1), commentIcon.getIntrinsicWidth(), commentIcon.getIntrinsicHeight() + DeviceTool.dp2px(1));
            }
            mCommentNum.setCompoundDrawables(commentIcon, null, null, null);
        }

    }

    private void loadFace(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The placeholder shows while loading. For an empty url, cancelling first stops a load
            // started for an earlier bind of this recycled view from replacing the default face.
            Picasso.get().load(url).placeholder(R.drawable.default_user_face_male).fit().centerCrop().into(mFace);
        } else {
            Picasso.get().cancelRequest(mFace);
            mFace.setImageResource(R.drawable.default_user_face_male);
        }
    }

    private void loadFirstPic(DynamicBean.ImageList bean, String tilte, String content, int type) {
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) mPic1.getLayoutParams());
        // The side margins are always 16 dp. The 10 dp top margin is added only when there is a
        // title or content above the picture.
        if (TextUtils.isEmpty(tilte) && TextUtils.isEmpty(content)) {
            layoutParams.setMargins((int) (16 * DeviceTool.getDensity()), 0,
                    (int) (16 * DeviceTool.getDensity()), 0);
        } else {
            layoutParams.setMargins((int) (16 * DeviceTool.getDensity()), (int) (10 * DeviceTool.getDensity()),
                    (int) (16 * DeviceTool.getDensity()), 0);
        }
        // The tag remembers the last path requested for this view, so rebinding the same picture
        // skips a new load. The tag is updated even when no load starts.
        if (mPic1.getTag() == null || !((String) mPic1.getTag()).equals(bean.path)) {

            // Liveview paths are relative and get the thumbnail host prefixed. Other paths are
            // loaded as full URLs, and empty ones load nothing.
            if (type == 81) {

                String source = "https://cdn.weather.example/images/sthumb/" + bean.path;
                Picasso.get().load(source).fit().centerCrop().into(mPic1);
            } else if (!TextUtils.isEmpty(bean.path)) {
                Picasso.get().load(bean.path).fit().centerCrop().into(mPic1);
            }
            mPic1.setTag(bean.path);
        }
    }

    private void updatePraise(DynamicBean bean) {
        boolean isPraised;
        // The praised flag comes from isPraise for liveviews and from hasPraised for topics.
        if (bean.dynamicType == 81) {
            isPraised = bean.isPraise;
        } else {
            isPraised = bean.hasPraised;
        }
        if (isPraised) {
            if (null == praisedIcon) {
                praisedIcon = DeviceTool.getDrawableByID(R.drawable.topic_has_praise_icon);
                praisedIcon.setBounds(0, 0, praisedIcon.getIntrinsicWidth(), praisedIcon.getIntrinsicHeight());
            }
            mPraiseNum.setCompoundDrawables(praisedIcon, null, null, null);
        } else {
            if (null == praiseIcon) {
                praiseIcon = DeviceTool.getDrawableByID(R.drawable.topic_praise_icon);
                praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
            }
            mPraiseNum.setCompoundDrawables(praiseIcon, null, null, null);
        }
        // onClick reads this tag to know which bean to praise.
        mPraiseNum.setTag(bean);
        int praise = bean.praiseNum;
        // A zero count shows the praise prompt text instead of "0".
        if (praise == 0) {
            mPraiseNum.setText(R.string.do_praise);
        } else {
            mPraiseNum.setText(String.valueOf(praise));
        }
        updateTitleAndContent(bean);
        updateFollowButton(bean.is_following);

        // Lists of 0 or 1 images are handled in this branch. A null list falls back to
        // picturePath, but only for liveviews. Lists of two or more leave mPic1 untouched here;
        // DynamicPic2Holder fills them.
        if (bean.getImageList() != null && (bean.getImageList().size() == 0 || bean.getImageList().size() == 1)) {
            if (bean.getImageList().size() == 0) {
                mPic1.setVisibility(View.GONE);
            } else {
                mPic1.setVisibility(View.VISIBLE);
                loadFirstPic(bean.getImageList().get(0), bean.name, bean.content, bean.dynamicType);
            }
        } else if (bean.getImageList() == null) {// no image list: fall back to picturePath
            if (bean.dynamicType == 81 && !TextUtils.isEmpty(bean.picturePath)) {
                mPic1.setVisibility(View.VISIBLE);
                if (mPic1.getTag() == null || !((String) mPic1.getTag()).equals(bean.picturePath)) {
                    String source;
                    // Paths ending in .webp are fetched from the webp thumbnail folder, and all
                    // other paths from the plain thumbnail folder.
                    if (bean.picturePath.endsWith(".webp")) {
                        source = "https://cdn.weather.example/images/webp/sthumb/" + bean.picturePath;
                    } else {
                        source = "https://cdn.weather.example/images/sthumb/" + bean.picturePath;
                    }
                    Picasso.get().load(source).fit().centerCrop().into(mPic1);
                }
                // The tag is set after the check, so an unchanged picturePath never triggers a
                // second load.
                mPic1.setTag(bean.picturePath);
            } else {
                mPic1.setVisibility(View.GONE);
            }

        }

    }

    private void updateTitleAndContent(DynamicBean bean) {
        // When both name and content are empty, both text views are hidden.
        if (TextUtils.isEmpty(bean.name) && TextUtils.isEmpty(bean.content)) {
            mTitle.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContent.getLayoutParams();
            if (!TextUtils.isEmpty(bean.name) && TextUtils.isEmpty(bean.content)) {
                // A title without content gets a 4 dp top margin on the content view. Every other
                // case resets that margin to zero.
                layoutParams.setMargins(0, (int) (4 * DeviceTool.getDensity()), 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            mTitle.setVisibility(View.VISIBLE);
            // Each view allows 3 lines by default; with both title and content present each is cut
            // to 2 lines.
            mTitle.setMaxLines(3);
            mContent.setMaxLines(3);
            if (!TextUtils.isEmpty(bean.name)) {
                mTitle.setText(EmojiUtils.getEmojiText(AppDelegate.getAppContext(), bean.name));
                if (!TextUtils.isEmpty(bean.content)) {
                    mTitle.setMaxLines(2);
                    mContent.setMaxLines(2);
                    mContent.setVisibility(View.VISIBLE);
                    mContent.setText(EmojiUtils.getEmojiText(AppDelegate.getAppContext(), bean.content));
                } else {
                    mContent.setVisibility(View.GONE);
                }
            } else {
                // Content without a name is shown in the title view, and the content view is
                // hidden.
                mTitle.setText(EmojiUtils.getEmojiText(AppDelegate.getAppContext(), bean.content));
                mContent.setVisibility(View.GONE);
            }

        }
    }
}
