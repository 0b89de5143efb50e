/*
 * Binds forum topics into list rows inflated from one layout, keeping each row's looked-up views
 * in a ViewHolder stored as the row's tag so recycled rows skip the lookups. getView picks the
 * topic for a position and runs a fixed chain of protected setters that fill the title and
 * content, the source name, the avatar, up to three thumbnails and the comment, praise and browse
 * counters. Clicks and long clicks come back through onClick and onLongClick, which read the topic
 * stored as the tag of the tapped view and forward it to an optional OnTopicListener. A praise tap
 * sends a request instead; on success it updates the topic and refreshes the list. Icons, image
 * spans and the placeholder drawable are created on first use and cached in fields shared by every
 * row.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.TextUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.squareup.picasso.Callback;

import java.util.ArrayList;

public class TopicAdapter extends WrapAdapter<TopicList.Topic> {
    /**
     * Type codes for getImageSpan; any value other than these three falls through to the same span
     * as NEW.
     */
    protected static final int CREAM = 3;
    protected static final int HOT = 2;
    protected static final int NEW = 1;
    /**
     * Built once by getDefaultDrawable and reused as the placeholder for every thumbnail load.
     */
    private ColorDrawable defaultColorDrawable;//default picture
    /**
     * When false, setFace hides the avatar container, but the avatar is still loaded and tagged.
     */
    protected boolean mIsShowFace = true;
    /**
     * Counter icons are fetched on first use and get their bounds set once, because
     * setCompoundDrawables draws nothing for a drawable whose bounds were never set.
     */
    private Drawable commentIcon;
    private Drawable commentIconBlue;
    private Drawable praiseIcon;
    private Drawable hasPraiseIcon;
    /**
     * When true, getView hides the last-comment time view instead of calling setTime.
     */
    private boolean hideTime;
    /**
     * May be null; every path that uses it checks for null first, and without it clicks do nothing
     * and thumbnails stay enabled.
     */
    private OnTopicListener listener;
    /**
     * One ImageSpan per badge type, shared by all rows that show that badge.
     */
    private ImageSpan newTopicSpan;
    private Drawable hotTopicDrawable;
    private Drawable newTopicDrawable;
    private Drawable creamTopicDrawable;
    private ImageSpan hotTopicSpan;
    private ImageSpan creamTopicSpan;
    protected long mDate;

    public TopicAdapter(Context context, ArrayList<TopicList.Topic> items) {
        super(context, items);
    }

    /**
     * Loads a thumbnail with the light placeholder. On error the view is hidden and its tag
     * cleared, so setImageList no longer sees the path as already loaded and tries again on the
     * next bind.
     */
    protected void loadImage(final ImageView view, String path) {
        ForumUtil.loadImage(path, view, getDefaultDrawable(), new Callback.EmptyCallback() {
            @Override
            public void onError(Exception e) {
                view.setVisibility(View.GONE);
                view.setTag(null);
            }
        });
    }

    /**
     * The existing params are cast to LinearLayout.LayoutParams, so the thumbnail must sit in a
     * LinearLayout; new params are created only when the view has none yet.
     */
    private void setImageSize(ImageView v, int width, int height) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v.getLayoutParams(); //取控件当前的布局参数

        if (linearParams == null) {
            linearParams = new LinearLayout.LayoutParams(width, height);
        }

        linearParams.width = width;
        linearParams.height = height;

        v.setLayoutParams(linearParams);
    }

    /**
     * Sends the praise request for one topic. On an OK reply it marks the topic praised, stores
     * the server's count as a string and calls notifyDataSetChanged, so setPraiseNum redraws the
     * row with the has-praise icon. A reply that is not OK shows its description in a toast, and
     * onFailed is empty, so a failed call leaves the row as it was.
     */
    private void praiseTopic(final TopicList.Topic item) {
        new TopicPraiseRequest(item.id).execute(new MJHttpCallback<TopicPraise>() {
            @Override
            public void onSuccess(TopicPraise data) {
                if (data.OK()) {
                    item.is_praise = true;
                    item.praise_count = data.count + "";
                    notifyDataSetChanged();
                } else {
                    PatchedToast.makeText(mContext, data.getDesc(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    /**
     * Lazily creates one opaque light-gray ColorDrawable and returns that same instance on every
     * call.
     */
    public Drawable getDefaultDrawable() {
        if (defaultColorDrawable == null) {
            defaultColorDrawable = new ColorDrawable(0xFFF0F0F0);
        }
        return defaultColorDrawable;
    }

    /**
     * Returns the cached badge span for a type and creates it on first use. Bounds are set to the
     * drawable's intrinsic size before wrapping, and alignment 0 is ImageSpan's bottom alignment.
     * The default branch builds and caches the same span as NEW.
     */
    protected ImageSpan getImageSpan(int type) {
        switch (type) {
            case NEW:
                if (newTopicSpan == null) {
                    if (newTopicDrawable == null) {
                        newTopicDrawable = mContext.getResources().getDrawable(R.drawable.new_topic);
                    }
                    newTopicDrawable.setBounds(0, 0, newTopicDrawable.getIntrinsicWidth(), newTopicDrawable.getIntrinsicHeight());
                    newTopicSpan = new ImageSpan(newTopicDrawable, 0);
                }
                return newTopicSpan;
            case HOT:
                if (hotTopicSpan == null) {
                    if (hotTopicDrawable == null) {
                        hotTopicDrawable = mContext.getResources().getDrawable(R.drawable.hot_topic);
                    }
                    hotTopicDrawable.setBounds(0, 0, hotTopicDrawable.getIntrinsicWidth(), hotTopicDrawable.getIntrinsicHeight());
                    hotTopicSpan = new ImageSpan(hotTopicDrawable, 0);
                }
                return hotTopicSpan;
            case CREAM:
                if (creamTopicSpan == null) {
                    if (creamTopicDrawable == null) {
                        creamTopicDrawable = mContext.getResources().getDrawable(R.drawable.cream_topic);
                    }
                    creamTopicDrawable.setBounds(0, 0, creamTopicDrawable.getIntrinsicWidth(), creamTopicDrawable.getIntrinsicHeight());
                    creamTopicSpan = new ImageSpan(creamTopicDrawable, 0);
                }
                return creamTopicSpan;
            default:
                if (newTopicSpan == null) {
                    if (newTopicDrawable == null) {
                        newTopicDrawable = mContext.getResources().getDrawable(R.drawable.new_topic);
                    }
                    newTopicDrawable.setBounds(0, 0, newTopicDrawable.getIntrinsicWidth(), newTopicDrawable.getIntrinsicHeight());
                    newTopicSpan = new ImageSpan(newTopicDrawable, 0);
                }
                return newTopicSpan;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A fresh row is inflated without a parent, and every view is looked up once and kept in
        // the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.topic_list_item_new, null);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.topic_title);
            viewHolder.mContent = (TextView) convertView.findViewById(R.id.topic_content);
            viewHolder.mOwner = (TextView) convertView.findViewById(R.id.topic_owner);
            viewHolder.mCommentNum = (TextView) convertView.findViewById(R.id.topic_comment_num);
            viewHolder.mPraiseNum = (TextView) convertView.findViewById(R.id.topic_praise_num);
            viewHolder.mLookNum = (TextView) convertView.findViewById(R.id.topic_look_num);
            viewHolder.mFace = (RoundCornerImageView) convertView.findViewById(R.id.riv_item_face);
            viewHolder.mFaceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_face);
            viewHolder.mLastCommentTime = (TextView) convertView.findViewById(R.id.last_comment_time);
            viewHolder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.mTagName = (TextView) convertView.findViewById(R.id.tag_name);
            viewHolder.mIvFavRed = (ImageView) convertView.findViewById(R.id.iv_fav_red);
            viewHolder.mComeFrom = (TextView) convertView.findViewById(R.id.come_from);
            viewHolder.mCoterieName = (TextView) convertView.findViewById(R.id.coterie_name);
            viewHolder.mPic1 = (ImageView) convertView.findViewById(R.id.iv_pic_1);
            viewHolder.mPic2 = (ImageView) convertView.findViewById(R.id.iv_pic_2);
            viewHolder.mPic3 = (ImageView) convertView.findViewById(R.id.iv_pic_3);
            // Thumbnail side is the screen width minus 32dp and 10dp, split three ways; at 1080px
            // wide and density 3 that is (1080 - 96 - 30) / 3 = 318px square.
            int size = (int) ((DeviceTool.getScreenWidth() - 32 * DeviceTool.getDensity() - 10 * DeviceTool.getDensity()) / 3);
            setImageSize(viewHolder.mPic1, size, size);
            setImageSize(viewHolder.mPic2, size, size);
            setImageSize(viewHolder.mPic3, size, size);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row takes its holder back from the tag, and this error-level log line
            // fires on every reuse.
            MJLogger.e("TopicListAdapter", "getView: ");
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TopicList.Topic topic;
        // Positions from size up to twice the size minus one map back onto the list by subtracting
        // the size once: with 10 topics, position 12 binds topic 2.
        if (position < mData.size()) {
            topic = mData.get(position);
        } else {
            topic = mData.get(position - mData.size());
        }
        // setImageList runs setList first, which picks the topic's image list for the current
        // screen. setFace and setOnClickListener both set the view tags that onClick reads later.
        setTitleAndContent(viewHolder, topic);
        setTagName(viewHolder, topic);
        setFavRed(viewHolder, topic);
        setFace(viewHolder, topic);
        setImageList(viewHolder, topic);
        setOnClickListener(position, viewHolder, topic);
        setOwner(viewHolder, topic);
        setCommentNum(viewHolder, topic);
        setPraiseNum(viewHolder, topic);
        setBrowseNum(viewHolder, topic);
        // setTime is skipped entirely when hideTime is set, and the time view is hidden instead.
        if (!hideTime) {
            setTime(viewHolder, topic);
        } else {
            viewHolder.mLastCommentTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * With no listener the answer is false, so thumbnails are shown.
     */
    protected boolean isNotInImgShow(TopicList.Topic topic) {
        if (listener != null) {
            return listener.isNotInImgShow(topic);
        }
        return false;
    }

    /**
     * Dispatches by the id of the tapped view. The item layout carries the topic as its plain tag
     * and the adapter position under the item_layout key, both set in setOnClickListener. The
     * praise branch casts the tag without checking it, relying on setOnClickListener having stored
     * the topic there. A user who is not logged in is sent to the login screen and no request is
     * made.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.item_layout) {
            if (listener != null && v.getTag() != null && v.getTag() instanceof TopicList.Topic) {
                listener.onItemClickListener((TopicList.Topic) v.getTag(), (Integer) v.getTag(R.id.item_layout));
            }
        } else if (id == R.id.tag_name) {
            if (listener != null && v.getTag() != null && v.getTag() instanceof TopicList.Topic) {
                listener.onTagClickListener((TopicList.Topic) v.getTag());
            }
        } else if (id == R.id.riv_item_face) {
            if (listener != null && v.getTag() != null && v.getTag() instanceof TopicList.Topic) {
                listener.onFaceClickListener((TopicList.Topic) v.getTag());
            }
        } else if (id == R.id.topic_praise_num) {
            if (ForumUtil.isSnsLogin()) {
                praiseTopic((TopicList.Topic) v.getTag());
            } else {
                ForumUtil.startLoginUI(mContext);
            }
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so the platform can still deliver the
     * normal click afterwards.
     */
    @Override
    public boolean onLongClick(View v) {
        if (listener != null && v.getTag() != null && v.getTag() instanceof TopicList.Topic) {
            listener.onItemLongClickListener((TopicList.Topic) v.getTag());
        }
        return false;
    }

    /**
     * Hidden when the count is empty or exactly "0"; any other string is shown as is, so "00"
     * would appear.
     */
    protected void setBrowseNum(ViewHolder viewHolder, TopicList.Topic topic) {
        if (TextUtils.isEmpty(topic.browse_count) || topic.browse_count.equals("0")) {
            viewHolder.mLookNum.setVisibility(View.GONE);
        } else {
            viewHolder.mLookNum.setText(topic.browse_count);
            viewHolder.mLookNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or "0" count shows the reply label in blue with the blue icon. Otherwise the count
     * is parsed and shown in gray and capped: "42" shows 42, "1500" shows "999+", and text that
     * fails to parse shows 0.
     */
    protected void setCommentNum(ViewHolder viewHolder, TopicList.Topic topic) {
        if (TextUtils.isEmpty(topic.comment_count) || topic.comment_count.equals("0")) {
            viewHolder.mCommentNum.setText(R.string.reply);
            viewHolder.mCommentNum.setTextColor(0xff27a4f8);
            if (commentIconBlue == null) {
                commentIconBlue = ForumUtil.getDrawableByID(R.drawable.comment_icon_blue);
                commentIconBlue.setBounds(0, 0, commentIconBlue.getIntrinsicWidth(), commentIconBlue.getIntrinsicHeight());
            }
            viewHolder.mCommentNum.setCompoundDrawables(commentIconBlue, null, null, null);
        } else {
            int m = 0;
            try {
                m = Integer.parseInt(topic.comment_count);
            } catch (NumberFormatException e) {
            }
            viewHolder.mCommentNum.setText(String.valueOf(m > 999 ? "999+" : m));
            viewHolder.mCommentNum.setTextColor(0xffc6c8ce);

            if (commentIcon == null) {
                commentIcon = ForumUtil.getDrawableByID(R.drawable.comment_icon);
                commentIcon.setBounds(0, 0, commentIcon.getIntrinsicWidth(), commentIcon.getIntrinsicHeight());
            }
            viewHolder.mCommentNum.setCompoundDrawables(commentIcon, null, null, null);
        }

    }

    /**
     * Shows or hides the avatar container, then fills the avatar. A non-empty face URL is loaded
     * with a placeholder chosen by sex; an empty one clears the image and uses the default face as
     * background. Sex value 2 picks the female default.
     */
    protected void setFace(ViewHolder viewHolder, TopicList.Topic topic) {
        if (mIsShowFace) {
            viewHolder.mFaceLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mFaceLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(topic.face)) {
            // The tag holds the topic from the previous bind, so the avatar is reloaded only when
            // its face URL differs from the one already shown.
            if (viewHolder.mFace.getTag() == null || ((TopicList.Topic) viewHolder.mFace.getTag()).face == null ||
                    !((TopicList.Topic) viewHolder.mFace.getTag()).face.equals(topic.face)) {
                if (topic.sex == 2) {
                    ForumUtil.loadImage(viewHolder.mFace, topic.face, R.drawable.sns_female_face_default);
                } else {
                    ForumUtil.loadImage(viewHolder.mFace, topic.face, R.drawable.sns_face_default);
                }
            }
        } else {
            viewHolder.mFace.setImageDrawable(null);
            if (topic.sex == 2) {
                viewHolder.mFace.setBackgroundResource(R.drawable.sns_female_face_default);
            } else {
                viewHolder.mFace.setBackgroundResource(R.drawable.sns_face_default);
            }
        }
        // Must stay last: the next bind compares against this topic's face, and the face click
        // handler reads the topic from this tag.
        viewHolder.mFace.setTag(topic);
    }

    /**
     * Always hides the red mark here.
     */
    protected void setFavRed(ViewHolder viewHolder, TopicList.Topic topic) {
        viewHolder.mIvFavRed.setVisibility(View.GONE);
    }

    protected void setImageList(ViewHolder viewHolder, TopicList.Topic topic) {

        setList(topic);
        // Empty or missing lists, or topics the listener excludes, hide all three thumbnails and
        // return before any load.
        if (topic.temp_list == null || topic.temp_list.size() == 0 || isNotInImgShow(topic)) {
            viewHolder.mPic1.setVisibility(View.GONE);
            viewHolder.mPic2.setVisibility(View.GONE);
            viewHolder.mPic3.setVisibility(View.GONE);
            return;
        }
        // Sizes of 3 or more show all three thumbnails, while the loop below loads at most the
        // first three paths.
        switch (topic.temp_list.size()) {
            case 1:
                viewHolder.mPic1.setVisibility(View.VISIBLE);
                viewHolder.mPic2.setVisibility(View.GONE);
                viewHolder.mPic3.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.mPic1.setVisibility(View.VISIBLE);
                viewHolder.mPic2.setVisibility(View.VISIBLE);
                viewHolder.mPic3.setVisibility(View.GONE);
                break;
            case 3:
            default:
                viewHolder.mPic1.setVisibility(View.VISIBLE);
                viewHolder.mPic2.setVisibility(View.VISIBLE);
                viewHolder.mPic3.setVisibility(View.VISIBLE);
                break;
        }
        // Each thumbnail's tag holds the path last loaded into it, so a recycled row showing the
        // same path is not reloaded.
        for (int i = 0; i < topic.temp_list.size(); i++) {
            if (i == 0) {
                if (viewHolder.mPic1.getTag() == null || !((String) viewHolder.mPic1.getTag()).equals(topic.temp_list.get(i).path)) {
                    loadImage(viewHolder.mPic1, topic.temp_list.get(i).path);
                    viewHolder.mPic1.setTag(topic.temp_list.get(i).path);
                }
            } else if (i == 1) {
                if (viewHolder.mPic2.getTag() == null || !((String) viewHolder.mPic2.getTag()).equals(topic.temp_list.get(i).path)) {
                    loadImage(viewHolder.mPic2, topic.temp_list.get(i).path);
                    viewHolder.mPic2.setTag(topic.temp_list.get(i).path);
                }
            } else if (i == 2) {
                if (viewHolder.mPic3.getTag() == null || !((String) viewHolder.mPic3.getTag()).equals(topic.temp_list.get(i).path)) {
                    loadImage(viewHolder.mPic3, topic.temp_list.get(i).path);
                    viewHolder.mPic3.setTag(topic.temp_list.get(i).path);
                }
            }
        }
    }

    /**
     * Picks image_list when the host context is ForumMainActivity and img_list otherwise. The
     * choice is written into the topic's temp_list, which setImageList reads right after.
     */
    protected void setList(TopicList.Topic topic) {
        if (mContext instanceof ForumMainActivity) {
            topic.temp_list = topic.image_list;
        } else {
            topic.temp_list = topic.img_list;
        }
    }

    /**
     * Stores the topic and position as tags for onClick, and wires the row, avatar and praise
     * counter to this adapter. The tag-name view gets no listener here.
     */
    protected void setOnClickListener(int position, ViewHolder viewHolder, TopicList.Topic topic) {
        viewHolder.mItemLayout.setTag(topic);
        viewHolder.mItemLayout.setTag(R.id.item_layout, position);
        viewHolder.mItemLayout.setOnClickListener(this);
        viewHolder.mItemLayout.setOnLongClickListener(this);
        viewHolder.mFace.setOnClickListener(this);
        viewHolder.mPraiseNum.setTag(topic);
        viewHolder.mPraiseNum.setOnClickListener(this);
    }

    /**
     * Passing null turns off all listener callbacks.
     */
    public void setOnTopicListener(OnTopicListener listener) {
        this.listener = listener;
    }

    protected void setOwner(ViewHolder viewHolder, TopicList.Topic topic) {
        viewHolder.mOwner.setText(topic.nick);

    }

    /**
     * An empty or "0" count shows the praise prompt with the plain icon, even when is_praise is
     * set. Otherwise the count text is shown, with the has-praise icon only when is_praise is
     * true.
     */
    protected void setPraiseNum(ViewHolder viewHolder, TopicList.Topic topic) {
        if (TextUtils.isEmpty(topic.praise_count) || topic.praise_count.equals("0")) {
            viewHolder.mPraiseNum.setText(R.string.do_praise);
            if (praiseIcon == null) {
                praiseIcon = ForumUtil.getDrawableByID(R.drawable.topic_praise_icon);
                praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
            }
            viewHolder.mPraiseNum.setCompoundDrawables(praiseIcon, null, null, null);
        } else {
            viewHolder.mPraiseNum.setText(topic.praise_count);
            if (topic.is_praise) {
                if (hasPraiseIcon == null) {
                    hasPraiseIcon = ForumUtil.getDrawableByID(R.drawable.topic_has_praise_icon);
                    hasPraiseIcon.setBounds(0, 0, hasPraiseIcon.getIntrinsicWidth(), hasPraiseIcon.getIntrinsicHeight());
                }
                viewHolder.mPraiseNum.setCompoundDrawables(hasPraiseIcon, null, null, null);
            } else {
                if (praiseIcon == null) {
                    praiseIcon = ForumUtil.getDrawableByID(R.drawable.topic_praise_icon);
                    praiseIcon.setBounds(0, 0, praiseIcon.getIntrinsicWidth(), praiseIcon.getIntrinsicHeight());
                }
                viewHolder.mPraiseNum.setCompoundDrawables(praiseIcon, null, null, null);
            }
        }
    }

    /**
     * Parses code as hex and forces full opacity with the alpha mask: "ff0000" gives 0xffff0000.
     * Null, non-hex text, or eight digits above 7fffffff (such as "80ff0000") make parseInt throw,
     * so the fallback color is logged and used.
     */
    public void setTagColor(String code, TextView tagTextView) {
        int num;
        try {
            num = Integer.parseInt(code, 16);
        } catch (Exception e) {
            MJLogger.e("TopicListAdapter", e);
            num = 0xff97aeee;
        }
        tagTextView.setTextColor(0xff000000 | num);
    }

    /**
     * The tag name is always hidden. The source name is shown when either name is set, and
     * coterie_name wins over square_name.
     */
    protected void setTagName(ViewHolder viewHolder, TopicList.Topic topic) {
        viewHolder.mTagName.setVisibility(View.GONE);
        if (TextUtils.isEmpty(topic.coterie_name) && TextUtils.isEmpty(topic.square_name)) {
            viewHolder.mComeFrom.setVisibility(View.GONE);
            viewHolder.mCoterieName.setVisibility(View.GONE);
        } else {
            viewHolder.mComeFrom.setVisibility(View.VISIBLE);
            viewHolder.mCoterieName.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(topic.coterie_name)) {
                viewHolder.mCoterieName.setText(topic.coterie_name);
            } else if (!TextUtils.isEmpty(topic.square_name)) {
                viewHolder.mCoterieName.setText(topic.square_name);
            }
        }
    }

    /**
     * Line limits are reset to 3 on every bind because rows are recycled with the 2-line limits
     * from earlier topics. Cream and hot topics get a prefix with one space per badge and an image
     * span over each space: with both flags the prefix is two spaces, cream at [0,1) and hot at
     * [1,2), and hot alone sits at [0,1). When both name and content exist, the name goes in the
     * title and the content below it, each limited to 2 lines. With no name, the content itself
     * becomes the title and the content view is hidden.
     */
    protected void setTitleAndContent(ViewHolder viewHolder, TopicList.Topic topic) {
        viewHolder.mTitle.setMaxLines(3);
        viewHolder.mContent.setMaxLines(3);

        SpannableString emojiStrName = TextUtil.getEmojiText(topic.content);
        if (topic.is_cream || topic.is_hot) {
            int spanCount = 0;
            if (topic.is_cream) {
                spanCount++;
            }
            if (topic.is_hot) {
                spanCount++;
            }
            String spacePlace = "";
            for (int i = 0; i < spanCount; i++) {
                spacePlace += " ";
            }
            SpannableString spannableString = new SpannableString(spacePlace);
            int place = 0;
            if (topic.is_cream) {
                place = 1;
                spannableString.setSpan(getImageSpan(CREAM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (topic.is_hot) {
                spannableString.setSpan(getImageSpan(HOT), place, place + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.mTitle.setText(spannableString);
            if (!TextUtils.isEmpty(topic.name)) {
                viewHolder.mTitle.append(TextUtil.getEmojiText(topic.name));
                if (!TextUtils.isEmpty(topic.content)) {
                    viewHolder.mTitle.setMaxLines(2);
                    viewHolder.mContent.setMaxLines(2);
                    viewHolder.mContent.setVisibility(View.VISIBLE);
                    viewHolder.mContent.setText(emojiStrName);
                } else {
                    viewHolder.mContent.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mTitle.append(emojiStrName);
                viewHolder.mContent.setVisibility(View.GONE);
            }

        } else {
            if (!TextUtils.isEmpty(topic.name)) {
                viewHolder.mTitle.setText(TextUtil.getEmojiText(topic.name));
                if (!TextUtils.isEmpty(topic.content)) {
                    viewHolder.mTitle.setMaxLines(2);
                    viewHolder.mContent.setMaxLines(2);
                    viewHolder.mContent.setVisibility(View.VISIBLE);
                    viewHolder.mContent.setText(emojiStrName);
                } else {
                    viewHolder.mContent.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mTitle.setText(emojiStrName);
                viewHolder.mContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty here; getView calls it only when hideTime is false.
     */
    protected void setTime(ViewHolder viewHolder, TopicList.Topic topic) {

    }

    /**
     * Host callbacks. isNotInImgShow lets the host suppress thumbnails for a topic, and the index
     * passed on item click is the adapter position, not the list index.
     */
    public interface OnTopicListener {

        boolean isNotInImgShow(TopicList.Topic topic);

        void onFaceClickListener(TopicList.Topic item);

        void onItemClickListener(TopicList.Topic item, int index);

        void onItemLongClickListener(TopicList.Topic item);

        void onTagClickListener(TopicList.Topic topic);

    }

    /**
     * Views found once per inflated row and kept as that row's tag for reuse.
     */
    public static class ViewHolder {
        public TextView mTitle;
        public TextView mContent;
        public TextView mOwner;
        public TextView mCommentNum;
        public TextView mPraiseNum;
        public TextView mLookNum;
        public TextView mTagName;
        public ImageView mIvFavRed;
        public ImageView mPic1;
        public ImageView mPic2;
        public ImageView mPic3;
        public RoundCornerImageView mFace;
        public RelativeLayout mFaceLayout;
        public LinearLayout mItemLayout;
        public TextView mLastCommentTime;
        public TextView mComeFrom;
        public TextView mCoterieName;
    }
}
