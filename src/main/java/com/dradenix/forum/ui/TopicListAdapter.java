/*
 * Binds forum topics to list rows for an Android list, drawing from one list or from two lists
 * shown back to back. getView inflates or recycles a row, caches its child views in a ViewHolder,
 * picks the topic for the position, then runs a chain of protected setters that subclasses can
 * override for title and badges, tag, avatar, pictures, counters and time. The adapter itself is
 * the click and long-click listener for the rows; it forwards taps to an OnTopicListener and
 * handles praise itself by sending a request and, on success, updating the topic and refreshing
 * the list. Badge spans and comment icons are created on first use and shared by all rows.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.TextUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TopicListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    protected long mDate;
    protected Context mContext;
    /**
     * Rows from this list always come first; it must be non-null because getCount and getView call
     * size() on it directly.
     */
    private List<TopicList.Topic> topics = new ArrayList<TopicList.Topic>();
    /**
     * Rows from this list follow the first list. A null value means single-list mode: getCount
     * ignores it and getItemViewType never returns 1.
     */
    private List<TopicList.Topic> otherTopics = new ArrayList<TopicList.Topic>();
    /**
     * Read on every bind by setFace; changing it through setIsShowFace takes effect for rows bound
     * afterwards.
     */
    protected boolean mIsShowFace = true;
    /**
     * May be null, in which case item, face, tag and long clicks are ignored, isNotInImgShow
     * answers false, and only the praise button still acts.
     */
    private OnTopicListener listener;

    /**
     * Badge type codes accepted by getImageSpan; any other value falls back to the NEW badge.
     */
    protected static final int NEW = 1;
    protected static final int HOT = 2;
    protected static final int CREAM = 3;
    private Drawable newTopicDrawable;
    private Drawable hotTopicDrawable;
    private Drawable creamTopicDrawable;
    private ImageSpan newTopicSpan;
    private ImageSpan hotTopicSpan;
    private ImageSpan creamTopicSpan;
    /**
     * Both comment icons are loaded once, with bounds set, and the same Drawable objects are
     * reused for every row.
     */
    private Drawable commentIconBlue;
    private Drawable commentIcon;
    private ColorDrawable defaultDrawable;

    /**
     * Callbacks for row interaction, plus isNotInImgShow, which lets the host hide a topic's
     * pictures per topic.
     */
    public interface OnTopicListener {
        void onItemClickListener(TopicList.Topic topic, int position);

        void onItemLongClickListener(TopicList.Topic topic);

        void onFaceClickListener(TopicList.Topic topic);

        void onTagClickListener(TopicList.Topic topic);

        boolean isNotInImgShow(TopicList.Topic topic);
    }

    /**
     * Leaves mContext null and otherTopics as an empty list, so getCount works but rows cannot be
     * inflated until a context is supplied.
     */
    public TopicListAdapter(List<TopicList.Topic> list) {
        super();
        this.topics = list;
    }

    /**
     * Delegates to the single-list constructor; mIsShowFace keeps its default and is changed only
     * through setIsShowFace.
     */
    public TopicListAdapter(List<TopicList.Topic> list, Context context, boolean isShowFace) {
        this(list, context);
    }

    /**
     * Passing null as the second list puts the adapter in single-list mode.
     */
    public TopicListAdapter(List<TopicList.Topic> list, Context context) {
        this(list, null, context);
    }

    /**
     * Both lists are held by reference, so the caller mutates them and then calls
     * notifyDataSetChanged for changes to show.
     */
    public TopicListAdapter(List<TopicList.Topic> listFirst, List<TopicList.Topic> listSecond, Context context) {
        super();
        this.topics = listFirst;
        this.otherTopics = listSecond;
        this.mContext = context;
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            mDate = format.parse("2015/04/23 11:00").getTime();
        } catch (ParseException e) {
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts exist: type 0 for ordinary rows and type 1 for the first row of the second
        // list, as decided by getItemViewType.
        return 2;
    }

    @Override
    public int getCount() {
        // Total rows are the sum of both lists; with 5 first-list topics and 3 others the list
        // shows 8 rows.
        if (otherTopics == null) {
            return topics.size();
        } else {
            return topics.size() + otherTopics.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Child views found once per inflated row and stored as the row's tag, so recycled rows skip
     * the findViewById lookups.
     */
    public static class ViewHolder {
        public LinearLayout mItemLayout;
        public TextView mTitle;
        public TextView mContent;
        public TextView mOwner;
        public TextView mPraiseNum;
        public TextView mCommentNum;
        public TextView mLookNum;
        public TextView mLastCommentTime;
        public ImageView mPic1;
        public ImageView mPic2;
        public ImageView mPic3;
        public TextView mTagName;
        public ImageView mIvFavRed;
        public TextView mComeFrom;
        public TextView mCoterieName;

        public RoundCornerImageView mFace;
        public RelativeLayout mFaceLayout;
    }

    /**
     * Lazily creates a single solid-colour placeholder and returns that same instance on later
     * calls.
     */
    public Drawable getDefaultDrawable() {
        if (defaultDrawable == null) {
            defaultDrawable = new ColorDrawable(0xfff0f0f0);
        }
        return defaultDrawable;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list recycles views per type, so a non-null convertView was inflated from the same
        // layout this type needs.
        int itemViewType = getItemViewType(position);
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            if (itemViewType == 0) {
                // Both layouts must contain every id looked up below, because the setters use each
                // holder field without null checks.
                view = LayoutInflater.from(mContext).inflate(R.layout.topic_list_item_new, null);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.other_hot_topic_list_item, null);
            }
            holder.mTitle = (TextView) view.findViewById(R.id.topic_title);
            holder.mContent = (TextView) view.findViewById(R.id.topic_content);
            holder.mOwner = (TextView) view.findViewById(R.id.topic_owner);
            holder.mCommentNum = (TextView) view.findViewById(R.id.topic_comment_num);
            holder.mPraiseNum = (TextView) view.findViewById(R.id.topic_praise_num);
            holder.mLookNum = (TextView) view.findViewById(R.id.topic_look_num);
            holder.mFace = (RoundCornerImageView) view.findViewById(R.id.riv_item_face);
            holder.mFaceLayout = (RelativeLayout) view.findViewById(R.id.rl_item_face);

            holder.mLastCommentTime = (TextView) view.findViewById(R.id.last_comment_time);
            holder.mItemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
            holder.mTagName = (TextView) view.findViewById(R.id.tag_name);
            holder.mIvFavRed = (ImageView) view.findViewById(R.id.iv_fav_red);

            holder.mComeFrom = (TextView) view.findViewById(R.id.come_from);
            holder.mCoterieName = (TextView) view.findViewById(R.id.coterie_name);
            holder.mPic1 = (ImageView) view.findViewById(R.id.iv_pic_1);
            holder.mPic2 = (ImageView) view.findViewById(R.id.iv_pic_2);
            holder.mPic3 = (ImageView) view.findViewById(R.id.iv_pic_3);
            // Splits the screen width, minus 16dp padding on each side and 10dp of gaps, into
            // three square cells; at 1080px width and density 3 this gives (1080 - 96 - 30) / 3 =
            // 318px.
            int imgSize = (int) ((DeviceTool.getScreenWidth() - ResUtil.getDensity() * 16 * 2 - ResUtil.getDensity() * 10) / 3);
            setImageSize(holder.mPic1, imgSize, imgSize);
            setImageSize(holder.mPic2, imgSize, imgSize);
            setImageSize(holder.mPic3, imgSize, imgSize);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        TopicList.Topic topic = null;
        // Positions past the first list map into the second; with 5 first-list topics, position 7
        // reads otherTopics index 2.
        if (position < topics.size()) {
            topic = topics.get(position);
        } else {
            topic = otherTopics.get(position - topics.size());
        }
        // Order matters slightly: setImageList fills temp_list before reading it, and setFace must
        // run before setOnClickListener so the face view already carries its topic tag.
        setTitleAndContent(holder, topic);
        setTagName(holder, topic);
        setFavRed(holder, topic);
        setFace(holder, topic);
        setImageList(holder, topic);
        setOnClickListener(position, holder, topic);
        setOwner(holder, topic);
        setCommentNum(holder, topic);
        setPraiseNum(holder, topic);
        setBrowseNum(holder, topic);
        setTime(holder, topic);


        return view;
    }

    protected void setTime(ViewHolder holder, TopicList.Topic topic) {
        // Inside ForumMainActivity rows show the last reply time; every other host shows the
        // creation time, both as epoch milliseconds.
        if (mContext instanceof ForumMainActivity) {// 话题
            holder.mLastCommentTime.setText(DateFormatTool.formatTime(new Date(topic.reply_time)));
        }
        else {
            holder.mLastCommentTime.setText(DateFormatTool.formatTime(new Date(topic.create_time)));
        }
    }

    protected void setBrowseNum(ViewHolder holder, TopicList.Topic topic) {
        // Both an empty count and the literal "0" hide the browse counter entirely.
        if (TextUtils.isEmpty(topic.browse_count) || topic.browse_count.equals("0")) {
            holder.mLookNum.setVisibility(View.GONE);
        } else {
            holder.mLookNum.setText(topic.browse_count);
            holder.mLookNum.setVisibility(View.VISIBLE);
        }
    }

    protected void setPraiseNum(ViewHolder holder, TopicList.Topic topic) {
        // With no praises the button shows a call-to-action string instead of a number.
        if (TextUtils.isEmpty(topic.praise_count) || topic.praise_count.equals("0")) {
            holder.mPraiseNum.setText(R.string.do_praise);
        } else {
            holder.mPraiseNum.setText(topic.praise_count);
        }

        // Selected state mirrors whether the user already praised, letting state-aware drawables
        // in the layout change appearance.
        holder.mPraiseNum.setSelected(topic.is_praise);
    }

    protected void setCommentNum(ViewHolder holder, TopicList.Topic topic) {
        if (TextUtils.isEmpty(topic.comment_count) || topic.comment_count.equals("0")) {
            holder.mCommentNum.setText(R.string.reply);
            holder.mCommentNum.setTextColor(0xff27a4f8);
            if (commentIconBlue == null) {
                commentIconBlue = ResUtil.getDrawableByID(R.drawable.comment_icon_blue);
                // setCompoundDrawables draws using the drawable's own bounds, so bounds are set
                // once here to the intrinsic size.
                commentIconBlue.setBounds(0, 0, commentIconBlue.getIntrinsicWidth(), commentIconBlue.getIntrinsicHeight());
            }
            holder.mCommentNum.setCompoundDrawables(commentIconBlue, null, null, null);
        } else {
            int num = 0;
            try {
                // Unparseable counts fall back to 0, so "abc" displays as "0".
                num = Integer.parseInt(topic.comment_count);
            } catch (NumberFormatException e) {

            }
            // Counts are capped for display: "1500" shows "999+", while "42" shows "42".
            holder.mCommentNum.setText(String.valueOf(num > 999 ? "999+" : num));
            holder.mCommentNum.setTextColor(0xffc6c8ce);
            if (commentIcon == null) {
                commentIcon = ResUtil.getDrawableByID(R.drawable.comment_icon);
                commentIcon.setBounds(0, 0, commentIcon.getIntrinsicWidth(), commentIcon.getIntrinsicHeight());
            }
            holder.mCommentNum.setCompoundDrawables(commentIcon, null, null, null);
        }
    }

    protected void setOwner(ViewHolder holder, TopicList.Topic topic) {
        holder.mOwner.setText(topic.nick);
    }

    protected void setImageList(ViewHolder holder, TopicList.Topic topic) {
        setList(topic);
        // Pictures are hidden when the topic has none or the listener asks to suppress them; the
        // views keep their old path tags in that case.
        if (topic.temp_list == null || topic.temp_list.size() == 0 || isNotInImgShow(topic)) {
            holder.mPic1.setVisibility(View.GONE);
            holder.mPic2.setVisibility(View.GONE);
            holder.mPic3.setVisibility(View.GONE);
            return;
        }
            // Sizes of 3 and above show all three pictures.
            switch (topic.temp_list.size()) {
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
            // Only the first three entries are bound; later ones are visited but match no branch.
            for (int i = 0; i < topic.temp_list.size(); i++) {
                if (i == 0) {
                    // The path is kept in the view's tag so a recycled row already showing the
                    // same picture is not reloaded.
                    if (holder.mPic1.getTag() == null || !((String) holder.mPic1.getTag()).equals(topic.temp_list.get(i).path)) {
                        loadImage(holder.mPic1, topic.temp_list.get(i).path);
                        holder.mPic1.setTag(topic.temp_list.get(i).path);
                    }
                } else if (i == 1) {
                    if (holder.mPic2.getTag() == null || !((String) holder.mPic2.getTag()).equals(topic.temp_list.get(i).path)) {
                        loadImage(holder.mPic2, topic.temp_list.get(i).path);
                        holder.mPic2.setTag(topic.temp_list.get(i).path);
                    }
                } else if (i == 2) {
                    if (holder.mPic3.getTag() == null || !((String) holder.mPic3.getTag()).equals(topic.temp_list.get(i).path)) {
                        loadImage(holder.mPic3, topic.temp_list.get(i).path);
                        holder.mPic3.setTag(topic.temp_list.get(i).path);
                    }
                }
            }
        }


    /**
     * Hook for subclasses to choose which image list feeds temp_list; here the topic's own
     * img_list is used.
     */
    protected void setList(TopicList.Topic topic) {
        topic.temp_list = topic.img_list;
    }

    protected void setFavRed(ViewHolder holder, TopicList.Topic topic) {
        // 默认屏蔽掉
        holder.mIvFavRed.setVisibility(View.GONE);
    }

    protected void setTagName(ViewHolder holder, TopicList.Topic topic) {
        // The come-from and coterie labels are always hidden in this adapter.
        holder.mComeFrom.setVisibility(View.GONE);
        holder.mCoterieName.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(topic.tag_name)) {
            holder.mTagName.setVisibility(View.VISIBLE);
            holder.mTagName.setText(topic.tag_name);
            // The topic is stored on the tag view so onClick can hand it to onTagClickListener.
            holder.mTagName.setTag(topic);
            holder.mTagName.setOnClickListener(this);
            setTagColor(topic.tag_colour, holder.mTagName);
        }
        else{
            holder.mTagName.setVisibility(View.GONE);
        }
    }

    public void setTagColor(String str, TextView textview) {
        int color;
        try {
            // Parses the colour as hex digits, and the OR below forces full opacity: "3f8ae2"
            // becomes 0xff3f8ae2. Null, non-hex text, or eight digits above 7fffffff such as
            // "ff3f8ae2" throw, log, and use the fallback colour.
            color = Integer.parseInt(str, 16);
        } catch (Exception e) {
            MJLogger.e("TopicListAdapter", e);
            color = 0xff97aeee;
        }
        color = 0xff000000 | color;
        textview.setTextColor(color);
    }

    protected void setFace(ViewHolder holder, TopicList.Topic topic) {
        if (mIsShowFace) {
            holder.mFaceLayout.setVisibility(View.VISIBLE);
        }else{
            holder.mFaceLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(topic.face)) {
            // The face view's tag holds the topic last bound to it, so a recycled row whose
            // previous topic had the same face URL skips the reload.
            if (holder.mFace.getTag() == null || ((TopicList.Topic) holder.mFace.getTag()).face == null || !((TopicList.Topic) holder.mFace.getTag()).face.equals(topic.face)) {
                loadImage(holder.mFace, topic.face);
            }
        } else {
            // Without a face URL, sex value 2 selects the female default avatar and any other
            // value the generic one.
            if (topic.sex == 2) {
                holder.mFace.setImageResource(R.drawable.sns_female_face_default);
            } else {
                holder.mFace.setImageResource(R.drawable.sns_face_default);
            }
        }
        // Storing the topic here also supplies the tag that onClick reads for face taps, since
        // setOnClickListener gives the face view no tag.
        holder.mFace.setTag(topic);
    }

    protected void setTitleAndContent(ViewHolder holder, TopicList.Topic topic) {

        // Three lines each by default; when both name and content exist they are shown separately
        // and drop to two lines each.
        holder.mTitle.setMaxLines(3);
        holder.mContent.setMaxLines(3);
        if (topic.is_cream || topic.is_new || topic.is_hot) {
            int count = 0;
            if (topic.is_new) {
                count += 1;
            }
            if (topic.is_cream) {
                count += 1;
            }
            if (topic.is_hot) {
                count += 1;
            }
            // One space is created per badge so each ImageSpan can cover a single character.
            String str = "";
            for (int i = 0; i < count; i++) {
                str += " ";
            }
            SpannableString kill = new SpannableString(str);
            int start = 0;
            // Badges are laid out in the fixed order new, cream, hot; a topic that is new and hot
            // gets NEW on [0,1) and HOT on [1,2).
            if (topic.is_new) {
                ImageSpan span = getImageSpan(NEW);
                kill.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += 1;
            }
            if (topic.is_cream) {
                ImageSpan span = getImageSpan(CREAM);
                kill.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += 1;
            }
            if (topic.is_hot) {
                ImageSpan span = getImageSpan(HOT);
                kill.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The badge string is set first and the text is appended, keeping badges at the start
            // of the title.
            holder.mTitle.setText(kill);
            if (!TextUtils.isEmpty(topic.name)) {
                holder.mTitle.append(TextUtil.getEmojiText(topic.name));
                if (!TextUtils.isEmpty(topic.content)) {
                    holder.mTitle.setMaxLines(2);
                    holder.mContent.setMaxLines(2);
                    holder.mContent.setVisibility(View.VISIBLE);
                    holder.mContent.setText(TextUtil.getEmojiText(topic.content));
                } else {
                    holder.mContent.setVisibility(View.GONE);
                }
            } else {
                // With no name the content fills the title line and the separate content view is
                // hidden.
                holder.mTitle.append(TextUtil.getEmojiText(topic.content));
                holder.mContent.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(topic.name)) {
                holder.mTitle.setText(TextUtil.getEmojiText(topic.name));
                if (!TextUtils.isEmpty(topic.content)) {
                    holder.mTitle.setMaxLines(2);
                    holder.mContent.setMaxLines(2);
                    holder.mContent.setVisibility(View.VISIBLE);
                    holder.mContent.setText(TextUtil.getEmojiText(topic.content));
                } else {
                    holder.mContent.setVisibility(View.GONE);
                }
            } else {
                holder.mTitle.setText(TextUtil.getEmojiText(topic.content));
                holder.mContent.setVisibility(View.GONE);
            }
        }
    }

    protected void setOnClickListener(int pos, ViewHolder holder, TopicList.Topic topic) {
        // The row keeps the topic as its default tag and the position under a keyed tag, which
        // onClick reads back together.
        holder.mItemLayout.setTag(topic);
        holder.mItemLayout.setTag(R.id.item_layout, pos);
        holder.mItemLayout.setOnClickListener(this);
        holder.mItemLayout.setOnLongClickListener(this);
        holder.mFace.setOnClickListener(this);
        holder.mPraiseNum.setTag(topic);
        holder.mPraiseNum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views are told apart by id, since the adapter is the single listener for all of them.
        if (id == R.id.item_layout) {
                if (listener != null) {
                    if (v.getTag() != null) {
                        if (v.getTag() instanceof TopicList.Topic) {
                            listener.onItemClickListener((TopicList.Topic) v.getTag(), (Integer) v.getTag(R.id.item_layout));
                        }
                    }
                }
        } else if (id == R.id.riv_item_face) {
                if (listener != null) {
                    if (v.getTag() != null) {
                        if (v.getTag() instanceof TopicList.Topic) {
                            listener.onFaceClickListener((TopicList.Topic) v.getTag());
                        }
                    }
                }
        } else if (id == R.id.topic_praise_num) {
            // Praising requires login; logged-out users are sent to the login screen and no
            // request is made.
            if(AccountProvider.getInstance().isLogin()){
                praiseTopic((TopicList.Topic) v.getTag());
            }else{
                AccountProvider.getInstance().openLoginActivity(mContext);
            }
        } else if (id == R.id.tag_name) {
                if (listener != null) {
                    if (v.getTag() != null) {
                        if (v.getTag() instanceof TopicList.Topic) {
                            listener.onTagClickListener((TopicList.Topic) v.getTag());
                        }
                    }
                }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long clicks are only registered on the item layout, so the tag here is the row's topic.
        if (listener != null) {
            if (v.getTag() != null) {
                if (v.getTag() instanceof TopicList.Topic) {
                    listener.onItemLongClickListener((TopicList.Topic) v.getTag());
                }
            }
        }
        // Returning false leaves the long press unconsumed, so the platform may still deliver a
        // click when the finger lifts.
        return false;
    }

    private void loadImage(ImageView view, String url) {
        ForumUtil.loadImage(view, url);
    }

    @Override
    public int getItemViewType(int position) {
        if (otherTopics != null) {
            if (position == topics.size()) {
                return 1;
            }
        }
        return 0;
    }

    private void setImageSize(ImageView imageView, int w, int h) {
        // The picture views must sit inside a LinearLayout, because existing layout params are
        // cast to LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(w, h);
        }
        params.width = w;
        params.height = h;
        imageView.setLayoutParams(params);
    }

    public void setIsShowFace(boolean isShowFace) {
        mIsShowFace = isShowFace;
    }

    public void setOnTopicListener(OnTopicListener listener) {
        this.listener = listener;
    }

    /**
     * 点赞
     */
    private void praiseTopic(final TopicList.Topic praisedTopic) {
        // Sends the praise for the tapped topic's id; failures are ignored silently, and responses
        // failing the result check show the server's description as a toast.
        TopicPraiseRequest request = new TopicPraiseRequest(praisedTopic.id);
        request.execute(new MJHttpCallback<TopicPraise>() {

            @Override
            protected void onFailed(MJException e) {

            }

            @Override
            public void onSuccess(TopicPraise topicPraise) {
                // Only the first list is searched for the matching id. The parsed count is
                // incremented on the matching topic object, with an empty or unparseable count
                // treated as 0, so "7" becomes "8".
                for (TopicList.Topic topic : topics) {
                    if (!praisedTopic.id.equals(topic.id)) continue;

                    topic.is_praise = true;
                    int priseNuber = 0;
                    if (!TextUtils.isEmpty(topic.praise_count))
                        try {
                            priseNuber = Integer.parseInt(topic.praise_count);
                        } catch (NumberFormatException e) {
                        }
                    topic.praise_count = "" + (priseNuber + 1);
                    break;
                }

                // The list is refreshed even when no matching topic was found.
                TopicListAdapter.this.notifyDataSetChanged();
            }

            @Override
            protected void onResponseCheckFail(IResult rawResult) {


                PatchedToast.makeText(mContext, rawResult.getDesc(), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Without a listener pictures are always allowed.
     */
    protected boolean isNotInImgShow(TopicList.Topic topic) {
        if (listener != null) {
            return listener.isNotInImgShow(topic);
        }
        return false;
    }

    /**
     * Each badge span is created once and the same instance is returned for every title that
     * carries that badge.
     */
    protected ImageSpan getImageSpan(int type) {

        switch (type) {
            case NEW:
                if (newTopicSpan == null) {
                    if (newTopicDrawable == null) {
                        newTopicDrawable = mContext.getResources().getDrawable(R.drawable.new_topic);
                    }
                    // ImageSpan draws the drawable within its bounds, so they are set to the
                    // intrinsic size before the span is built.
                    newTopicDrawable.setBounds(0, 0, newTopicDrawable.getIntrinsicWidth(), newTopicDrawable.getIntrinsicHeight());
                    newTopicSpan = new ImageSpan(newTopicDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                }
                return newTopicSpan;
            case HOT:
                if (hotTopicSpan == null) {
                    if (hotTopicDrawable == null) {
                        hotTopicDrawable = mContext.getResources().getDrawable(R.drawable.hot_topic);
                    }
                    hotTopicDrawable.setBounds(0, 0, hotTopicDrawable.getIntrinsicWidth(), hotTopicDrawable.getIntrinsicHeight());
                    hotTopicSpan = new ImageSpan(hotTopicDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                }
                return hotTopicSpan;
            case CREAM:
                if (creamTopicSpan == null) {
                    if (creamTopicDrawable == null) {
                        creamTopicDrawable = mContext.getResources().getDrawable(R.drawable.cream_topic);
                    }
                    creamTopicDrawable.setBounds(0, 0, creamTopicDrawable.getIntrinsicWidth(), creamTopicDrawable.getIntrinsicHeight());
                    creamTopicSpan = new ImageSpan(creamTopicDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                }
                return creamTopicSpan;
        }
        // Unknown type codes fall back to the NEW badge span, built the same way as above.
        if (newTopicSpan == null) {
            if (newTopicDrawable == null) {
                newTopicDrawable = mContext.getResources().getDrawable(R.drawable.new_topic);
            }
            newTopicDrawable.setBounds(0, 0, newTopicDrawable.getIntrinsicWidth(), newTopicDrawable.getIntrinsicHeight());
            newTopicSpan = new ImageSpan(newTopicDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        }
        return newTopicSpan;
    }
}
