/*
 * Shows a two-sided vote topic with its comment thread and a comment composer. initView builds the
 * list with a vote header, initData reads the launching intent and starts the first pull refresh,
 * and that refresh loads the topic through loadTopic, then pages comments through loadComments
 * into onCommentsLoaded. Vote data loads separately through loadVote and bindVoteInfo, and a vote
 * sent by doVote reloads it with an animation. The composer state (images, atInfos and the two
 * text fields) is shared with sendComment, which uploads the selected images off the main thread
 * before postComment sends the text. The paging fields are written when a request is issued and
 * read again when its response arrives.
 */
package com.dradenix.forum.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.Constants;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.forum.view.AutoHeightLayout;
import com.dradenix.forum.view.VoteView;
import com.dradenix.http.mqn.CommentPraiseRequest;
import com.dradenix.http.mqn.CommentRequest;
import com.dradenix.http.mqn.DeleteCommentRequest;
import com.dradenix.http.mqn.GetHostCommentRequest;
import com.dradenix.http.mqn.GetImageCommentRequest;
import com.dradenix.http.mqn.GetTopicVoteRequest;
import com.dradenix.http.mqn.NewCommentRequest;
import com.dradenix.http.mqn.TopicRequest;
import com.dradenix.http.mqn.VoteRequest;
import com.dradenix.http.mqn.entity.Topic;
import com.dradenix.http.mqn.entity.TopicComment;
import com.dradenix.http.mqn.entity.TopicCommentList;
import com.dradenix.http.mqn.entity.TopicNewComment;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.http.mqn.entity.TopicVote;
import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.mjweather.library.AndroidBug5497Workaround;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.toast.ToastUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.TextUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every view wired in initEvent and as the long-click listener of
 * the comment list. onClick tells the views apart by their id.
 */
public class VoteTopicActivity extends ForumBaseActivity implements AdapterView.OnItemLongClickListener {

    /**
     * Request code for the friend picker. onActivityResult reads nickName and snsId from its
     * result.
     */
    public static final int AT_FRIEND = 677;
    public static final int SELECT_IMAGE = 678;
    /**
     * Left at the default 0, so it matches case 0 of show(), the emotion panel, while
     * FUNC_CHILD_VIEW_IMAGE matches case 1, the image panel.
     */
    public static int FUNC_CHILD_VIEW_EMOTICON;
    public static int FUNC_CHILD_VIEW_IMAGE = 1;

    private RoundCornerImageView faceImage;
    private RelativeLayout voteResultBar;
    private TextView emptyInfoText;
    private TextView loadingInfoText;
    private TextView loadingText;
    private TextView topicTitle;
    private TextView imageCountText;
    private TextView contentText;
    private FrameLayout loadingView;
    private ImageView voteImage;
    private ImageView agreeButton;
    private TextView voteNumText;
    private ImageView notAgreeButton;
    private TextView notAgreeText;
    private LinearLayout commonVoteLayout;
    private LinearLayout agreeLayout;
    private LinearLayout notAgreeLayout;
    private TextView agreePercentText;
    private TextView notAgreePercentText;
    private TextView agreeText;
    private VoteView voteView;
    private TextView allCommentText;
    /**
     * Set by a successful loadTopic and null until then. refreshHeader, the avatar click, the
     * long-click menus and deleteComment read it.
     */
    protected Topic mTopic;
    private LinearLayout imageLayout;
    private FrameLayout footFuncLayout;
    private RelativeLayout emotionLayout;
    /**
     * needScrollToSeat and seatPosition are set by initData when the intent carries page_no and
     * page_seat. The first onCommentsLoaded scrolls to seatPosition and clears the flag.
     */
    private boolean needScrollToSeat;
    private int seatPosition;
    private int commentCount;
    private ListView listView;
    protected LinearLayout mVoteHeaderView;
    private LinearLayout emptyAddImageLayout;
    private LinearLayout currentImageLayout;
    private ImageView emptyAddImageButton;
    private GridView imageGrid;
    private ImageAdapter imageAdapter;
    private CommentAdapter mCommentAdapter;
    public final static String INPUT_CONTENT = "input_content";
    public final static String INPUT_IMAGE_LIST = "input_image_list";
    public final static String INPUT_TOPIC_ID = "input_topic_id";
    /**
     * Taken from the intent's data URI or its extras, and sent with every topic, vote, comment and
     * report request.
     */
    protected String topicId = "";
    /**
     * Comments per page, sent as page_length. It also drives totalPages, the floor numbers and the
     * mode 1 end-of-list test.
     */
    private int pageSize = 20;
    /**
     * Backing list of mCommentAdapter. onCommentsLoaded adds to either end, deleteComment removes
     * from it, and onItemLongClick indexes it by item id.
     */
    private ArrayList<TopicComment> comments = new ArrayList<TopicComment>();
    private EmotionFragment emotionFragment;
    /**
     * True from loadComments until a response or a failure arrives. The scroll listener checks it
     * so that it does not start a second page load while one is pending.
     */
    private boolean loadingComments;
    private PullToFreshContainer pullContainer;
    /**
     * Set in onDestroy. Async callbacks check it before touching views.
     */
    private boolean destroyed = false;
    private int bottomLoadCount;
    /**
     * The page of the most recent loadComments call. onCommentsLoaded and filterDeletedComments
     * read it when the reply arrives, so the values they use come from the latest request.
     */
    private int requestPage;
    public static final String COME_FROM_FAV = "come_from_fav";
    /**
     * Start of the current visible period. onPause reports the time elapsed since then.
     */
    private long resumeTime;
    private Drawable noCommentDrawable;
    private Drawable noMoreCommentDrawable;
    /**
     * Latest vote response. Only the first entry of its list is read.
     */
    protected TopicVote mTopicVote;

    /**
     * 1 pages from page 1 toward totalPages at the bottom and back toward page 1 at the top. 2
     * does the reverse. initView switches the initial 1 to 2.
     */
    private int listMode = 1;
    /**
     * topPage and bottomPage are the pages at the top and bottom of the loaded range. loadComments
     * steps away from them, and onCommentsLoaded moves them to the page that arrived. totalPages
     * starts at 1 and is recomputed from each response's comment_count.
     */
    private int topPage = 1;
    private int bottomPage = 1;
    private int totalPages = 1;
    /**
     * Set once paging reaches its end. It blocks further loads from onScroll and hides
     * loadingText.
     */
    private boolean noMoreComments;
    /**
     * Selects the comment source in loadComments: 1 loads the default list, 2 the topic author's
     * comments, 3 and 4 image comments with own_type 2 and 1.
     */
    private int requestMode = 1;

    /**
     * Sent as type with the topic request. It is 2 by default, 1 when the COME_FROM_FAV extra is
     * present, and 3 when square_id is present.
     */
    private int commentType = 2;
    /**
     * Decides what a pull refresh does: while false it reloads the topic, afterwards it loads
     * comments.
     */
    protected boolean mTopicInfoLoadSuccess;
    /**
     * Set when the activity was opened with a data URI. Back then shows the invite dialog instead
     * of returning a result.
     */
    private boolean fromUri;
    private boolean fromSquare;
    /**
     * Set by loadComments for a top load in mode 1 when topPage is already 1. onCommentsLoaded
     * then clears the list and restarts bottom paging.
     */
    private boolean refreshFromFirstPage;
    private String squareId;

    private ImageButton emoticonButton;
    private ImageButton atButton;
    private AutoHeightLayout autoHeightLayout;
    private Button sendButton;
    private Button shortTextSendButton;
    private ImageView photoButton;
    private ImageView photoAfterClickButton;
    private RelativeLayout replyBar;
    private TextView replyText;
    private ImageButton replyCancelButton;
    private ImageView returnTopButton;
    private RelativeLayout emptyLayout;
    private Dialog menuDialog;
    /**
     * When true, the next pull refresh loads comments with force, which clears the list before
     * merging.
     */
    private boolean needReload;
    private String inputContent;
    /**
     * Side length of each square image cell, computed in initWindow from the screen width.
     */
    private int imageWidth;
    /**
     * Composer images: the selected entries, plus one add entry kept last while fewer than
     * picNumLimit are selected. countSelectedImages counts only the type 0 entries.
     */
    private ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
    /**
     * Friends inserted with @. postComment turns them into the content format and sids, and the
     * text watcher passes them to checkTextContent.
     */
    private ArrayList<AtInfo> atInfos = new ArrayList<AtInfo>();
    /**
     * Delivers message 100, which opens reply mode after a delay.
     */
    private TopicHandler handler = null;

    public TextView mComment_num;
    /**
     * mEditContent0 is the collapsed preview of the draft. mEditContent1 is the editable field
     * whose text is actually sent.
     */
    public TextView mEditContent0;
    public EditText mEditContent1;
    public LinearLayout replyBarAfterClick;
    public LinearLayout replyBarBeforeClick;
    /**
     * Panel last chosen through show(); -1 before any choice.
     */
    public int mChildViewPosition = -1;
    /**
     * Maximum images per comment, enforced by the picker, the result merge and CopyPicTask.
     */
    public int picNumLimit = 3;

    /**
     * Request code of the image viewer. Its RESULT_CANCELED reply carries the remaining image
     * list.
     */
    public static final int DEL_IMAGE = 679;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // From 4.4 on, the status bar is made translucent. From API 21 the flag that lets the
        // window draw bar backgrounds is cleared first.
        if(DeviceTool.isSDKHigh4_4()){
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * A back press while the emotion or image panel is shown only closes the panel and consumes
     * the event. The screen stays open and onKeyDown does not see that press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(autoHeightLayout.isShow()){
                autoHeightLayout.hideAutoView();
                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                return true;
            }
        }

        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Votes on the first vote entry: true sends 1 and false sends 2, the same values bindVoteInfo
     * reads back from vote_type. A success reloads the vote with animation; a failure is silent.
     * Without loaded vote data no request is made.
     */
    protected void doVote(final boolean result) {
        if (mTopicVote == null || mTopicVote.list == null || mTopicVote.list.size() == 0) return;

        VoteRequest req = new VoteRequest(mTopicVote.list.get(0).id, mTopicVote.list.get(0).topic_id, result ? 1 : 2);
        req.execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
            }

            @Override
            protected void onSuccess(MJBaseRespRc response) {
                loadVote(true);
            }
        });
    }

    /**
     * Switches the footer panel: 0 shows the emotion layout and fragment, and 1 shows the image
     * layout. Any other value is only recorded in mChildViewPosition.
     */
    public void show(int position) {
        mChildViewPosition = position;
        switch (mChildViewPosition) {
            case 0:
                emotionLayout.setVisibility(View.VISIBLE);
                emotionFragment.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                break;
            case 1:
                emotionLayout.setVisibility(View.GONE);
                emotionFragment.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Everything runs in one try block. An exception, such as a non-numeric page_no, silently
     * skips the remaining steps, including loadVote and the first refresh.
     */
    @Override
    protected void initData() {
        try {
            Intent data = getIntent();
            // A data URI supplies the topic id through its topic_id query parameter and resets the
            // composer to the single add entry.
            if (data.getData() != null) {
                fromUri = true;
                Uri uri = data.getData();
                topicId = uri.getQueryParameter("topic_id");
                images.clear();
                images.add(new ImageInfo(1));
                refreshImageSelection();
                imageAdapter.notifyDataSetChanged();
            }

            // A topic_id extra replaces any id from the URI. It also restores the draft text and
            // images that finishWithResult handed back to the caller.
            if (getIntent() != null && getIntent().getStringExtra("topic_id") != null) {
                topicId = getIntent().getStringExtra("topic_id");
                inputContent = getIntent().getStringExtra(INPUT_CONTENT);

                if (getIntent().getSerializableExtra(INPUT_IMAGE_LIST) != null) {
                    images = (ArrayList<ImageInfo>) getIntent().getSerializableExtra(INPUT_IMAGE_LIST);
                    // The restored list can be empty, so the add entry is appended to keep a slot
                    // for picking images.
                    if (images.size() == 0) {
                        images.add(new ImageInfo(1));
                    }
                    refreshImageSelection();
                    imageAdapter.setImageList(images);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    images = new ArrayList<ImageInfo>();
                    images.add(new ImageInfo(1));
                    refreshImageSelection();
                    imageAdapter.setImageList(images);
                    imageAdapter.notifyDataSetChanged();
                }
                // Opens at a given page and row. A page_no of 4 gives topPage 5 and bottomPage 4,
                // and seatPosition is applied after the first comments load.
                if (getIntent().getStringExtra("page_no") != null && getIntent().getStringExtra("page_seat") != null) {
                    needScrollToSeat = true;
                    topPage = Integer.parseInt(getIntent().getStringExtra("page_no")) + 1;
                    mCommentAdapter.setTopPage(topPage);
                    bottomPage = Integer.parseInt(getIntent().getStringExtra("page_no"));
                    seatPosition = Integer.parseInt(getIntent().getStringExtra("page_seat"));
                }
                // Prefills a reply. The comment id goes into the reply bar's tag as a Long, which
                // the send branch of onClick casts back.
                if (getIntent().getStringExtra("comment_id") != null && getIntent().getStringExtra("from_name") != null) {
                    replyBar.setVisibility(View.VISIBLE);
                    replyBar.setTag(Long.parseLong(getIntent().getStringExtra("comment_id")));
                    replyText.setText(ResUtil.getStringById(R.string.reply) + getIntent().getStringExtra("from_name") + "：");
                }

                if (getIntent().getStringExtra(COME_FROM_FAV) != null) {
                    commentType = 1;
                }
                if (getIntent().getStringExtra("square_id") != null) {
                    squareId = getIntent().getStringExtra("square_id");
                    commentType = 3;
                    fromSquare = true;
                }
                // A restored draft fills both the preview and the editor and hides the comment
                // counter.
                if (!TextUtils.isEmpty(inputContent)) {
                    mComment_num.setVisibility(View.GONE);
                    mEditContent0.setText(TextUtil.getEmojiText(inputContent));
                    mEditContent1.setText(TextUtil.getEmojiText(inputContent));
                }
            }
            // The vote loads independently of the pull refresh, and neither waits for the other.
            loadVote(false);
            listView.setAdapter(mCommentAdapter);
            // the first load of the topic and its comments, as a pull starts it
            pullContainer.doRefresh();
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the vote for topicId and stores it in mTopicVote before binding. An empty list
     * leaves the header unchanged. need_anim is passed through to choose between the animated and
     * the immediate result bar.
     */
    protected void loadVote(boolean need_anim) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("topic_id", topicId);
        GetTopicVoteRequest request = new GetTopicVoteRequest(params);
        request.execute(new MJHttpCallback<TopicVote>() {
            @Override
            protected void onSuccess(TopicVote response) {

                mTopicVote = response;

                if (mTopicVote != null && mTopicVote.list != null && mTopicVote.list.size() != 0) {
                    bindVoteInfo(need_anim);
                }

            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    /**
     * Fills the header texts and the split bar from the first vote entry. It requires
     * mTopicVote.list to hold at least one entry, which loadVote and animateVoteResult rely on as
     * well.
     */
    private void bindVoteInfo(boolean need_anim) {

        agreePercentText.setText(mTopicVote.list.get(0).red_percent + "%");
        notAgreePercentText.setText(mTopicVote.list.get(0).blue_percent + "%");
        agreeText.setText(mTopicVote.list.get(0).red_name);
        notAgreeText.setText(mTopicVote.list.get(0).blue_name);
        voteNumText.setText(ResUtil.getStringById(R.string.total_have) + mTopicVote.list.get(0).total_count + ResUtil.getStringById(R.string.people_join));
        topicTitle.setText(mTopicVote.list.get(0).ask_name);


        // With no votes the bar is split evenly. Otherwise the agree share is red_count over
        // total_count, so 30 of 40 gives 0.75.
        if (mTopicVote.list.get(0).total_count == 0) {
            voteView.setPercent(0.5f);
        } else {
            voteView.setPercent(((float) mTopicVote.list.get(0).red_count) / mTopicVote.list.get(0).total_count);
        }


        // After voting, the result bar takes the remaining space with weight 1, either animated or
        // at once. Before voting it is invisible at a fixed 92 dp with weight 0, which is the
        // width animateVoteResult starts from.
        if (mTopicVote.list.get(0).is_vote) {
            voteResultBar.setVisibility(View.VISIBLE);
            if (need_anim) {
                animateVoteResult();
            } else {

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) voteResultBar.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
                voteResultBar.requestLayout();
            }
        } else {
            voteResultBar.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) voteResultBar.getLayoutParams();
            lp.width = (int) (92 * ResUtil.getDensity());
            lp.weight = 0;
            voteResultBar.requestLayout();
        }


        // Highlights the side the user chose. Other vote_type values leave both button images as
        // they are.
        if (mTopicVote.list.get(0).vote_type == 1) {
            agreeButton.setImageResource(R.drawable.topic_agree_select);
            notAgreeButton.setImageResource(R.drawable.topic_not_agree);
        } else if (mTopicVote.list.get(0).vote_type == 2) {
            notAgreeButton.setImageResource(R.drawable.topic_not_agree_select);
            agreeButton.setImageResource(R.drawable.topic_agree);
        }
    }

    /**
     * Wires the listeners. Every view given this as its click listener ends up in onClick.
     */
    @Override
    protected void initEvent() {
        photoAfterClickButton.setOnClickListener(this);

        agreeButton.setOnClickListener(this);
        notAgreeButton.setOnClickListener(this);
        emptyAddImageButton.setOnClickListener(this);

        listView.setOnItemLongClickListener(this);

        emoticonButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        shortTextSendButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        replyCancelButton.setOnClickListener(this);
        returnTopButton.setOnClickListener(this);

        mEditContent0.setOnClickListener(this);
        mComment_num.setOnClickListener(this);
        faceImage.setOnClickListener(this);

        // Runs once after the first layout to hide the expanded reply bar, then removes itself so
        // that later layouts do not hide it again.
        mEditContent0.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                replyBarAfterClick.setVisibility(View.GONE);
                mEditContent0.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        pullContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onRefreshComplete() {
            }

            @Override
            public void onContainerRefresh() {
                // Until the topic has loaded, a pull loads the topic, and loadTopic then loads
                // comments itself. After that a pull loads the next top page, forced once when
                // needReload is set.
                if (mTopicInfoLoadSuccess) {
                    if (needReload) {
                        needReload = false;
                        loadComments(true, true);
                    } else {
                        loadComments(true, false);
                    }
                } else {
                    needReload = false;
                    loadTopic();
                }
            }

        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Recomputed in every onScroll and read when the scroll state changes.
            private boolean atBottom;

            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
                // Starting a drag hides an open panel and restores the emotion icon.
                if (state == SCROLL_STATE_TOUCH_SCROLL && autoHeightLayout.isShow()) {
                    autoHeightLayout.hideAutoView();
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                }
                // When the list comes to rest or flings while at the bottom, another bottom page
                // is requested, unless one is already pending.
                if ((state == SCROLL_STATE_IDLE || state == SCROLL_STATE_FLING) && atBottom && !loadingComments) {
                    loadComments(false, false);
                }
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While comments exist, reaching the last row starts a bottom load, unless a load
                // is pending or the end has been reached. The header and footer rows count in
                // totalItemCount.
                if (comments.size() > 0) {
                    if (0 != totalItemCount && firstVisibleItem + visibleItemCount >= totalItemCount && !loadingComments && !noMoreComments) {
                        loadComments(false, false);
                    }
                }

                // The back-to-top button appears once the first visible row is past row 10.
                if (firstVisibleItem > 10) {
                    returnTopButton.setVisibility(View.VISIBLE);
                    // fade the button in while the first item past the threshold scrolls away
                    if (firstVisibleItem == 11) {
                        // Example: row 11 scrolled up by 30 of its 60 px gives percent 0.5 and
                        // alpha 127. The ratio is capped at 1.
                        View firstVisibleItemView = v.getChildAt(0);
                        float percent = (float) Math.abs(firstVisibleItemView.getTop()) / (float) firstVisibleItemView.getHeight();
                        percent = Math.min(percent, 1);
                        int alpha = (int) (percent * 255);
                        returnTopButton.getDrawable().setAlpha(alpha);
                    } else {
                        returnTopButton.getDrawable().setAlpha(255);
                    }
                } else {
                    returnTopButton.setVisibility(View.GONE);
                }


                // atBottom needs the last row to be visible with its bottom edge inside the list's
                // height, not merely partly shown.
                if (v.getLastVisiblePosition() == totalItemCount - 1) {
                    if (v.getChildAt(visibleItemCount - 1) != null && v.getChildAt(visibleItemCount - 1).getBottom() <= listView.getHeight()) {
                        atBottom = true;
                    } else {
                        atBottom = false;
                    }
                } else {
                    atBottom = false;
                }

            }
        });

        // Row callbacks: the avatar opens the author's page, delete asks for confirmation first,
        // praise calls praiseComment, reply opens reply mode for a logged-in user, and image taps
        // open ForumPictureActivity.
        mCommentAdapter.setCommentAdapterListener(new CommentAdapter.CommentAdapterListener() {

            @Override
            public void onFaceClickListener(TopicComment cmt) {
                ForumUtil.goHome(VoteTopicActivity.this, cmt.sns_id);
            }

            @Override
            public void onCommentDeleteListener(TopicComment cmt) {
                confirmDeleteComment(cmt.id);
            }

            @Override
            public void onCommentPraiseListener(TopicComment cmt) {
                praiseComment(cmt);
            }

            @Override
            public void onReplyClickListener(TopicComment cmt) {
                EventManager.getInstance().notifEvent(EVENT_TAG.BTN_REPLY_CMT);

                try {
                    if (ForumUtil.isSnsLogin()) {
                        // The reply target id travels in the reply bar's tag until the comment is
                        // sent.
                        replyBar.setVisibility(View.VISIBLE);
                        replyBar.setTag(cmt.id);
                        replyText.setText(ResUtil.getStringById(R.string.reply) + cmt.nick + "：");
                        setReplyMode(true);
                    } else {
                        ForumUtil.startLoginUI(VoteTopicActivity.this);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onImageClickListener(TopicComment.CommentImage cmtimage) {
                // A single comment image is identified by comment_image_id. The whole-comment
                // variant below passes comment_id and a come_from marker instead.
                Intent intent = new Intent(VoteTopicActivity.this, ForumPictureActivity.class);
                intent.putExtra("picUrl", cmtimage.path);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("comment_image_id", String.valueOf(cmtimage.id));
                startActivity(intent);
            }

            @Override
            public void onImageClickListener(TopicComment cmt) {
                Intent intent = new Intent(VoteTopicActivity.this, ForumPictureActivity.class);
                intent.putExtra("picUrl", cmt.path);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("come_from", TopicActivity.class.getSimpleName());
                intent.putExtra("comment_id", String.valueOf(cmt.id));
                startActivity(intent);
            }

        });

        mEditContent1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting more than three characters at once passes the remaining text and
                // atInfos to ForumUtil.checkTextContent.
                if (before > 3 && count == 0) {
                    ForumUtil.checkTextContent(s.toString(), atInfos);
                }
                // Under three characters, ignoring emoji and spaces, the short-text button
                // replaces the send button. Both buttons lead to the same branch of onClick, which
                // then shows the too-short toast.
                if (TextUtil.lengthIsLessLimit(TextUtil.getNoEmojiText(s.toString().trim().replace(" ", "")), 3)) {
                    sendButton.setVisibility(View.GONE);
                    shortTextSendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    shortTextSendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        autoHeightLayout.setOnAutoResizeListener(new AutoHeightLayout.OnAutoResizeListener() {
            @Override
            public void OnHideAutoView() {
                // When the panel hides, the draft is copied into the collapsed preview. An empty
                // draft shows the counter and a fixed placeholder text instead.
                setReplyMode(false);
                if (!TextUtils.isEmpty(mEditContent1.getText().toString().trim())) {
                    mComment_num.setVisibility(View.GONE);
                    mEditContent0.setText(mEditContent1.getEditableText());
                } else {
                    mComment_num.setVisibility(View.VISIBLE);
                    mEditContent0.setText("此刻想法");
                }
            }

            @Override
            public void OnSoftPop() {
                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            }

            @Override
            public void OnSoftClose() {
                // If the keyboard closes while the emotion panel stays open, the button switches
                // to the add_words_forum icon.
                if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON && autoHeightLayout.isShow()) {
                    emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                }
            }
        });

        // Grid callbacks: a change in the count refreshes the counter and layout, and the add cell
        // opens the picker.
        imageAdapter.setImageAdapterListener(new ImageAdapter.ImageAdapterListener() {
            @Override
            public void setImageNum() {
                refreshImageSelection();
            }

            @Override
            public void showPhotoDialog() {
                openPhotoPicker();

            }
        });
    }

    /**
     * Sets the layout and the keyboard handling before the views are looked up.
     */
    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_vote_topic);
        if (DeviceTool.isSDKHigh4_4()) {
            // On Android 4.4.4 with the Google input method the window pans for the keyboard.
            // Other setups on 4.4 or later get AndroidBug5497Workaround attached.
            if (android.os.Build.VERSION.RELEASE.equals("4.4.4") && DeviceTool.isGoogleInputMethod(this)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                new AndroidBug5497Workaround(this);
            }
        }

        // Three cells per row after 42 dp of spacing. A 1080 px screen at density 3 gives (1080 -
        // 126) / 3 = 318 px.
        imageWidth = (int) ((DeviceTool.getScreenWidth() - 42 * 1.0f * ResUtil.getDensity()) / 3);

    }

    /**
     * Looks up the views, builds the header and footer of the list, creates both adapters and sets
     * the starting paging mode.
     */
    @Override
    @SuppressLint("NewApi")
    protected void initView() {

        initTitleBar();
        mTitleName.setText(R.string.vote);
        handler = new TopicHandler(this);
        imageLayout = (LinearLayout) findViewById(R.id.ll_image_layout);
        footFuncLayout = (FrameLayout) findViewById(R.id.fl_foot_func);
        emotionLayout = (RelativeLayout) findViewById(R.id.rl_emotion);
        emptyAddImageLayout = (LinearLayout) findViewById(R.id.ll_empty_add_image);
        currentImageLayout = (LinearLayout) findViewById(R.id.ll_current_image_layout);
        emptyAddImageButton = (ImageView) findViewById(R.id.iv_empty_add_image);
        setImageViewSize(emptyAddImageButton, imageWidth, imageWidth);

        imageGrid = (GridView) findViewById(R.id.gv_comment_image);

        // The composer starts with the single add entry. initData may replace the list and then
        // hands the new one to the adapter.
        images.add(new ImageInfo(1));
        imageAdapter = new ImageAdapter(this, images, imageWidth, 2);
        imageGrid.setAdapter(imageAdapter);

        emptyInfoText = (TextView) findViewById(R.id.tv_empty_info);
        // The empty-state text starts at a count of 0.
        emptyInfoText.setText(ResUtil.getStringById(R.string.topic_comment_image_select) + "0" + ResUtil.getStringById(R.string.topic_comment_image_pager));
        imageCountText = (TextView) findViewById(R.id.tv_info);

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);

        listView = (ListView) findViewById(R.id.listview);
        returnTopButton = (ImageView) findViewById(R.id.iv_return_top);
        pullContainer = (PullToFreshContainer) findViewById(R.id.topicpulltofresh);
        // The footer stays hidden until the first comment page arrives.
        loadingView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.topic_detail_loading_view, null);
        loadingView.setVisibility(View.GONE);

        loadingInfoText = (TextView) loadingView.findViewById(R.id.tv_loading_info);
        loadingText = (TextView) loadingView.findViewById(R.id.tv_loadingTv);

        mVoteHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.vote_topic_header, null);

        voteImage = (ImageView) mVoteHeaderView.findViewById(R.id.iv_vote);
        faceImage = (RoundCornerImageView) mVoteHeaderView.findViewById(R.id.riv_face);
        topicTitle = (TextView) mVoteHeaderView.findViewById(R.id.tv_header_topic_title);
        contentText = (TextView) mVoteHeaderView.findViewById(R.id.tv_content);
        voteView = (VoteView) mVoteHeaderView.findViewById(R.id.vv_vote);
        agreeButton = (ImageView) mVoteHeaderView.findViewById(R.id.iv_vote_agree);
        agreeText = (TextView) mVoteHeaderView.findViewById(R.id.tv_vote_agree);
        agreePercentText = (TextView) mVoteHeaderView.findViewById(R.id.tv_vote_agree_percent);
        notAgreePercentText = (TextView) mVoteHeaderView.findViewById(R.id.tv_vote_not_agree_percent);
        voteNumText = (TextView) mVoteHeaderView.findViewById(R.id.tv_vote_num);
        notAgreeButton = (ImageView) mVoteHeaderView.findViewById(R.id.iv_vote_not_agree);
        notAgreeText = (TextView) mVoteHeaderView.findViewById(R.id.tv_vote_not_agree);
        voteResultBar = (RelativeLayout) mVoteHeaderView.findViewById(R.id.rl_vote_result);
        commonVoteLayout = (LinearLayout) mVoteHeaderView.findViewById(R.id.ll_common_vote_layout);
        agreeLayout = (LinearLayout) mVoteHeaderView.findViewById(R.id.ll_vote_agree);
        notAgreeLayout = (LinearLayout) mVoteHeaderView.findViewById(R.id.ll_vote_not_agree);
        allCommentText = (TextView) mVoteHeaderView.findViewById(R.id.tv_all_comment);

        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        // The header takes position 0 and the footer the last one. onItemLongClick therefore
        // indexes comments by item id, not by position.
        listView.addHeaderView(mVoteHeaderView);
        listView.addFooterView(loadingView);

        autoHeightLayout = (AutoHeightLayout) findViewById(R.id.rrl_rize_layout);
        // AutoHeightLayout is given the footer frame as the panel it shows and hides.
        autoHeightLayout.setAutoHeightLayoutView(footFuncLayout);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        replyBarBeforeClick = (LinearLayout) findViewById(R.id.replyBarBeforeClick);
        replyBarAfterClick = (LinearLayout) findViewById(R.id.replyBarAfterClick);
        mEditContent0 = (TextView) findViewById(R.id.edit_comment0);
        mComment_num = (TextView) findViewById(R.id.comment_num);
        mEditContent1 = (EditText) findViewById(R.id.edit_comment1);
        emoticonButton = (ImageButton) findViewById(R.id.emoticonBtn);
        atButton = (ImageButton) findViewById(R.id.atBtn);
        emotionFragment = (EmotionFragment) getSupportFragmentManager().findFragmentById(R.id.emoticonFragment);
        emotionFragment.setmEditComment(mEditContent1);
        sendButton = (Button) findViewById(R.id.sendBtn1);
        shortTextSendButton = (Button) findViewById(R.id.sendBtn0);
        photoButton = (ImageView) findViewById(R.id.iv_photo);
        photoAfterClickButton = (ImageView) findViewById(R.id.iv_photo_after_click);
        replyBar = (RelativeLayout) findViewById(R.id.replyBar);
        replyText = (TextView) findViewById(R.id.replyText);
        replyCancelButton = (ImageButton) findViewById(R.id.replyCancleBtn);

        mCommentAdapter = new CommentAdapter(comments, this);


        listView.setFriction(0.02f);
        // Because listMode starts at 1, this switches to mode 2 and puts both page cursors at
        // totalPages, so paging runs backward from the last page. initData may later move the
        // cursors to a requested page.
        if (listMode == 1) {
            listMode = 2;
            topPage = totalPages;
            bottomPage = totalPages;
        } else if (listMode == 2) {
            listMode = 1;
            topPage = 1;
            bottomPage = 1;
        }
        mCommentAdapter.setType(listMode);
    }

    /**
     * Merges the results of the photo picker, the friend picker and the image viewer into the
     * composer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results arrive under request code 123. Each chosen image is added before the add
        // entry until countSelectedImages reaches picNumLimit.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                ArrayList<Image> selectedImages = data.getParcelableArrayListExtra("result_extra_data");
                if (selectedImages != null && !selectedImages.isEmpty()) {
                    for (Image image : selectedImages) {
                        if (countSelectedImages() >= picNumLimit) {
                            break;
                        }
                        ImageInfo info = new ImageInfo(image.originalUri.toString(), 0, 11L);
                        // insert before the trailing add-image item
                        images.add(images.size() - 1 >= 0 ? images.size() - 1 : 0, info);
                        // Past the limit the last entry is dropped. With a limit of 3: [a,b,+]
                        // plus c gives [a,b,c,+] and the + is removed. Picks beyond the limit
                        // are skipped above, so a chosen image is never replaced.
                        if (images.size() > picNumLimit) {
                            images.remove(images.size() - 1);
                        }
                    }
                    refreshImageSelection();
                    imageAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == AT_FRIEND) {
            if (resultCode == RESULT_OK) {
                // A draft holds at most 20 mentions; further picks are refused with a toast.
                if (atInfos.size() >= 20) {
                    ToastUtil.showToast(this, R.string.at_more_than_limit_people, Toast.LENGTH_SHORT);
                    return;
                }
                if (data == null) {
                    return;
                }
                String nickName = data.getStringExtra("nickName");
                String snsId = data.getStringExtra("snsId");
                if (nickName == null || snsId == null) {
                    return;
                }
                // The mention is inserted as " @id " with an image span of the generated bitmap
                // over it. The span length snsId.length() + 3 covers the space, the @, the id and
                // the trailing space, so for an id "42" it spans all 5 characters.
                Bitmap atBitmap = ForumUtil.getBitmapAndsetClipboardListener(this, nickName, snsId, atInfos);
                SpannableString atSpan = new SpannableString(" @" + snsId + " ");
                atSpan.setSpan(new MyImageSpan(this, atBitmap), 0, snsId.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mEditContent1.getEditableText().insert(mEditContent1.getSelectionStart(), atSpan);
                mEditContent1.requestFocus();
            }
        } else if (requestCode == DEL_IMAGE && resultCode == RESULT_CANCELED) {
            // The viewer returns RESULT_CANCELED with the remaining list under total_iamge_id.
            // That list replaces images, and the add entry is appended again while below
            // picNumLimit.
            try {
                if (data == null || data.getSerializableExtra("total_iamge_id") == null) {
                    return;
                }
                images.clear();
                images = (ArrayList<ImageInfo>) data.getSerializableExtra("total_iamge_id");
                if (images.size() < picNumLimit) {
                    images.add(new ImageInfo(1));
                }
                imageAdapter.setImageList(images);
                refreshImageSelection();
            } catch (Exception e) {
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View view) {
        // Every click passes through ForumUtil.canClick first; when it returns false the click is
        // dropped.
        if (!ForumUtil.canClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_title_back) {
            finishWithResult();
        } else if (id == R.id.atBtn) {
            EventManager.getInstance().notifEvent(EVENT_TAG.C_AT_FRIENDS_SHOW, "2");
            Intent intent = new Intent(this, MyFriendActivity.class);
            intent.putExtra("from", 2);
            startActivityForResult(intent, AT_FRIEND);
        } else if (id == R.id.emoticonBtn) {
            // The state comes from AutoHeightLayout. States 100 and 103 open the emotion panel and
            // close the keyboard. State 102 toggles between the emotion panel and the keyboard.
            switch (autoHeightLayout.getKeyBoardState()) {
                case 100:
                case 103:
                    show(FUNC_CHILD_VIEW_EMOTICON);
                    emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                    autoHeightLayout.showAutoView();
                    ForumUtil.closeSoftKeyboard(this);
                    break;
                case 102:
                    if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON) {
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        ForumUtil.openSoftKeyboard(mEditContent1);
                    } else {
                        show(FUNC_CHILD_VIEW_EMOTICON);
                        emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                    }
                    break;
                default:
            }
        } else if (id == R.id.sendBtn0 || id == R.id.sendBtn1) {
            // Checks run in a fixed order: network, at least 3 characters without emoji and
            // spaces, at most 1000 characters, then login. A failed check stops the send with a
            // toast or the login screen.
            if (!DeviceTool.isConnected()) {
                ToastUtil.showToast(this, R.string.network_exception, Toast.LENGTH_LONG);
                return;
            }

            if (TextUtil.lengthIsLessLimit(TextUtil.getNoEmojiText(mEditContent1.getText().toString().trim().replace(" ", "")), 3)) {
                ToastUtil.showToast(this, R.string.text_too_short, Toast.LENGTH_LONG);
                return;
            }
            if (TextUtil.lengthIsMoreLimit(mEditContent1.getText().toString(), 1000)) {
                ToastUtil.showToast(this, R.string.content_is_too_more, Toast.LENGTH_LONG);
                return;
            }

            if (!ForumUtil.isSnsLogin()) {
                ForumUtil.startLoginUI(this);
                return;
            }

            // A visible reply bar makes this a reply to the id in its tag. Otherwise -1 sends a
            // top-level comment.
            if (replyBar.getVisibility() == View.VISIBLE) {
                sendComment((Long) replyBar.getTag(), mEditContent1.getText().toString());
            } else {
                sendComment(-1, mEditContent1.getText().toString());
            }

            // The panel closes as soon as sending starts. The draft is cleared only when
            // postComment succeeds.
            autoHeightLayout.hideAutoView();
            emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
        } else if (id == R.id.iv_photo || id == R.id.iv_photo_after_click) {
            EventManager.getInstance().notifEvent(EVENT_TAG.CAMERA_CLICK, "2");
            replyBarBeforeClick.setVisibility(View.GONE);
            replyBarAfterClick.setVisibility(View.VISIBLE);
            // The photo button expands the reply bar and opens the image panel. In state 102,
            // pressing it while the image panel is shown hides the panel.
            switch (autoHeightLayout.getKeyBoardState()) {
                case 100:
                case 103:
                    show(FUNC_CHILD_VIEW_IMAGE);
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                    autoHeightLayout.showAutoView();
                    ForumUtil.closeSoftKeyboard(this);
                    break;
                case 102:
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                    if (mChildViewPosition == FUNC_CHILD_VIEW_IMAGE) {
                        autoHeightLayout.hideAutoView();

                    } else {
                        show(FUNC_CHILD_VIEW_IMAGE);
                    }
                    break;
                default:
                    break;
            }
        } else if (id == R.id.replyCancleBtn) {
            // Hiding the bar makes the next send a top-level comment.
            replyBar.setVisibility(View.GONE);
        } else if (id == R.id.iv_report) {
            openReportPage();
        } else if (id == R.id.iv_return_top) {
            if (listView != null) {
                listView.setSelectionFromTop(0, 0);
            }
        } else if (id == R.id.riv_face) {
            if (mTopic != null) {
                ForumUtil.goHome(this, mTopic.sns_id);
            }
        } else if (id == R.id.riv_item_face) {
            // Row avatars carry their TopicComment in the view tag.
            TopicComment comment = (TopicComment) view.getTag();
            ForumUtil.goHome(this, comment.sns_id);
        } else if (id == R.id.tv_reply) {

            // Sets up the same reply target as the adapter callback, but expands the bar and opens
            // the keyboard directly rather than through setReplyMode.
            try {
                if (ForumUtil.isSnsLogin()) {
                    TopicComment cmt = (TopicComment) view.getTag();
                    replyBar.setVisibility(View.VISIBLE);
                    replyBar.setTag(cmt.id);
                    replyText.setText(ResUtil.getStringById(R.string.reply) + cmt.nick + "：");
                    replyBarBeforeClick.setVisibility(View.GONE);
                    replyBarAfterClick.setVisibility(View.VISIBLE);
                    ForumUtil.openSoftKeyboard(mEditContent1);
                } else {
                    ForumUtil.startLoginUI(this);
                }
            } catch (Exception e) {
                MJLogger.e("VOTE", e);
            }
        } else if (id == R.id.edit_comment0 || id == R.id.comment_num) {
            setReplyMode(true);
        } else if (id == R.id.iv_empty_add_image) {
            // The picker opens only while external storage is mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                openPhotoPicker();
            } else {
                PatchedToast.makeText(this, this.getString(R.string.rc_nosdcardOrProtocted), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.iv_vote_agree) {
            if (ForumUtil.isSnsLogin()) {
                doVote(true);
            } else {
                ForumUtil.startLoginUI(this);
            }
        } else if (id == R.id.iv_vote_not_agree) {
            if (ForumUtil.isSnsLogin()) {
                doVote(false);
            } else {
                ForumUtil.startLoginUI(this);
            }
        } else if (id == R.id.btn_cancel) {
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
        }
    }

    /**
     * Back saves the draft into the result through finishWithResult before the default key
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of a visible period for onPause.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.currentTimeMillis();

    }

    @Override
    protected void onPause() {
        // Reports the time since onResume together with the topic id. It runs on every pause, so
        // each visible period is reported separately.
        long delayTime = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.CIRCLE_POSTDETAIL_STAY_TIME, topicId, delayTime);
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Needs mTopic. A sex of 2 picks the female default avatar. Only the first topic image is
     * shown, and it is sized by scaleImageToScreen before loading.
     */
    protected void refreshHeader() {
        if (mTopic == null) {
            return;
        }
        voteImage.setBackgroundResource(R.drawable.topic_pic_loading_bg);
        if (mTopic.sex == 2) {
            loadImage(faceImage, mTopic.face, R.drawable.sns_female_face_default);
        } else {
            loadImage(faceImage, mTopic.face, R.drawable.sns_face_default);
        }
        if (mTopic.image_list.size() > 0) {
            scaleImageToScreen(voteImage, mTopic.image_list.get(0).width, mTopic.image_list.get(0).height);
            loadImage(voteImage, mTopic.image_list.get(0).path);
        }
        contentText.setText(TextUtil.getEmojiText(mTopic.content));

    }

    /**
     * Requests the topic with commentType as type. Success marks the topic as loaded, hides the
     * empty layout, fills the header and loads the first comment page. Failure only ends the pull
     * animation.
     */
    private void loadTopic() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topic_id", topicId);
        params.put("type", String.valueOf(commentType));
        params.put("tag_type", "1");
        // Only a topic opened from a square sends the square id as expand_id.
        if (fromSquare)
            params.put("expand_id", squareId);
        TopicRequest topicRequest = new TopicRequest(params);
        topicRequest.execute(new MJHttpCallback<Topic>() {

            @Override
            protected void onSuccess(Topic response) {

                mTopicInfoLoadSuccess = true;
                emptyLayout.setVisibility(View.GONE);
                mTopic = response;
                refreshHeader();
                loadComments(true, false);
            }

            @Override
            protected void onFailed(MJException e) {
                if (destroyed) {
                    return;
                }
                pullContainer.onComplete();
            }

            // A check failure whose desc is "20" shows the topic-deleted dialog; other codes do
            // nothing more here.
            @Override
            protected void onResponseCheckFail(IResult response){
                super.onResponseCheckFail(response);
                String code=response.getDesc();
                showTopicDeletedDialog(code);
            }

        });
    }

    /**
     * Counts only type 0 entries, so the add entry is excluded: [a, b, +] gives 2.
     */
    private int countSelectedImages() {
        int count = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).type == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds is_webp as 1 or 0 from DeviceTool.isLoadWebp. The three request helpers differ only in
     * their request class and extra parameters. Each sends success to onCommentsLoaded, and on
     * failure clears loadingComments and ends the pull.
     */
    private void requestDefaultComments(HashMap<String, String> params, final boolean direction, final boolean reload) {

        if (DeviceTool.isLoadWebp()) {
            params.put("is_webp", "1");
        } else {
            params.put("is_webp", "0");
        }
        CommentRequest commentRequest = new CommentRequest(params);
        commentRequest.execute(new MJHttpCallback<TopicCommentList>() {

            @Override
            protected void onFailed(MJException e) {
                loadingComments = false;
                pullContainer.onComplete();
            }

            @Override
            protected void onSuccess(TopicCommentList response) {
                onCommentsLoaded(response, direction, reload);
            }
            @Override
            protected void onResponseCheckFail(IResult response){
                super.onResponseCheckFail(response);
                String code=response.getDesc();
                showTopicDeletedDialog(code);
            }
        });
    }

    /**
     * Adds the topic author's sns_id, so mTopic must already be loaded.
     */
    private void requestHostComments(HashMap<String, String> params, final boolean direction, final boolean reload) {
        params.put("sns_id", mTopic.sns_id);
        GetHostCommentRequest getHostCommentRequest = new GetHostCommentRequest(params);
        getHostCommentRequest.execute(new MJHttpCallback<TopicCommentList>() {

            @Override
            protected void onFailed(MJException e) {
                loadingComments = false;
                pullContainer.onComplete();
            }

            @Override
            protected void onSuccess(TopicCommentList response) {
                onCommentsLoaded(response, direction, reload);
            }
            @Override
            protected void onResponseCheckFail(IResult response){
                super.onResponseCheckFail(response);
                String code=response.getDesc();
                showTopicDeletedDialog(code);
            }
        });
    }

    /**
     * own_type is already set by loadComments before this call.
     */
    private void requestImageComments(HashMap<String, String> params, final boolean direction, final boolean reload) {
        GetImageCommentRequest getImageCommentRequest = new GetImageCommentRequest(params);
        getImageCommentRequest.execute(new MJHttpCallback<TopicCommentList>() {

            @Override
            protected void onFailed(MJException e) {
                loadingComments = false;
                pullContainer.onComplete();
            }

            @Override
            protected void onSuccess(TopicCommentList response) {
                onCommentsLoaded(response, direction, reload);
            }
            @Override
            protected void onResponseCheckFail(IResult response){
                super.onResponseCheckFail(response);
                String code=response.getDesc();
                showTopicDeletedDialog(code);
            }
        });
    }

    /**
     * direction true loads at the top of the list, as a pull refresh does; false loads at the
     * bottom, as scrolling does. forceUpdate makes onCommentsLoaded clear the list when the page
     * arrives.
     */
    private void loadComments(final boolean direction, final boolean forceUpdate) {
        // Resets the footer to its loading text and removes its face icon before the request.
        refreshFromFirstPage = false;
        loadingComments = true;
        loadingInfoText.setText(R.string.forum_loading_more);
        loadingInfoText.setCompoundDrawables(null, null, null, null);
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("topic_id", topicId);
            params.put("type", "1");
            if (direction) {
                // Mode 1 steps toward page 1 at the top and toward totalPages at the bottom; mode
                // 2 does the reverse. With totalPages 3 and topPage 2, a mode 2 top load requests
                // page 3. With bottomPage 2, a mode 2 bottom load requests page 1. The clamps
                // repeat the edge page rather than going past it.
                if (listMode == 1) {
                    requestPage = Math.max(topPage - 1, 1);
                    if (topPage == 1) {
                        refreshFromFirstPage = true;
                    }
                } else {
                    requestPage = Math.min(topPage + 1, totalPages);
                }
            } else {
                if (listMode == 1) {
                    requestPage = Math.min(bottomPage + 1, totalPages);
                } else {
                    requestPage = Math.max(bottomPage - 1, 1);
                }
                bottomLoadCount++;
            }
            params.put("page_no", String.valueOf(requestPage));
            params.put("page_length", String.valueOf(pageSize));
            // The source chosen by requestMode only changes the request class and parameters. Each
            // path ends in onCommentsLoaded.
            switch (requestMode) {
                case 1:
                    requestDefaultComments(params, direction, forceUpdate);
                    break;
                case 2:
                    requestHostComments(params, direction, forceUpdate);
                    break;
                case 3:
                    params.put("own_type", "2");
                    requestImageComments(params, direction, forceUpdate);
                    break;
                case 4:
                    params.put("own_type", "1");
                    requestImageComments(params, direction, forceUpdate);
                    break;
                default:
                    requestDefaultComments(params, direction, forceUpdate);
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows the load dialog, then either uploads the selected images in the background and posts
     * with their descriptors, or posts the text alone. The dialog is dismissed by postComment's
     * callbacks or on upload failure.
     */
    private void sendComment(long commentId, String text) {
        showLoadDialog();
        if (images != null && countSelectedImages() != 0) {
            new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {

                private List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();

                private String result = "";

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Selected images are gathered on the main thread before the background work
                    // starts.
                    for (ImageInfo info : images) {
                        if (info.type == 0) {
                            imageInfos.add(info);
                        }
                    }

                }

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        if (imageInfos.size() != 0) {
                            // Images are processed one after another through a single temporary
                            // file. The file is deleted before each resize, so every upload reads
                            // only the current image.
                            for (int i = 0; i < imageInfos.size(); i++) {
                                ForumUtil.delFile(Constants.PATH_SD_FORUM_UPLOAD_JPG);
                                ForumUtil.resizePictureForum(imageInfos.get(i).filePath, Constants.PATH_SD_FORUM_UPLOAD_JPG);
                                UploadImage imageUploader = new UploadImage(new File(Constants.PATH_SD_FORUM_UPLOAD_JPG), "https://ugc-upload.example/share/mqup");
                                String strTempUrl = imageUploader.executeSync();
                                // An empty URL, or one not ending in .jpg, aborts the whole batch
                                // with null, so a comment is never posted with only part of its
                                // images.
                                if (TextUtils.isEmpty(strTempUrl)) {
                                    return null;
                                }
                                MJLogger.e("lll", "doInBackground:" + strTempUrl);
                                strTempUrl = ForumUtil.formatNull(strTempUrl);
                                if (!strTempUrl.endsWith(".jpg")) {
                                    return null;
                                }

                                // Only the bounds are decoded, which gives the dimensions of the
                                // resized file without loading pixels.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                Bitmap bitmap = BitmapFactory.decodeFile(Constants.PATH_SD_FORUM_UPLOAD_JPG, options);
                                int width = options.outWidth;
                                int height = options.outHeight;

                                // Builds url,width,height entries joined by ";" with none after
                                // the last. Two images give "u1,640,480;u2,800,600".
                                if (i != imageInfos.size() - 1) {
                                    result = result + strTempUrl + "," + width + "," + height + ";";
                                } else {
                                    result = result + strTempUrl + "," + width + "," + height;
                                }
                            }
                        }

                        return result;
                    } catch (Exception e) {
                        // Any exception returns an empty string, which onPostExecute treats as
                        // failure.
                        return "";
                    }


                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // A destroyed screen drops the result. A null or empty result closes the
                    // dialog and shows the retry toast.
                    if (destroyed) return;
                    if (TextUtils.isEmpty(result)) {
                        dismissLoadDialog();
                        PatchedToast.makeText(VoteTopicActivity.this, R.string.comment_failed_retry, Toast.LENGTH_LONG).show();
                        return;
                    }

                    postComment(commentId, text, result);
                }

            }.execute(ThreadType.NORMAL_THREAD, new Void[0]);
        } else {
            postComment(commentId, text, null);
        }
    }

    /**
     * Converts @ mentions in the text using atInfos. It sends comment_id -1 or the parent id,
     * source 1 when opened from a square, image_info only after an upload, and sids only when
     * mentions exist. Success resets the composer, the mention bitmaps and the reply bar. Failure
     * only closes the dialog and keeps the draft.
     */
    private void postComment(long commentId, String text, String imageInfo) {
        String content = ForumUtil.replaceFormat(text, atInfos);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topic_id", topicId);
        params.put("comment_id", String.valueOf(commentId));
        params.put("content", content);
        params.put("type", "1");
        if (fromSquare) {
            params.put("source", "1");
        }
        if (!TextUtils.isEmpty(imageInfo)) {
            params.put("image_info", imageInfo);
        }
        if (atInfos != null && atInfos.size() > 0) {
            params.put("sids", ForumUtil.getSids(text, atInfos));
        }
        NewCommentRequest newCommentRequest = new NewCommentRequest(params);
        newCommentRequest.execute(new MJHttpCallback<TopicNewComment>() {

            @Override
            protected void onSuccess(TopicNewComment response) {
                dismissLoadDialog();
                images.clear();
                images.add(new ImageInfo(1));
                refreshImageSelection();
                mEditContent0.setText(R.string.topic_thinking);
                mEditContent1.setText("");
                if (atInfos != null && atInfos.size() > 0) {
                    ForumUtil.cleanBitmap(atInfos);
                }
                replyBar.setVisibility(View.GONE);
                imageAdapter.notifyDataSetChanged();
                PatchedToast.makeText(VoteTopicActivity.this, R.string.comment_success, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onFailed(MJException e) {
                dismissLoadDialog();
            }
        });
    }

    /**
     * Merges one page into comments at the end chosen by direction and listMode, then updates the
     * paging state and the footer and performs the scroll pending from initData. It does nothing
     * once destroyed.
     */
    private void onCommentsLoaded(TopicCommentList list, boolean direction, boolean force) {
        if (destroyed) return;
        loadingComments = false;

        if (list != null && list.comment_list != null) {
            // totalPages = comment_count / pageSize + 1, so 45 comments give 45 / 20 + 1 = 3. A
            // missing or "0" count keeps the previous value.
            if (!TextUtils.isEmpty(list.comment_count) && !list.comment_count.equals("0")) {
                commentCount = Integer.parseInt(list.comment_count);
                totalPages = commentCount / pageSize + 1;
            }
            if (force) {
                comments.clear();
            }

            // A top load from page 1 in mode 1 replaces the list, restarts bottom paging at page 1
            // and reopens the end marker.
            if (direction && refreshFromFirstPage) {
                comments.clear();
                bottomPage = 1;
                if (noMoreComments) {
                    noMoreComments = false;
                    loadingText.setVisibility(View.VISIBLE);
                }

            }

            if (direction) {
                pullContainer.onComplete();

                // In a mode 1 top load the page becomes topPage, and the pull text names the page
                // above it, so topPage 3 shows 2. Comments not yet in the list keep server order
                // and are prepended.
                if (listMode == 1) {
                    topPage = requestPage;
                    mCommentAdapter.setTopPage(topPage);
                    if (topPage == 1) {
                        pullContainer.setPullToRefreshText(null);
                    } else {
                        pullContainer.setPullToRefreshText(ResUtil.getStringById(R.string.pull_to_refresh_1) + Math.max(topPage - 1, 1) + ResUtil.getStringById(R.string.page));
                    }
                    ArrayList<TopicComment> newAddComments = new ArrayList<TopicComment>();
                    filterDeletedComments(list);
                    for (int i = 0; i < list.comment_list.size(); i++) {
                        boolean commentAlreadyAdded = false;
                        for (TopicComment comment : comments) {
                            if (list.comment_list.get(i).id == comment.id) {
                                commentAlreadyAdded = true;
                                break;
                            }
                        }
                        if (!commentAlreadyAdded) {
                            newAddComments.add(list.comment_list.get(i));
                        }

                    }

                    comments.addAll(0, newAddComments);
                } else {
                    // In a mode 2 top load, comments not yet in the list are reversed and
                    // prepended, so a page [a, b, c] lands as c, b, a above the current first row.
                    topPage = requestPage;
                    mCommentAdapter.setBottomPage(bottomPage);
                    pullContainer.setPullToRefreshText(ResUtil.getStringById(R.string.load_more));

                    ArrayList<TopicComment> newAddComments = new ArrayList<TopicComment>();
                    filterDeletedComments(list);
                    for (int i = 0; i < list.comment_list.size(); i++) {
                        boolean commentAlreadyAdded = false;
                        for (TopicComment comment : comments) {
                            if (list.comment_list.get(i).id == comment.id) {
                                commentAlreadyAdded = true;
                                break;
                            }
                        }
                        if (!commentAlreadyAdded) {
                            newAddComments.add(0, list.comment_list.get(i));
                        }

                    }
                    comments.addAll(0, newAddComments);
                }
            } else {
                // In a mode 1 bottom load, comments not yet in the list are appended in server
                // order. Ids already present are skipped.
                if (listMode == 1) {
                    bottomPage = requestPage;
                    ArrayList<TopicComment> newAddComments = new ArrayList<TopicComment>();
                    filterDeletedComments(list);
                    for (int i = 0; i < list.comment_list.size(); i++) {

                        boolean commentAlreadyAdded = false;
                        for (TopicComment comment : comments) {
                            if (list.comment_list.get(i).id == comment.id) {
                                commentAlreadyAdded = true;
                                break;
                            }
                        }
                        if (!commentAlreadyAdded) {
                            newAddComments.add(list.comment_list.get(i));
                        }

                    }

                    comments.addAll(newAddComments);
                } else {
                    // In a mode 2 bottom load, existing copies of incoming ids are removed first,
                    // then the page is reversed and appended. A comment that arrives again
                    // therefore moves to its new place instead of being skipped.
                    bottomPage = requestPage;
                    mCommentAdapter.setBottomPage(bottomPage);

                    ArrayList<TopicComment> newAddComments = new ArrayList<TopicComment>();
                    filterDeletedComments(list);
                    for (int i = 0; i < list.comment_list.size(); i++) {

                        for (int j = 0; j < comments.size(); j++) {
                            if (list.comment_list.get(i).id == comments.get(j).id) {
                                comments.remove(j);
                                break;
                            }
                        }
                        newAddComments.add(0, list.comment_list.get(i));
                    }

                    comments.addAll(newAddComments);
                }
            }

            loadingView.setVisibility(View.VISIBLE);

            // Paging ends in mode 1 on a page shorter than pageSize, and in mode 2 on reaching
            // page 1. Once the end is set, loadingText is hidden.
            if (listMode == 1) {
                if (!noMoreComments && list.comment_list.size() < pageSize) {
                    noMoreComments = true;
                    loadingText.setVisibility(View.INVISIBLE);
                }
            } else {
                if (!noMoreComments && requestPage == 1) {
                    noMoreComments = true;
                    loadingText.setVisibility(View.INVISIBLE);
                }
            }

            // The all-comments label shows only while the list has entries.
            if (comments.size() > 0) {
                allCommentText.setVisibility(View.VISIBLE);
            } else {
                allCommentText.setVisibility(View.GONE);
            }

            mCommentAdapter.notifyDataSetChanged();
        }

        // The footer text doubles as the empty state: an empty list shows the no-comment text and
        // face, otherwise the no-more text and face. Both drawables are loaded once and reused.
        if (comments.size() == 0) {
            loadingInfoText.setText(R.string.no_comment);
            if (noCommentDrawable == null) {
                noCommentDrawable = this.getResources().getDrawable(R.drawable.no_comment_face);
            }

            if (noCommentDrawable != null) {
                noCommentDrawable.setBounds(0, 0, noCommentDrawable.getMinimumWidth(), noCommentDrawable.getMinimumHeight());
                loadingInfoText.setCompoundDrawables(null, null, noCommentDrawable, null);
            }
        } else {
            loadingInfoText.setText(R.string.no_more_comment);
            if (noMoreCommentDrawable == null) {
                noMoreCommentDrawable = this.getResources().getDrawable(R.drawable.no_more_comment_face);
            }
            if (noMoreCommentDrawable != null) {
                noMoreCommentDrawable.setBounds(0, 0, noMoreCommentDrawable.getMinimumWidth(), noMoreCommentDrawable.getMinimumHeight());
                loadingInfoText.setCompoundDrawables(null, null, noMoreCommentDrawable, null);
            }
        }

        // The target row from initData is applied once, after the first page.
        if (needScrollToSeat) {
            needScrollToSeat = false;
            listView.setSelectionFromTop(seatPosition, 0);
        }
    }

    /**
     * A non-negative item id indexes comments and opens the comment menu. An id of -1, which
     * ListView reports for header and footer rows, opens the topic menu. Returns false, so the
     * long press is not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (id >= 0) {
                final TopicComment comment = comments.get((int) id);
                if (comment != null) {
                    final Dialog dialog = new Dialog(this, R.style.dialog_report);

                    View contentView = LayoutInflater.from(this).inflate(R.layout.sns_picture_menu, null);
                    dialog.setContentView(contentView);

                    TextView senderComment = (TextView) contentView.findViewById(R.id.tv_send_comment_like);
                    ImageView iv_senderCmt = (ImageView) contentView.findViewById(R.id.iv_send_comment_like);
                    TextView saveToSD = (TextView) contentView.findViewById(R.id.btn_save_to_sd);
                    ImageView iv_save_sd = (ImageView) contentView.findViewById(R.id.iv_save_to_sd);
                    TextView reportComment = (TextView) contentView.findViewById(R.id.btn_report);
                    ImageView iv_report = (ImageView) contentView.findViewById(R.id.iv_report);
                    TextView deleteComment = (TextView) contentView.findViewById(R.id.btn_delete);
                    ImageView iv_delete = (ImageView) contentView.findViewById(R.id.iv_delete);
                    TextView cancel = (TextView) contentView.findViewById(R.id.btn_cancle);
                    TextView mGagTv = (TextView) contentView.findViewById(R.id.btn_gag);
                    ImageView iv_gag = (ImageView) contentView.findViewById(R.id.iv_gag);

                    TextView mUngagTv = (TextView) contentView.findViewById(R.id.btn_ungag);
                    ImageView iv_ungag = (ImageView) contentView.findViewById(R.id.iv_ungag);

                    // The shared menu layout is reused: its save-to-SD slot is relabelled as
                    // reply, and the send-like and gag entries are hidden.
                    senderComment.setVisibility(View.GONE);
                    iv_senderCmt.setVisibility(View.GONE);
                    saveToSD.setVisibility(View.VISIBLE);
                    saveToSD.setText(R.string.reply);
                    iv_save_sd.setVisibility(View.VISIBLE);
                    mGagTv.setVisibility(View.GONE);
                    iv_gag.setVisibility(View.GONE);
                    mUngagTv.setVisibility(View.GONE);
                    iv_ungag.setVisibility(View.GONE);

                    cancel.setVisibility(View.VISIBLE);

                    // The comment's author sees delete instead of report, and a moderator sees
                    // delete on every comment.
                    if (!TextUtils.isEmpty(comment.sns_id) && comment.sns_id.equals(ForumUtil.getSnsID())) {
                        reportComment.setVisibility(View.GONE);
                        iv_report.setVisibility(View.GONE);
                        deleteComment.setVisibility(View.VISIBLE);
                        iv_delete.setVisibility(View.VISIBLE);
                    } else {
                        reportComment.setVisibility(View.VISIBLE);
                        iv_report.setVisibility(View.VISIBLE);
                        deleteComment.setVisibility(View.GONE);
                        iv_delete.setVisibility(View.GONE);
                        reportComment.setText(R.string.report);
                    }

                    if (mTopic != null && mTopic.is_moderator) {
                        deleteComment.setVisibility(View.VISIBLE);
                        iv_delete.setVisibility(View.VISIBLE);
                    }

                    deleteComment.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            dialog.dismiss();
                            confirmDeleteComment(comment.id);
                        }
                    });

                    reportComment.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            dialog.dismiss();
                            if (ForumUtil.isSnsLogin()) {
                                reportComment(comment.id);
                            } else {
                                ForumUtil.startLoginUI(VoteTopicActivity.this);
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    saveToSD.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            dialog.dismiss();
                            if (ForumUtil.isSnsLogin()) {
                                replyBar.setVisibility(View.VISIBLE);
                                replyBar.setTag(comment.id);
                                replyText.setText(ResUtil.getStringById(R.string.reply) + comment.nick + "：");
                                // Reply mode opens 200 ms later through handler message 100, after
                                // the dialog has been dismissed.
                                handler.sendMessageDelayed(handler.obtainMessage(100), 200);
                            } else {
                                ForumUtil.startLoginUI(VoteTopicActivity.this);
                            }

                        }
                    });

                    WindowManager.LayoutParams m = dialog.getWindow().getAttributes();
                    // The dialog width is a fixed fraction of the screen width.
                    m.width = (int) (DeviceTool.getScreenWidth() * 0.7361111F);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            } else if (id == -1) {
                // Deleting the topic from this menu finishes the screen.
                CommonLongClickDialog.showTopicLongClickDialog(this, mTopic.sns_id, mTopic.id, null, true, new CommonLongClickDialog.OnLongClickResultListener() {
                    @Override
                    public void onDeleteSuccessListener(String s) {
                        finish();
                    }

                    @Override
                    public void onReply() {
                        if (ForumUtil.isSnsLogin()) {
                            replyBar.setVisibility(View.GONE);
                            handler.sendMessageDelayed(handler.obtainMessage(100), 200);
                        } else {
                            ForumUtil.startLoginUI(VoteTopicActivity.this);

                        }

                    }
                });
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Hands the draft back as the result: the text, topic id and image list under the INPUT_ keys
     * that initData reads, so reopening the topic restores the composer. When opened from a URI,
     * the invite dialog is shown instead.
     */
    private void finishWithResult() {

        if (fromUri) {
            showInviteDialog();
        } else {
            Intent intent = new Intent();
            intent.putExtra(INPUT_CONTENT, mEditContent1.getText().toString());
            intent.putExtra(INPUT_TOPIC_ID, topicId);
            intent.putExtra(INPUT_IMAGE_LIST, images);
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    /**
     * Both buttons finish this screen; the positive one also opens ForumMainActivity.
     */
    private void showInviteDialog() {
        new MJDialogDefaultControl.Builder(this)
                .title(R.string.point_info)
                .content(R.string.invite_to_play_forum)
                .positiveText(R.string.goto_see)
                .negativeText(R.string.refuse)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        finish();
                        Intent intent = new Intent(VoteTopicActivity.this, ForumMainActivity.class);
                        startActivity(intent);
                    }
                })
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * true makes the editor focusable and focused, opens the keyboard, shows the panel area and
     * swaps to the expanded bar. false makes the editor unfocusable and returns to the collapsed
     * bar, so the hidden editor cannot take focus.
     */
    private void setReplyMode(boolean replying) {
        if (replying) {
            mEditContent1.setFocusable(true);
            mEditContent1.setFocusableInTouchMode(true);
            mEditContent1.requestFocus();
            ForumUtil.openSoftKeyboard(mEditContent1);
            emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            autoHeightLayout.showAutoView();
            replyBarBeforeClick.setVisibility(View.GONE);
            replyBarAfterClick.setVisibility(View.VISIBLE);
        } else {
            mEditContent1.setFocusable(false);
            mEditContent1.setFocusableInTouchMode(false);
            replyBarBeforeClick.setVisibility(View.VISIBLE);
            replyBarAfterClick.setVisibility(View.GONE);
            emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
        }
    }

    /**
     * Opens the report screen with report type 1 for the whole topic. reportComment uses the same
     * type with a comment id.
     */
    private void openReportPage() {
        Intent report = new Intent(this, ReportOrGagActivity.class);
        report.putExtra("report_or_gag_type", 1);
        report.putExtra("topic_id", topicId);
        startActivity(report);
    }

    /**
     * Multi-select gallery capped at picNumLimit, with every crop value set to 0. Images already
     * selected are not subtracted here; onActivityResult enforces the limit when merging.
     */
    private void openPhotoPicker() {
        GalleryOptions galleryOptions = new GalleryOptions.Builder().setSingle(false).setLimit(picNumLimit).useGallery(false).create();
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(0).setAspectY(0).setOutputX(0).setOutputY(0).create();
        PhotoActivity.takePhoto(this, DeviceTool.getStringById(R.string.select_photo), galleryOptions, cropOptions);
    }

    /**
     * Sets only the width; the weight is left as it is.
     */
    private void setVoteResultWidth(int width) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) voteResultBar.getLayoutParams();
        lp.width = width;
        voteResultBar.requestLayout();
    }

    /**
     * Animates over 700 ms from the bar's current width to the space left between the two side
     * layouts, while the split moves from 0.5 to the final agree share. With a start of 276 px, an
     * end of 600 px and a share of 0.75, progress 0.5 gives a width of 438 and a split of 0.625.
     */
    @SuppressLint("NewApi")
    private void animateVoteResult() {
        final int startVp = voteResultBar.getWidth();
        final int endVp = commonVoteLayout.getWidth() - agreeLayout.getWidth() - notAgreeLayout.getWidth();
        final int deltaVp = endVp - startVp;
        final float percent;
        if (mTopicVote.list.get(0).total_count == 0) {
            percent = 0.5f;
        } else {
            percent = ((float) mTopicVote.list.get(0).red_count) / mTopicVote.list.get(0).total_count;
        }
        final float deltaPercent = percent - 0.5f;
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f).setDuration(700L);
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end listener sets the exact final width and split, since each update
                // truncates the width to an int.
                setVoteResultWidth(endVp);
                if (mTopicVote.list.get(0).total_count == 0) {
                    voteView.setPercent(0.5f);
                } else {
                    voteView.setPercent(((float) mTopicVote.list.get(0).red_count) / mTopicVote.list.get(0).total_count);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float curV = (Float) valueAnimator.getAnimatedValue();
                setVoteResultWidth((int) (startVp + deltaVp * curV));
                voteView.setPercent(0.5f + deltaPercent * curV);
            }
        });
        va.start();
    }

    /**
     * Same report screen as openReportPage, keyed by the comment id as a string.
     */
    protected void reportComment(long cmt_id) {
        Intent report = new Intent(this, ReportOrGagActivity.class);
        report.putExtra("report_or_gag_type", 1);
        report.putExtra("comment_id", "" + cmt_id);
        startActivity(report);
    }

    /**
     * Only a desc equal to "20" shows the dialog. It cannot be cancelled, and its button finishes
     * the screen.
     */
    private void showTopicDeletedDialog(String response) {
        if (response != null && "20".equals(response)) {
            new MJDialogDefaultControl.Builder(this)
                    .title(R.string.point_info)
                    .content(R.string.topic_has_delete)
                    .positiveText((R.string.ok))
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            finish();
                        }
                    })
                    .show();

        }
    }

    /**
     * Numbers each comment by its place on the page before removing those flagged is_del, so the
     * remaining comments keep their numbers. The fifth comment of page 3 gets floor (3 - 1) * 20 +
     * 4 = 44.
     */
    private void filterDeletedComments(TopicCommentList list) {
        for (int i = 0; i < list.comment_list.size(); i++) {
            list.comment_list.get(i).floor = (requestPage - 1) * pageSize + i;
        }
        // The i-- re-checks the same index after a removal, so consecutive deleted comments are
        // all removed.
        for (int i = 0; i < list.comment_list.size(); i++) {
            if (list.comment_list.get(i).is_del) {
                list.comment_list.remove(i);
                i--;
            }
        }
    }

    /**
     * Deletion runs only after the positive button of this confirmation.
     */
    private void confirmDeleteComment(final long commentId) {
        new MJDialogDefaultControl.Builder(this)
                .title(R.string.point_info)
                .content(R.string.make_sure_delete_topic)
                .positiveText((R.string.ok))
                .negativeText((R.string.cancel))
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        deleteComment(commentId);
                    }
                })
                .show();

    }

    /**
     * On success the first comment with this id is removed from the local list and the adapter is
     * refreshed, without reloading the page. Toasts go through ForumUtil.mContext.
     */
    private void deleteComment(final long commentId) {
        // Moderators send delete mode 3, others mode 1.
        int deleteMode;
        if (mTopic != null && mTopic.is_moderator) {
            deleteMode = 3;
        } else {
            deleteMode = 1;
        }
        DeleteCommentRequest request = new DeleteCommentRequest(topicId, commentId, deleteMode);
        request.execute(new MJHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException e) {
                PatchedToast.makeText(ForumUtil.mContext, R.string.delete_comment_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(MJBaseRespRc response) {
                PatchedToast.makeText(ForumUtil.mContext, R.string.delete_comment_ok, Toast.LENGTH_SHORT).show();
                for (int i = 0; i < comments.size(); i++) {
                    if (comments.get(i).id == commentId) {
                        comments.remove(i);
                        break;
                    }
                }
                mCommentAdapter.notifyDataSetChanged();
            }
            @Override
            protected void onResponseCheckFail(IResult response){
                super.onResponseCheckFail(response);
                PatchedToast.makeText(ForumUtil.mContext, R.string.delete_comment_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Success marks the target as praised and stores the returned count as a string. A check
     * failure shows its desc as a toast.
     */
    private void praiseComment(final TopicComment target) {
        CommentPraiseRequest request = new CommentPraiseRequest(target.id);
        request.execute(new MJHttpCallback<TopicPraise>() {

            @Override
            protected void onFailed(MJException e) {
            }

            @Override
            protected void onSuccess(TopicPraise response) {
                if (destroyed) return;
                target.is_praise = true;
                target.praise_count = "" + response.count;
                mCommentAdapter.notifyDataSetChanged();
            }
            @Override
            protected void onResponseCheckFail(IResult response){
                super.onResponseCheckFail(response);
                String code=response.getDesc();
                PatchedToast.makeText(VoteTopicActivity.this, code, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates LinearLayout params when the view has none. Otherwise it casts the existing ones, so
     * the view must sit in a LinearLayout.
     */
    private void setImageViewSize(ImageView iv, int w, int h) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(w, h);
        }
        lp.width = w;
        lp.height = h;

        iv.setLayoutParams(lp);
    }

    /**
     * Updates the counter text. With no selected image, the grid, counter and current-image layout
     * are hidden and the empty add layout shows; with any selection, the reverse.
     */
    private void refreshImageSelection() {
        int imageNum = countSelectedImages();
        imageCountText.setText(ResUtil.getStringById(R.string.topic_comment_image_select) + imageNum + ResUtil.getStringById(R.string.topic_comment_image_pager));
        if (imageNum == 0) {
            currentImageLayout.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
            imageCountText.setVisibility(View.GONE);
            emptyAddImageLayout.setVisibility(View.VISIBLE);
        } else {
            currentImageLayout.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.VISIBLE);
            imageCountText.setVisibility(View.VISIBLE);
            emptyAddImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the image to the screen width and keeps its aspect: 800 x 600 on a 1080 px screen
     * scales by 1.35 to 810 px high. RelativeLayout params are created when the view has none.
     */
    private void scaleImageToScreen(ImageView iv, int w, int h) {
        int displayWidth = DeviceTool.getScreenWidth();
        float scale = ((float) displayWidth) / w;
        int pictureHeight = (int) (scale * h);
        if (iv.getLayoutParams() == null) {
            iv.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, pictureHeight));
        } else {
            iv.getLayoutParams().width = displayWidth;
            iv.getLayoutParams().height = pictureHeight;
        }
        iv.setLayoutParams((RelativeLayout.LayoutParams) iv.getLayoutParams());
        iv.requestLayout();
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity reachable.
     * Messages that arrive after the activity has been collected are ignored.
     */
    static class TopicHandler extends Handler{
        private WeakReference<VoteTopicActivity>	activityRef;
        public TopicHandler(VoteTopicActivity activity) {
            activityRef = new WeakReference<VoteTopicActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(activityRef.get() == null){
                return;
            }
            switch (msg.what) {
                case 100:
                    if(activityRef.get().mEditContent1!=null){
                        activityRef.get().setReplyMode(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies a fixed photo under DCIM into the folder named by Constants.LOCAL_PHOTO_DCIM_MOJI as
     * fileName and registers it with MediaStore. It then looks the copy up by path to get its id
     * and adds it to the composer like a picked image. It works through its activity field and
     * shows the load dialog around the copy.
     */
    private class CopyPicTask extends MJAsyncTask<Void, Void, Void> {

        VoteTopicActivity activity;
        private String fileName;

        protected CopyPicTask() {
            super(null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.showLoadDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The target folder is created when the DCIM listing has no matching entry,
                // compared ignoring case.
                File file = new File(android.os.Environment.getExternalStorageDirectory().toString() + "/DCIM/");
                String[] fileList = file.list();

                boolean exists = false;
                for (String s : fileList) {
                    if (s.equalsIgnoreCase("Moji")) {
                        exists = true;
                        break;
                    }
                }
                if (exists == false) {
                    File file2 = new File(android.os.Environment.getExternalStorageDirectory().toString() + Constants.LOCAL_PHOTO_DCIM_MOJI);
                    if (file2.mkdirs()) {
                        MJLogger.d("VOTE", "mkdirs_success");
                    }
                }

                String pictureDest = android.os.Environment.getExternalStorageDirectory().toString() + Constants.LOCAL_PHOTO_DCIM_MOJI + "/" + fileName;
                String pictureSrc = android.os.Environment.getExternalStorageDirectory() + "/DCIM/Moji/shijing_photo.jpg";
                if (ForumUtil.copyFile(pictureSrc, pictureDest)) {
                    file = new File(pictureDest);

                    // The copy is inserted into MediaStore with title, display name, date, MIME
                    // type, path and size, so the query in onPostExecute can find it by path.
                    ContentValues localContentValues = new ContentValues(6);
                    localContentValues.put(MediaStore.MediaColumns.TITLE, file.getName());
                    localContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis());
                    localContentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
                    localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    localContentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    localContentValues.put(MediaStore.MediaColumns.SIZE, file.length());
                    activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Matches are ordered by _ID descending, and the first one's id is used to build the
            // ImageInfo.
            final Cursor mCursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ChoicePhotosActivity.PROJECTION_IMAGES,
                    MediaStore.Images.Media.DATA + "=?", new String[] { Environment.getExternalStorageDirectory().toString() + Constants.LOCAL_PHOTO_DCIM_MOJI + "/" + fileName },
                    MediaStore.Images.Media._ID + " desc");

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    Long id = mCursor.getLong(0);
                    String originPath = Environment.getExternalStorageDirectory().toString() + Constants.LOCAL_PHOTO_DCIM_MOJI + "/" + fileName;
                    ImageInfo taskInfo = new ImageInfo(originPath, 0, id);

                    // The entry is inserted before the last one and the list trimmed to
                    // picNumLimit, the same merge as in onActivityResult.
                    int lastIndex = activity.images.size() - 1;
                    activity.images.add(lastIndex >= 0 ? activity.images.size() - 1 : 0, taskInfo);
                    if (activity.images.size() > activity.picNumLimit) {
                        activity.images.remove(activity.images.size() - 1);
                    }
                    activity.refreshImageSelection();
                    activity.imageAdapter.notifyDataSetChanged();
                }
                mCursor.close();
            }
            activity.dismissLoadDialog();

        }
    }

}
