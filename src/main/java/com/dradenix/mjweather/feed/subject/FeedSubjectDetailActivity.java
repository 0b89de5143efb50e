/*
 * Shows one discussion topic: its detail and related articles, then a paged comment list, all in a
 * single RecyclerView fed by one adapter. After the window reads the subject id, the detail
 * request and the first comment-page request run in parallel. Scrolling near the end loads further
 * pages, guarded by the requesting flag. Writing a comment opens an input activity; its result is
 * sent here, going through a login screen first if needed. A successful send or delete resets
 * paging and reloads the first comment page. Sharing builds a webpage share from the loaded
 * detail, using either a bundled image or a downloaded cover.
 */
package com.dradenix.mjweather.feed.subject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.fdsapi.AddSubjectCommentRequest;
import com.dradenix.http.fdsapi.DeleteFeedSubjectCommentRequest;
import com.dradenix.http.fdsapi.FeedSubjectCommentListRequest;
import com.dradenix.http.fdsapi.FeedSubjectRequest;
import com.dradenix.http.fdsapi.entity.FeedSubjectDetail;
import com.dradenix.http.fdsapi.entity.SubjectComment;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.mjad.disaster.DisasterBlockingControlImp;
import com.dradenix.mjad.disaster.IDisasterBlockingControl;
import com.dradenix.mjad.view.DragFloatButton;
import com.dradenix.mjweather.feed.FeedBaseFragmentActivity;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.FeedDetailCommentInputActivity;
import com.dradenix.mjweather.feed.details.view.CommentNumView;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.mjweather.feed.subject.adapter.SubjectRelativeArticleAdapter;
import com.dradenix.mjweather.feed.utils.FeedUtils;
import com.dradenix.mjweather.feed.utils.ResourceUtils;
import com.dradenix.mjweather.ipc.view.ActionDownListenerLinearLayout;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.MenuPopWindow;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:   话题详情页面
 */
@Router(path = "feed/feedSubject")
public class FeedSubjectDetailActivity extends FeedBaseFragmentActivity implements View.OnClickListener, ActionDownListenerLinearLayout.OnActionDownListener, MenuPopWindow.OnMenuItemClickListener<ILiveViewComment> {
    /**
     * Intent extra key read in initWindow; if it is absent, subjectId stays 0.
     */
    public static final String SUBJECT_ID = "subject_id";
    private MJTitleBar titleBar; //标题栏
    private FrameLayout loadingView; //默认加载页面
    private RecyclerView recyclerView;//相关文章
    private SubjectRelativeArticleAdapter relativeArticleAdapter; //适配器
    private long subjectId; //话题ID
    private RelativeLayout netErrorLayout;//网络异常
    private LinearLayout contentLayout;//内容布局
    private TextView commentEdit;//评论
    private ActionDownListenerLinearLayout rootLayout; //根布局
    private CommentNumView commentNumView;//评论数量
    /**
     * Set in onCreate and passed to the ad request once the detail says ads are shown.
     */
    private Context activityContext;
    private DragFloatButton dragFloatButton;
    private LinearLayout commentInputLayout; //底部评论输入
    /**
     * Created lazily, only when a loaded detail has is_show_ad equal to 1, so the scroll listener
     * null-checks it.
     */
    private IDisasterBlockingControl disasterBlockingControl;
    private int scrollTargetPosition = 0; // 目标item位置
    private boolean pendingScroll;         // 是否还有一次位移
    private String pageCursor; //请求列表id声明（上次）
    /**
     * Only 0 or 1 in this code: it is 0 for the first page, becomes 1 after a page with a non-null
     * list arrives, and refreshComments resets it to 0.
     */
    private int pageIndex;//当前是第几页
    /**
     * Recomputed on every onScrolled call and read when scrolling stops or settles, to decide
     * whether to load the next page.
     */
    private boolean nearBottom;// 是否接近底部
    /**
     * Set true when a comment request starts and cleared in both callbacks, so only one page
     * request runs at a time.
     */
    private boolean requesting;//标示是否在请求接口
    private MenuPopWindow menuPopWindow; //弹窗
    /**
     * Keeps the last comment-input result so it can be sent again after a login round trip.
     */
    private Intent lastResultIntent;
    private long startTime;//开始时间
    /**
     * Stays null until a detail response with code 0 arrives; sharing and the comment-count event
     * both wait on it.
     */
    private FeedSubjectDetail subjectDetail;//话题相关信息
    /**
     * Kept so the detail callback can post the comment count if the comment page arrived first.
     */
    private SubjectComment lastCommentList;//最近一次评论列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is built in initView, so it may be null if the activity is destroyed before
        // that runs.
        if (relativeArticleAdapter != null) {
            relativeArticleAdapter.unRegister();
        }
    }

    @Override
    protected void initData() {
        //显示loading view
        loadingView.setVisibility(View.VISIBLE);
        //去请求话题详情
        new FeedSubjectRequest(subjectId).execute(new MJBaseHttpCallback<FeedSubjectDetail>() {

            @Override
            protected void onSuccess(FeedSubjectDetail feedSubjectDetail) {
                loadingView.setVisibility(View.GONE);
                // Responses with a non-zero code are ignored apart from hiding the loading view,
                // so subjectDetail keeps its earlier value.
                if (feedSubjectDetail != null && feedSubjectDetail.getCode() == 0) {
                    relativeArticleAdapter.upData(feedSubjectDetail);
                    //数据请求成功
                    subjectDetail = feedSubjectDetail;
                    if (subjectDetail != null&&subjectDetail.is_show_ad==1) {
                        if (disasterBlockingControl == null) {
                            disasterBlockingControl = new DisasterBlockingControlImp();
                        }
                        disasterBlockingControl.requestAd(activityContext, dragFloatButton);
                    }
                    // is_comment equal to 0 hides the bottom input bar; any other value shows it.
                    if (subjectDetail.is_comment == 0) {
                        commentInputLayout.setVisibility(View.GONE);
                    } else {
                        commentInputLayout.setVisibility(View.VISIBLE);
                    }
                    // The count event goes out from whichever of the two requests finishes last.
                    // If the comment page already arrived, it is posted here; otherwise the
                    // comment callback posts it once it sees subjectDetail.
                    if (subjectDetail.is_vote == 0 && lastCommentList != null) {
                        EventBus.getDefault().post(new UpdateCommentCountEvent(lastCommentList.comment_number, subjectId, null));
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // A failed detail request only hides the loading view; the content and comments
                // already on screen stay as they are.
                loadingView.setVisibility(View.GONE);
            }
        });
        requestCommentList();
    }

    @Override
    protected void initEvent() {
        //标题动作
        titleBar.setTitleText(R.string.feed_subject_detail);
        titleBar.useLeftIconAndText();
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            @Override
            public void performAction(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_TOPIC_SHARE, "" + subjectId);
                // Does nothing until the detail has loaded, so tapping share too early is silently
                // ignored.
                shareIfLoaded();
            }
        });
        netErrorLayout.setOnClickListener(this);
        commentEdit.setOnClickListener(this);
        rootLayout.setOnActionDownListener(this);
        commentNumView.setOnClickListener(this);
        // The adapter calls back here for taps on comments and replies, for expanding more
        // replies, and for opening a user's page.
        relativeArticleAdapter.setOnReplyCommentListener(new LiveViewReplyCommentView.OnReplyCommentListener() {
            @Override
            public void onReplyComment(View anchor, final ILiveViewComment comment) {
                // The popup is made once and reused; this activity handles its item clicks.
                if (menuPopWindow == null) {
                    menuPopWindow = new MenuPopWindow<>(FeedSubjectDetailActivity.this);
                    menuPopWindow.setOnMenuItemClickListener(FeedSubjectDetailActivity.this);
                }
                //如果弹窗没有出現進行顯示
                if (!menuPopWindow.isShowing()) {
                    // A logged-in user tapping their own comment or reply is offered delete,
                    // compared by snsId as strings. Otherwise reply is offered, but only for
                    // top-level SubjectComment.Comment items, so tapping someone else's nested
                    // reply shows nothing.
                    if (AccountProvider.getInstance().isLogin()) {
                        String snsId = AccountProvider.getInstance().getSnsId();
                        String comment_snsId = String.valueOf(comment.getSnsId());
                        if (comment_snsId.equals(snsId)) {
                            menuPopWindow.show(anchor, ResourceUtils.getStringById(R.string.delete), comment);
                        } else {
                            if (comment instanceof SubjectComment.Comment) {
                                menuPopWindow.show(anchor, ResourceUtils.getStringById(R.string.reply), comment);
                            }
                        }
                    } else {
                        if (comment instanceof SubjectComment.Comment) {
                            menuPopWindow.show(anchor, ResourceUtils.getStringById(R.string.reply), comment);
                        }
                    }
                }
            }

            @Override
            public void onClickExpandMoreComment() {
                relativeArticleAdapter.notifyDataSetChanged();
            }

            @Override
            public void openUserCenter(long userId) {
                AccountProvider.getInstance().openUserCenterActivity(FeedSubjectDetailActivity.this, userId);
            }

            @Override
            public void startToActivity(Intent intent) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SETTLING is included with IDLE, so a fling can start the next page load before
                // the list stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    //滑动停止时
                    //去判断是否显示一秒探针
                    if (disasterBlockingControl != null) {
                        disasterBlockingControl.showBlockingWhenScrollStateChanged();
                    }
                    if (nearBottom && !requesting) {
                        // Footer status 4 blocks further loads. Otherwise the footer is set to 1
                        // before the request, and a failure sets it to 2.
                        if (relativeArticleAdapter.mFooterStatus != 4) {
                            relativeArticleAdapter.refreshFooterStatus(1);
                            requestCommentList();
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Second step of scrollToCommentPosition: scrollToPosition only brought the target
                // on screen, so this first scroll callback moves it to the top. The flag is
                // cleared even when the target is not among the laid-out children, so it runs once
                // at most.
                if (pendingScroll) {
                    pendingScroll = false;
                    // The target's child index is its adapter position minus the first visible
                    // position. For example, target 3 with first visible 1 gives child 2, and the
                    // list scrolls by that child's top.
                    int dstItemPosition = scrollTargetPosition - layoutManager.findFirstVisibleItemPosition();
                    if (dstItemPosition >= 0 && dstItemPosition < FeedSubjectDetailActivity.this.recyclerView.getChildCount()) {
                        View dstItem = FeedSubjectDetailActivity.this.recyclerView.getChildAt(dstItemPosition);
                        int top = dstItem.getTop();
                        FeedSubjectDetailActivity.this.recyclerView.scrollBy(0, top);
                    }
                }

                // Near bottom means within the last five items. With 20 items and last visible
                // position 15, 15 >= 15 sets it true; at position 14 it is false.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                    // 接近底部
                    nearBottom = true;
                } else {
                    nearBottom = false;
                }
            }
        });
    }

    @Override
    protected void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.rl_title_bar);
        loadingView = (FrameLayout) findViewById(R.id.view_loading);
        netErrorLayout = (RelativeLayout) findViewById(R.id.net_error_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_relative_article);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // subjectId must already be read from the intent here, because the adapter is built with
        // it.
        relativeArticleAdapter = new SubjectRelativeArticleAdapter(this, subjectId);
        recyclerView.setAdapter(relativeArticleAdapter);
        commentEdit = (TextView) findViewById(R.id.edit_comment);
        rootLayout = (ActionDownListenerLinearLayout) findViewById(R.id.ll_root);
        commentNumView = (CommentNumView) findViewById(R.id.v_comment_num);
        commentInputLayout = (LinearLayout) findViewById(R.id.ll_bottom_comment_input);
        dragFloatButton = (DragFloatButton) findViewById(R.id.dfb_me_button);
        //设置显示的距离底部的高度
        dragFloatButton.setBottomDistance((int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height) + DeviceTool.dp2px(10));
        dragFloatButton.setDistanceXY(true, DeviceTool.dp2px(39));
        dragFloatButton.setBottomDistance(DeviceTool.dp2px(59));
        dragFloatButton.setYOffset(DeviceTool.getStatusBarHeight());

        // Starts in the error state when offline; tapping the error layout checks again and calls
        // initData once connected.
        if (DeviceTool.isConnected()) {
            netErrorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_TOPIC_SHOW, "" + subjectId);
    }

    @Override
    protected void initWindow() {
        setStatusTranslucent(true);
        // The layout must be set here, before initView looks up its views.
        setContentView(R.layout.feedsubjectdetail_activity);
        Intent intent = getIntent();
        if (intent != null) {
            subjectId = intent.getLongExtra(SUBJECT_ID, 0L);
        }
    }

    @Override
    public boolean onActionDown() {
        if (menuPopWindow != null) {
            if (menuPopWindow.isShowing()) {
                menuPopWindow.dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 is the login screen started from onSend. On success, the last comment-input
        // result is replayed, so a comment written while logged out is sent after login.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                if (lastResultIntent != null) {
                    long commentId = lastResultIntent.getLongExtra("key_comment_id", 0);
                    String key = lastResultIntent.getStringExtra("key_comment_key");
                    onSend(key, commentId);
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                lastResultIntent = data;
                long commentId = data.getLongExtra("key_comment_id", 0);
                String key = data.getStringExtra("key_comment_key");
                onSend(key, commentId);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == netErrorLayout) {
            if (DeviceTool.isConnected()) {
                netErrorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                initData();
            } else {
                netErrorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        } else if (view == commentEdit) {
            startComment("", 0);
        } else if (view == commentNumView) {
            // Jumps to adapter position 3, the same position refreshComments scrolls to after a
            // send or delete.
            scrollToCommentPosition(3);
        }
    }

    /**
     * 当分享数据加载成功时，才允许分享
     */
    private void shareIfLoaded() {
        if (subjectDetail == null) {
            return;
        }
        share();
    }

    /**
     * 使滚动到指定评论位置
     */
    private void scrollToCommentPosition(int position) {
        scrollTargetPosition = position;

        int firstVisablePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisablePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (position <= firstVisablePosition) {
            // 如果跳转位置在第一个可见位置之前，就scrollToPosition直接跳转
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisablePosition) {
            // 跳转位置在第一个可见项之后，且已经显示在了屏幕上，
            // scrollBy来滑动到指定位置
            int targetItemTop = recyclerView.getChildAt(position
                    - firstVisablePosition).getTop();
            recyclerView.scrollBy(0, targetItemTop);
        } else {
            recyclerView.scrollToPosition(position);
            // 如果要跳转的位置在最后可见项之后，则先调用scrollToPosition将要跳转的位置滚动到可见位置
            // 再在onScrolled中把目标项滑动到顶部
            pendingScroll = true;
        }
    }

    /**
     * 刷新话题评论
     */
    private void refreshComments() {
        // Goes back to the first comment page: clears the input text, resets the cursor and page
        // index, bumps the shown count, and asks for the list again.
        scrollToCommentPosition(3);
        commentEdit.setText("");
        pageCursor = null;
        pageIndex = 0;
        commentNumView.refreshCommentNumAdd();
        requestCommentList();
    }

    /**
     * 分享
     */
    private void share() {
        // A missing name or description becomes an empty string; the picture URL is used as-is to
        // choose between the two image paths below.
        String shareTitle = TextUtils.isEmpty(subjectDetail.name) ? "" : subjectDetail.name;
        String shareDesc = TextUtils.isEmpty(subjectDetail.sub_desc) ? "" : subjectDetail.sub_desc;
        String shareIcon = subjectDetail.picture_url;
        String shareWebUrl = "http://m.weather.example/feed/subject/" + subjectId;

        final ShareContentConfig.Builder builder = new ShareContentConfig.Builder(shareTitle, shareDesc);
        // Both listed channels share a webpage built from the subject URL, and the MESSAGE channel
        // is removed from the choices.
        builder.shareUrl(shareWebUrl).putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE)
                .putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE).removeShareType(ShareChannelType.MESSAGE);

        final MJThirdShareManager shareManager = new MJThirdShareManager(this, null);
        // With no cover URL, a bundled drawable is written to a fixed file name in the share
        // folder and shared at once.
        if (TextUtils.isEmpty(shareIcon)) {
            //如果没有提供分享图片使用本地图片
            Bitmap bmp = ResourceUtils.getBitmapById(this, R.drawable.moji_share_icon, null);
            final String imgPath = FilePathUtil.getDirFeedShare() + "screen_shot_to_share.jpg";
            FileTool.writeBitmap(imgPath, bmp, 80);

            builder.localImagePath(imgPath);

            shareManager.doShare(ShareFromType.FeedSubject, builder.build(), false);

        } else {
            File picture = new File(FilePathUtil.getDirFeedShare());
            if (!picture.exists()) {
                picture.mkdirs();
            }

            //清空图片文件夹
            File[] files = picture.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }

            //下载并保存图片
            final String localPath = picture.getAbsolutePath() + File.separator + "sharepic_" + System.currentTimeMillis() + ".png";
            builder.localImagePath(localPath);

            // On success the share is started by the progress listener, on the UI thread, when its
            // boolean argument is true; the callback's success branch does nothing. On failure,
            // the share still goes ahead with the same builder.
            new DownloadRequest(localPath, shareIcon, new ProgressListener() {
                @Override
                public void update(long l, long l1, boolean b) {
                    if (b) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareManager.doShare(ShareFromType.FeedSubject, builder.build(), false);
                            }
                        });
                    }
                }
            }).download(new DownloadRequest.DownloadCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(MJException e) {
                    shareManager.doShare(ShareFromType.FeedSubject, builder.build(), false);
                }
            });
        }
    }

    /**
     * Checks run on the text after trimming, and that trimmed text is what gets sent, so a
     * comment made only of spaces is rejected as empty. The upper check
     * rejects anything longer than 1000 characters; whatever number the toast string names, 1000
     * is the limit the code enforces.
     */
    public void onSend(String content, long commentId) {
        String com = content.trim();
        if (com.length() < 1) {
            PatchedToast.makeText(this, R.string.text_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (com.length() > 1000) {
            PatchedToast.makeText(this, R.string.can_enter_500_words_please_modification, Toast.LENGTH_SHORT).show();
            return;
        }
        // A logged-out user is sent to login with request code 200; the trimmed text is not kept
        // here, and onActivityResult sends the stored input result again.
        if (AccountProvider.getInstance().isLogin()) {
            sendComment(commentId, com);
        } else {
            Intent intent = new Intent();
            intent. setClassName(FeedSubjectDetailActivity.this, "com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity");
            startActivityForResult(intent, 200);
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_LOGIN);
        }
    }

    /**
     * 发送留言
     */
    public void sendComment(long replyId, String content) {
        // replyId is 0 for a new top-level comment, or the id of the comment being replied to; the
        // current city id and name are sent along with the text.
        new AddSubjectCommentRequest(subjectId, replyId, 0, content, FeedUtils.getCityId(), FeedUtils.getCityName()).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                dismissLoadDialog();
            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                // A response that is not OK shows the server's description and then runs the
                // failure path, which dismisses the loading dialog.
                if (mjBaseRespRc.OK()) {
                    ToastTool.showToast(R.string.feed_comment_success);
                    refreshComments();
                } else {
                    ToastTool.showToast(mjBaseRespRc.getDesc());
                    onFailed(null);
                }
            }
        });
    }

    /**
     * 获取话题评论列表
     **/
    public void requestCommentList() {
        requesting = true;
        // Pages have 15 items. The cursor from the last response is passed back so the server can
        // continue from it; it is null on the first page.
        new FeedSubjectCommentListRequest(subjectId, pageIndex, 15, pageCursor).execute(new MJBaseHttpCallback<SubjectComment>() {

            @Override
            protected void onSuccess(SubjectComment feedSubjectCommentList) {
                requesting = false;
                if (feedSubjectCommentList != null) {
                    // The cursor and the shown count are updated even when comment_list is null,
                    // but the adapter and pageIndex are left unchanged in that case.
                    lastCommentList = feedSubjectCommentList;
                    pageCursor = feedSubjectCommentList.page_cursor;
                    commentNumView.setCommentNum(feedSubjectCommentList.comment_number);
                    if (feedSubjectCommentList.comment_list != null) {
                        // The adapter gets the page index before it is raised, so it gets 0 for
                        // the first page and 1 for later pages.
                        relativeArticleAdapter.updataCommentList(feedSubjectCommentList.comment_list, feedSubjectCommentList.comment_number, pageIndex);
                        pageIndex = 1;
                    }

                    //如果当前页面的详情不为空，说明接口请求成功，可以去做评论数量的更新
                    if(subjectDetail!=null&&subjectDetail.is_vote==0){
                        EventBus.getDefault().post(new UpdateCommentCountEvent(feedSubjectCommentList.comment_number, subjectId, null));
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                relativeArticleAdapter.refreshFooterStatus(2);
                requesting = false;
            }
        });

    }


    /**
     * comment is passed as the nickname extra, and commentId is the id being replied to. Both are
     * empty or 0 for a new top-level comment; the result comes back with request code 101.
     */
    public void startComment(String comment, long commentId) {
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_WRITE);
        Intent i = new Intent(this, FeedDetailCommentInputActivity.class);
        i.putExtra("key_comment_id", commentId);
        i.putExtra("key_comment_nick", comment);
        startActivityForResult(i, 101);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset each time the activity becomes visible, so onStop reports only the latest visible
        // stretch.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long duration = System.currentTimeMillis() - startTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_TOPIC_DURATION, "" + subjectId, duration);
    }

    /**
     * 弹出菜单项点击
     */
    @Override
    public void onMenuItemClick(String action, ILiveViewComment comment) {
        if (comment == null) {
            return;
        }
        //当前登录用户的snsId
        String loginSnsId = AccountProvider.getInstance().getSnsId();
        String commentSnsId = String.valueOf(comment.getSnsId());
        if (commentSnsId.equals(loginSnsId)) {
            deleteComment(comment);
        } else {
            if (comment == null) {
                startComment("", 0);
            } else {
                startComment(comment.getNick(), comment.getCommentId());
            }
        }
    }

    /**
     * 删除留言
     */
    private void deleteComment(final ILiveViewComment replyComment) {
        MJBaseRequest<String, MJBaseRespRc> mRequest;
        // Top-level comments are deleted with their own id and 0 as the second id. Nested replies
        // send their parent comment_id and their own id. Any other type returns without making a
        // request.
        if (replyComment instanceof SubjectComment.Comment) {
            mRequest = new DeleteFeedSubjectCommentRequest(replyComment.getCommentId(), 0, subjectId);
        } else if (replyComment instanceof SubjectComment.Comment.ReplyComment) {
            SubjectComment.Comment.ReplyComment replyComment1 = (SubjectComment.Comment.ReplyComment) replyComment;
            mRequest = new DeleteFeedSubjectCommentRequest(replyComment1.comment_id, replyComment1.id, subjectId);
        } else {
            return;
        }
        mRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {

            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                // On success the toast shows and the list reloads from the first page. A response
                // that is not OK shows the server's description, and the failure path does nothing
                // more.
                if (mjBaseRespRc.OK()) {
                    ToastTool.showToast(R.string.delete_comment_success);
                    refreshComments();
                } else {
                    ToastTool.showToast(mjBaseRespRc.getDesc());
                    onFailed(null);
                }
            }
        });
    }

}
