/*
 * Drives the subject detail list as a RecyclerView adapter with fixed rows (header at 0, vote at
 * 1, related articles at 2, comment header at 3), then one row per loaded comment from position 4,
 * then a load-more footer. Nothing is shown until upData supplies a FeedSubjectDetail, and comment
 * pages arrive through updataCommentList, which also sets the footer status. The constructor
 * registers the adapter on the default EventBus so comment-count events can update related
 * articles, and unRegister must be called to undo that. The footer view is captured into a field
 * when its holder is built and is shared with refreshFooterStatus.
 */
package com.dradenix.mjweather.feed.subject.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.fdsapi.entity.FeedSubjectDetail;
import com.dradenix.http.fdsapi.entity.SubjectComment;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.VideoDetailsActivity;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.mjweather.feed.subject.FeedSubjectDetailActivity;
import com.dradenix.mjweather.feed.subject.view.VoteView;
import com.dradenix.mjweather.feed.utils.ResourceUtils;
import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubjectRelativeArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each fixed
     * position maps to exactly one of them.
     */
    private final static int TYPE_COMMENT = 5;
    private final static int TYPE_COMMENT_HEADER = 4;
    private final static int TYPE_RELATIVE_ARTICLE = 3;
    private final static int TYPE_VOTE = 2;
    private final static int TYPE_HEADER = 1;
    private final static int TYPE_FOOTER = 6;
    private Context context;
    /**
     * Set only by the FooterViewHolder constructor, so it stays null until a footer row is first
     * created; refreshFooterStatus checks for that.
     */
    private CommentFooterView footerView;

    private long subjectId;
    /**
     * False until the vote row is first bound, then true for good, so setVoteSate receives false
     * only on the first bind.
     */
    private boolean voteBound;
    /**
     * Total comment count from the last updataCommentList call, shown in the comment header as
     * "(n)".
     */
    private int commentCount;
    private FeedSubjectDetail subjectDetail;

    /**
     * Filled by upData, which appends each call's feed_list entries; only updateCommentCount reads
     * it. It holds the same Article objects as feed_list, so changing them here changes what row 2
     * renders.
     */
    private ArrayList<FeedSubjectDetail.Article> articles = new ArrayList<>();
    /**
     * Loaded comment pages in display order; cleared when page 0 arrives.
     */
    private ArrayList<SubjectComment.Comment> comments = new ArrayList<>();

    protected LayoutInflater mInflater;
    /**
     * Footer status pushed to the footer on every bind; updataCommentList sets 4 once no further
     * page is expected and 3 otherwise.
     */
    public int mFooterStatus = 3;

    /**
     * Handed to each CommentView when its holder is created, so it must be set before comment rows
     * are first built.
     */
    private LiveViewReplyCommentView.OnReplyCommentListener replyCommentListener;

    public SubjectRelativeArticleAdapter(Context context, long subjectId) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.subjectId = subjectId;

        // Pairs with unRegister; while registered, the default EventBus keeps a reference to this
        // adapter.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a new formatter per call and formats the long as epoch milliseconds in the default
     * time zone, giving month-day and 24-hour time.
     */
    private static String formatTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm").format(time);
    }

    @Override public int getItemCount() {
        if (subjectDetail == null) return 0;
        // With comments enabled the count is the four fixed rows plus the footer plus one per
        // comment, e.g. 3 comments give 8 rows; otherwise only header, vote and related rows
        // exist.
        if (subjectDetail.is_comment == 1) {// 评论=1
            int count = 5;
            if (comments.size() != 0) {
                count += comments.size();
            }
            return count;
        } else {
            int count = 3;
            return count;
        }
    }

    @Override public int getItemViewType(int position) {
        if (position == 0) { return TYPE_HEADER; }
        if (position == 1) { return TYPE_VOTE; }
        if (position == 2) { return TYPE_RELATIVE_ARTICLE; }
        if (position == 3) { return TYPE_COMMENT_HEADER; }
        // With 2 comments, positions 4 and 5 are comments and 6 is the footer; with none, position
        // 4 falls through to the footer.
        if (position > 3 && comments.size() > 0 && position < (comments.size() + 4)) {
            // position从4开始是评论数据
            return TYPE_COMMENT;
        }
        return TYPE_FOOTER;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VoteViewHolder) {
            VoteViewHolder voteViewHolder = (VoteViewHolder) holder;
            if (subjectDetail != null) {
                RecyclerView.LayoutParams layoutParams = null;
                // When there is no vote the row is kept but given zero height, so the fixed
                // positions of the later rows do not shift.
                if (subjectDetail.is_vote == 1) {//投票
                    layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = DeviceTool.dp2px(10);
                    layoutParams.rightMargin = DeviceTool.dp2px(10);
                    layoutParams.bottomMargin = DeviceTool.dp2px(21);
                    layoutParams.topMargin = DeviceTool.dp2px(20);
                    voteViewHolder.voteView.setSubjectId(subjectId);
                    voteViewHolder.voteView.setVoteTitle(subjectDetail.vote_title);
                    voteViewHolder.voteView.setVotedType(subjectDetail.voted_type);
                    voteViewHolder.voteView.setVoteSate(subjectDetail.has_vote, voteBound);
                    voteViewHolder.voteView.setOptionOneName(subjectDetail.vote_ans1);
                    voteViewHolder.voteView.setOptionTwoName(subjectDetail.vote_ans2);
                    voteViewHolder.voteView.setAgreeRedNum(subjectDetail.ans1_stat);
                    voteViewHolder.voteView.setAgreeBlueNum(subjectDetail.ans2_stat);
                    voteViewHolder.voteView.setOneIcon(subjectDetail.vote_icon1);
                    voteViewHolder.voteView.setTwoIcon(subjectDetail.vote_icon2);
                } else {
                    layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0);
                }
                // Set after the setters above so the first bind's setVoteSate call saw false.
                voteBound = true;
                voteViewHolder.voteView.setLayoutParams(layoutParams);

            }
        } else if (holder instanceof SubjectHeadViewHolder) {
            SubjectHeadViewHolder headViewHolder = (SubjectHeadViewHolder) holder;
            if (subjectDetail != null) {
                // Scales the picture to screen width while keeping its aspect ratio, e.g. a
                // 750x500 image on a 1080-pixel screen gives scale 0.694 and height 720.
                float scale = (float) subjectDetail.width / DeviceTool.getScreenWidth();
                int destHeight = (int) (subjectDetail.height / scale);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, destHeight);
                headViewHolder.picView.setLayoutParams(layoutParams);
                if (!TextUtils.isEmpty(subjectDetail.picture_url)) {
                    headViewHolder.picView.setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(context, subjectDetail.picture_url, headViewHolder.picView,
                            R.drawable.zaker_default_image);
                } else {
                    headViewHolder.picView.setVisibility(View.GONE);
                }
                // The string begins with the lead_text resource; the span colors only characters 0
                // to 3 of the combined text.
                String lead = DeviceTool.getStringById(R.string.lead_text) + subjectDetail.sub_desc;
                SpannableStringBuilder style = new SpannableStringBuilder(lead);
                style.setSpan(new ForegroundColorSpan(DeviceTool.getColorById(R.color.lead_text_color)), 0,
                        4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                headViewHolder.leadText.setText(style);
            }
        } else if (holder instanceof RelativeArticleViewHolder) {
            RelativeArticleViewHolder viewHolder = (RelativeArticleViewHolder) holder;
            RecyclerView.LayoutParams layoutParams = null;
            // A null or empty feed_list collapses the row to zero height instead of removing it.
            if (subjectDetail != null && subjectDetail.feed_list != null) {
                if (subjectDetail.feed_list.size() <= 0) {
                    layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0);
                } else {
                    layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT);
                    // Holders are reused, so old article views are cleared first; without this
                    // each bind would append a second copy of the list.
                    viewHolder.similarLayout.removeAllViews();
                    for (int i = 0; i < subjectDetail.feed_list.size(); i++) {
                        final FeedSubjectDetail.Article article = subjectDetail.feed_list.get(i);
                        // Inflated with no parent, so the XML root's layout params are not applied
                        // and addView gives it the LinearLayout defaults.
                        View view = mInflater.inflate(R.layout.feed_subject_item_similar_item, null);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
                        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                        TextView timeView = (TextView) view.findViewById(R.id.tv_source);
                        TextView recommendCommentNum = (TextView) view.findViewById(R.id.tv_recommend_comment_num);
                        // show_type 7 and 9 take the play-icon branch, show browse counts instead
                        // of comment counts, and open VideoDetailsActivity on click.
                        if (article.show_type != 7 && article.show_type != 9) {
                            view.findViewById(R.id.iv_play).setVisibility(View.GONE);
                            view.findViewById(R.id.tv_play_time).setVisibility(View.GONE);
                            if (article.comment_number == 0) {
                                recommendCommentNum.setVisibility(View.GONE);
                            } else {
                                recommendCommentNum.setVisibility(View.VISIBLE);
                                // Count followed by the feed_comment_num suffix, e.g. 12 becomes
                                // "12" plus that string; a zero count hides the view.
                                recommendCommentNum.setText("" + article.comment_number
                                        + DeviceTool.getStringById(R.string.feed_comment_num));
                            }
                        } else {
                            view.findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
                            TextView tvPlayTime = (TextView) view.findViewById(R.id.tv_play_time);
                            tvPlayTime.setVisibility(View.VISIBLE);
                            tvPlayTime.setText(article.time);

                            if (article.browse_number == 0) {
                                recommendCommentNum.setVisibility(View.GONE);
                            } else {
                                recommendCommentNum.setVisibility(View.VISIBLE);
                                recommendCommentNum.setText("" + article.browse_number
                                        + view.getContext().getResources().getString(R.string.paly_num));// 播放量
                            }
                        }
                        if (article.image_info != null && article.image_info.size() > 0) {
                            ImageUtils.loadImage(context, article.image_info.get(0).full_image_url, imageView,
                                    R.drawable.zaker_default_image);
                        } else {
                            imageView.setImageResource(R.drawable.zaker_default_image);
                        }
                        // The clicked flag is set by the click handler below, so titles of opened
                        // articles get the other color on the next bind.
                        if (article.clicked) {
                            titleView.setTextColor(-5526613);
                        } else {
                            titleView.setTextColor(-15066598);
                        }
                        titleView.setText(article.feed_title);
                        timeView.setVisibility(TextUtils.isEmpty("" + article.create_time) ? View.GONE
                                : View.VISIBLE);
                        timeView.setText(formatTime(article.create_time));
                        // Despite its id, this view shows tag_new in the red tag color and is
                        // hidden when tag_new is empty.
                        TextView tvTag = (TextView) view.findViewById(R.id.tv_time);
                        tvTag.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(article.tag_new)) {
                            tvTag.setTextColor(ResourceUtils
                                    .getColorById(context, R.color.tag_text_red));
                            tvTag.setText(article.tag_new);
                        } else {
                            tvTag.setVisibility(View.GONE);
                        }
                        // The click handler reads the article back from the view's tag and casts
                        // it only after an instanceof check.
                        view.setTag(article);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                Object tag = v.getTag();
                                if (null != tag && tag instanceof FeedSubjectDetail.Article) {
                                    FeedSubjectDetail.Article articleTmp = (FeedSubjectDetail.Article) tag;
                                    if (articleTmp.show_type != 7 && articleTmp.show_type != 9) {
                                        // Non-video articles open ZakerDetailsActivity with the
                                        // feed id, a fixed title and from-type 6.
                                        Intent intent = new Intent(context, ZakerDetailsActivity.class);
                                        intent.putExtra("feeddetail_feed_id",
                                                articleTmp.feed_id);
                                        intent.putExtra("feeddetail_title", "晴天资讯");
                                        intent.putExtra("feeddetail_from_type", 6);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, VideoDetailsActivity.class);
                                        // Video articles pass id, title, rec_json, from-type, feed
                                        // url and video height and width, so the video screen can
                                        // size itself before loading.
                                        Bundle extras = new Bundle(5);
                                        extras.clear();
                                        extras.putLong("feeddetail_feed_id", articleTmp.feed_id);
                                        extras.putString("feeddetail_title", "晴天资讯");
                                        extras.putString("feeddetail_rec_json", articleTmp.rec_json);
                                        extras.putInt("feeddetail_from_type", 6);
                                        extras.putString("feeddetail_feed_url",
                                                articleTmp.full_feed_url);
                                        extras.putInt("feeddetail_height",
                                                articleTmp.video_h);
                                        extras.putInt("feeddetail_width",
                                                articleTmp.video_w);
                                        intent.putExtras(extras);
                                        context.startActivity(intent);
                                    }
                                    // The flag lives on the shared Article object, so it survives
                                    // rebinding; invalidate only redraws, and the title color
                                    // changes on the next bind.
                                    articleTmp.clicked = true;
                                    v.invalidate();
                                    // Records a statistics event keyed by this subject's id as a
                                    // string.
                                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_TOPIC_DETAIL,
                                            subjectId + "");
                                }
                            }
                        });
                        viewHolder.similarLayout.addView(view);
                    }
                }
            } else {
                layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0);

            }
            // Applied to the whole row so the zero-height cases above hide everything, including
            // the header text.
            viewHolder.itemView.setLayoutParams(layoutParams);
        } else if (holder instanceof CommentHeaderViewHolder) {
            CommentHeaderViewHolder commentHeaderViewHolder = (CommentHeaderViewHolder) holder;
            // With no comments loaded the header shows the sofa prompt, the comment_area title and
            // no count; the prompt's button starts a new comment.
            if (comments.size() == 0) {
                commentHeaderViewHolder.robSofaLayout.setVisibility(View.VISIBLE);
                commentHeaderViewHolder.titleText.setText(R.string.comment_area);
                commentHeaderViewHolder.commentNumText.setText("");
                commentHeaderViewHolder.sofaButton.setOnClickListener(sofaClickListener);
            } else {
                commentHeaderViewHolder.robSofaLayout.setVisibility(View.GONE);
                commentHeaderViewHolder.titleText.setText(R.string.area_comment);
                // With comments it hides the prompt and shows the total, e.g. "(37)", which can
                // exceed the loaded count.
                commentHeaderViewHolder.commentNumText.setText("(" + commentCount + ")");
            }
        } else if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            int commentTopPositon = 4;
            // Comments start after the four fixed rows, e.g. position 6 reads comments[2].
            int commentPosition = position - commentTopPositon;
            SubjectComment.Comment comment = comments.get(commentPosition);
            if (comment != null) {
                commentViewHolder.commentView.setVisibility(View.VISIBLE);
                commentViewHolder.commentView.setComment(comment);
            } else {
                commentViewHolder.commentView.setVisibility(View.GONE);
            }
        } else {
            // Acts on the footerView field, the view of the most recently created
            // FooterViewHolder, not on holder; the footer stays hidden while no comments are
            // loaded.
            footerView.setVisibility(comments == null || comments.size() <= 0 ? View.GONE : View.VISIBLE);
            footerView.refreshStatus(mFooterStatus);
        }
    }

    /**
     * Comment and footer rows are built in code; the other types are inflated against parent
     * without attaching.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.feed_subject_head, parent, false);
            return new SubjectHeadViewHolder(view);
        } else if (viewType == TYPE_VOTE) {
            View view = mInflater.inflate(R.layout.feed_subject_vote_item, parent, false);
            return new VoteViewHolder(view);
        } else if (viewType == TYPE_RELATIVE_ARTICLE) {
            View view = mInflater.inflate(R.layout.details_item_similar, parent, false);
            return new RelativeArticleViewHolder(view);
        } else if (viewType == TYPE_COMMENT_HEADER) {
            View view = mInflater.inflate(R.layout.details_item_comment_header, parent, false);
            return new CommentHeaderViewHolder(view);
        } else if (viewType == TYPE_COMMENT) {
            CommentView v = new CommentView( context );
            return new CommentViewHolder(v);
        } else {
            return new FooterViewHolder(new CommentFooterView(context));
        }
    }

    /**
     * Updates the footer at once if it exists, then rebinds every row so the footer bind also
     * applies the new status.
     */
    public void refreshFooterStatus(int status) {
        mFooterStatus = status;
        if (footerView != null) {
            footerView.refreshStatus(mFooterStatus);
        }
        notifyDataSetChanged();
    }

    /**
     * Only comment holders created after this call receive the new listener.
     */
    public void setOnReplyCommentListener(LiveViewReplyCommentView.OnReplyCommentListener onReplyCommentListener) {
        replyCommentListener = onReplyCommentListener;
    }

    /**
     * Must be called when the screen ends, or the default EventBus keeps delivering events to this
     * adapter.
     */
    public void unRegister() {
        EventBus.getDefault().unregister(this);
    }

    class VoteViewHolder extends RecyclerView.ViewHolder {
        private VoteView voteView;

        public VoteViewHolder(View itemView) {
            super(itemView);
            voteView = (VoteView) itemView.findViewById(R.id.vote_view);
        }
    }

    class SubjectHeadViewHolder extends RecyclerView.ViewHolder {
        private final ImageView picView;
        private TextView leadText;

        public SubjectHeadViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_subject_pic);
            leadText = (TextView) itemView.findViewById(R.id.tv_subject_lead);
        }
    }

    /**
     * Row holder for related articles; its header text is always set to relative_feed, and the
     * article views are added at bind time.
     */
    class RelativeArticleViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private LinearLayout similarLayout;
        private RelativeLayout headerLayout;

        public RelativeArticleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            similarLayout = (LinearLayout) itemView.findViewById(R.id.ll_similar_recommend_layout);
            similarLayout.setVisibility(View.VISIBLE);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_header);
            headerLayout.setVisibility(View.VISIBLE);
            TextView headText = (TextView) itemView.findViewById(R.id.tv_relative_feed);
            headText.setText(R.string.relative_feed);
        }
    }

    /**
     * Runs on the main thread; it updates every article with a matching feed_id and then rebinds
     * row 2, where only non-video articles display comment_number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void updateCommentCount(
            UpdateCommentCountEvent countEvent) {
        if (null != countEvent) {
            Iterator<FeedSubjectDetail.Article> iterator = articles.iterator();
            while (iterator.hasNext()) {
                FeedSubjectDetail.Article article = iterator.next();
                if (article.feed_id == countEvent.feedID) {
                    article.comment_number = countEvent.count;
                }
            }
            notifyItemChanged(2);
        }
    }

    /**
     * A null subject is ignored; otherwise it replaces the current subject, appends its articles
     * to the articles list, and rebinds everything.
     */
    public void upData(FeedSubjectDetail subject) {
        if (subject != null) {
            subjectDetail = subject;
            if (subjectDetail.feed_list != null) {
                articles.addAll(subjectDetail.feed_list);
            }
            notifyDataSetChanged();
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private CommentView commentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentView = (CommentView) itemView;
            // Captures the listener as it is now; later setOnReplyCommentListener calls do not
            // reach this view.
            commentView.setOnReplyCommentListener(replyCommentListener);
        }
    }

    /**
     * Building this holder has a side effect: it stores its view in the adapter's footerView field
     * and configures it once.
     */
    protected class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = (CommentFooterView) itemView;
            // Starts hidden; onBindViewHolder shows it only once comments exist.
            footerView.setFooterViewHeight(44);
            footerView.setVisibility(View.GONE);
            footerView.showLoadingProgress(false);
            footerView.showArrow(false);
            footerView.setLoadingText(DeviceTool.getStringById(R.string.upglide_load_more_comment));
            footerView.setNoMoreText(DeviceTool.getStringById(R.string.no_more_comment_1));
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks load the next page only when the footer allows it, and the cast
                    // requires context to be a FeedSubjectDetailActivity.
                    if (footerView.canLoadMore()) {
                        ((FeedSubjectDetailActivity) context).requestCommentList();
                    }
                }
            });
        }
    }

    /**
     * Holder for the comment section header, with a white background and the subject-specific sofa
     * button style.
     */
    class CommentHeaderViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout robSofaLayout;
        private TextView commentNumText;
        private TextView titleText;
        private TextView sofaButton;

        public CommentHeaderViewHolder(View itemView) {
            super(itemView);
            robSofaLayout = (FrameLayout) itemView.findViewById(R.id.v_rob_sofa);
            itemView.findViewById(R.id.fl_background).setBackgroundResource(R.color.white);
            titleText = (TextView) itemView.findViewById(R.id.tv_comment_title);
            commentNumText = (TextView) itemView.findViewById(R.id.tv_comment_num);
            sofaButton = (TextView) itemView.findViewById(R.id.tv_sofa);
            sofaButton.setBackgroundResource(R.drawable.button_bg_sofa_subject_selector);
        }
    }

    /**
     * A null list is ignored entirely, keeping the old total; page 0 replaces the loaded comments
     * and later pages append. With a total of 32 and pages of 15, 15 and 2, the status goes 3, 3,
     * then 4 because the last page is shorter than 15; with a total of 30 it turns 4 after the
     * second page because 30 loaded equals the total.
     */
    public void updataCommentList(ArrayList<SubjectComment.Comment> commentList, int totalNum, int pageNum) {
        if (null == commentList) {
            return;
        }
        this.commentCount = totalNum;
        if (pageNum == 0) {
            comments.clear();
        }
        comments.addAll(commentList);
        if (commentList.size() < 15 || comments.size() == totalNum) {
            refreshFooterStatus(4);
        } else {
            refreshFooterStatus(3);
        }
    }

    /**
     * On the sofa button it asks the activity to start a new comment with no target; a view with
     * id riv_item_face instead opens the user center for the Comment in that view's tag.
     */
    private View.OnClickListener sofaClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (v.getId() == R.id.tv_sofa) {
                ((FeedSubjectDetailActivity) context).startComment(null, 0L);
            } else if (v.getId() == R.id.riv_item_face) {
                SubjectComment.Comment comment = (SubjectComment.Comment) v.getTag();
                AccountProvider.getInstance().openUserCenterActivity(context, comment.sns_id);
            }
        }
    };

}
