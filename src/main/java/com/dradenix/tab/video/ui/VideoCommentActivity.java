/*
 * Shows a video's comments in a panel that slides up over the screen, loading them page by page
 * into a RecyclerView adapter and letting the user post, reply to, praise, copy and delete
 * comments. Each network action first checks connectivity and a busy flag, then on success updates
 * the adapter, the count label and posts a VideoCommentEvent on EventBus with the new count. Text
 * entry is handled by CommentPresenter, which calls back into submitComment through
 * presenterCallback, and onActivityResult forwards results to it. onCreate runs initView before
 * initEvent because initEvent configures the RecyclerView that initView looks up.
 */
package com.dradenix.tab.video.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.videotab.VideoAddCommentRequest;
import com.dradenix.http.videotab.VideoCommentPraiseRequest;
import com.dradenix.http.videotab.VideoCommentRequest;
import com.dradenix.http.videotab.VideoDeleteCommentRequest;
import com.dradenix.http.videotab.entity.VideoAddCommentResult;
import com.dradenix.http.videotab.entity.VideoComment;
import com.dradenix.http.videotab.entity.VideoCommentResult;
import com.dradenix.http.videotab.entity.VideoReplyComment;
import com.dradenix.mjweather.ipc.view.ActionDownListenerLinearLayout;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentPraiseView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.MenuPopWindow;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.comment.CommentPresenter;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.adapter.VideoCommentAdapter;
import com.dradenix.tab.video.event.FullScreenEvent;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频评论Activity
 */
public class VideoCommentActivity extends MJActivity implements View.OnClickListener {

    /**
     * Page size sent with every comment request.
     */
    public static final int PAGE_LENGTH = 20;
    /**
     * Page value for a fresh load: resets the cursor, replaces the adapter contents and refreshes
     * the total from the server.
     */
    public static final int PAGE_PAST_NEW = 0;
    /**
     * Page value for appending the next page using the cursor saved in mPageCursor.
     */
    public static final int PAGE_PAST_NEXT = 1;
    /**
     * Intent extra key for the video id; a missing extra gives 0.
     */
    public static final String KEY_ID = "key_id";
    /**
     * Intent extra key; when true, the activity posts FullScreenEvent when comment input opens and
     * when a result comes back.
     */
    public static final String KEY_IS_FROM_CHOICE = "key_is_from_choice";

    private long videoId;
    /**
     * Count shown in commentNumView; set from the server on a fresh load, then adjusted locally by
     * +1 on each add and -1 on each delete.
     */
    private int commentNumber;
    /**
     * Cursor from the last page that had rows; reset to empty for PAGE_PAST_NEW and passed with
     * each request.
     */
    public String mPageCursor;

    private CommentPresenter commentPresenter;
    private ActionDownListenerLinearLayout rootLayout;
    private RecyclerView recyclerView;
    private View contentView;
    private MJMultipleStatusLayout statusLayout;
    private View emptyView;

    private VideoCommentAdapter commentAdapter;
    private TextView commentNumView;
    private MenuPopWindow menuPopWindow;

    /**
     * Keeps the slide-in animation to the first onResume, not every return to the activity.
     */
    private boolean hasShownEntryAnimation;
    private VideoCommentRequest commentRequest;
    private VideoAddCommentRequest addCommentRequest;
    private VideoDeleteCommentRequest deleteCommentRequest;
    /**
     * Busy flags: each drops a second request of its kind while one is in flight and tells
     * onDestroy which request to cancel.
     */
    private boolean isLoadingComments;
    private boolean isAddingComment;
    private boolean isDeletingComment;
    private boolean isFromChoice;

    /**
     * Receives finished input from CommentPresenter; top-level comments and replies both go
     * through submitComment.
     */
    private CommentPresenter.CommentPresenterCallback presenterCallback = new CommentPresenter.CommentPresenterCallback() {
        @Override
        public void onAddComment(long id, String content, String atInfo) {
            // A top-level comment has no target, so -1 is passed for both ids and null for the
            // reply target.
            submitComment(null, -1, -1, content, atInfo);
        }

        @Override
        public void onAddCommentForReply(LiveViewCommentImpl liveViewComment, String content, String atInfo) {
            // A reply carries the target's comment id and reply id, and the target itself so the
            // matching clearCommentCache overload can be called after success.
            submitComment(liveViewComment, liveViewComment.getCommentId(), liveViewComment.getReplyCommentId(), content, atInfo);
        }

    };

    /**
     * 发表评论
     */
    private void submitComment(final LiveViewCommentImpl liveViewComment, long commentId,
                               long replyCommentId, final String content, final String atInfo) {

        // A post already in flight swallows this call, so a double tap does not send the comment
        // twice.
        if (isAddingComment) {
            return;
        }

        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_network);
            return;
        }

        // The current city id and name are sent along with the comment.
        int cityId = GlobalUtils.getCityId();
        String cityName = GlobalUtils.getCityName();
        // Set before execute; both callbacks reset it.
        isAddingComment = true;
        addCommentRequest = new VideoAddCommentRequest(videoId, commentId, replyCommentId,
                content, cityId, cityName, atInfo);
        addCommentRequest.execute(new MJSimpleCallback<VideoAddCommentResult>() {
            @Override
            protected void onSuccess(VideoAddCommentResult result) {
                isAddingComment = false;
                // A top-level post returns add_comment_bean and a reply returns add_reply_bean; if
                // both are null nothing is added, but the cache is still cleared and success is
                // still shown.
                if (result.add_comment_bean != null) {
                    // First comment on an empty list: hide the placeholder before adding the row.
                    if (!commentAdapter.hasData()) {
                        hideEmptyView();
                    }
                    commentAdapter.addComment(result.add_comment_bean);
                    commentAdapter.notifyDataSetChanged();
                    // Jump back to the first row after a new top-level comment.
                    recyclerView.scrollToPosition(0);
                    // E.g. a count of 12 becomes 13 and listeners receive
                    // VideoCommentEvent(videoId, 13).
                    commentNumber++;
                    updateCommentNum();
                    EventBus.getDefault().post(new VideoCommentEvent(videoId, commentNumber));
                } else if (result.add_reply_bean != null) {
                    commentAdapter.addComment(result.add_reply_bean);
                    commentAdapter.notifyDataSetChanged();
                    commentNumber++;
                    updateCommentNum();
                    EventBus.getDefault().post(new VideoCommentEvent(videoId, commentNumber));
                }
                // Clears the presenter's cached input: all of it for a top-level comment, or the
                // entry for the reply target.
                if (liveViewComment == null) {
                    commentPresenter.clearCommentCache();
                } else {
                    commentPresenter.clearCommentCache(liveViewComment);
                }
                // Statistics: the event depends on whether atInfo is empty; the value "0" marks
                // success here and "1" marks failure below.
                if (TextUtils.isEmpty(atInfo)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_SUCCESS, "0");
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_REVIEWBOX_AT_SUCCESS, "0");
                }
                ToastTool.showToast(R.string.publish_success);
            }

            @Override
            protected void onFailed(int code, @NonNull String errorMessage) {
                // Reset the busy flag so the user can try again.
                isAddingComment = false;
                ToastTool.showToast(errorMessage);
                if (TextUtils.isEmpty(atInfo)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_SUCCESS, "1");
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_REVIEWBOX_AT_SUCCESS, "1");
                }
            }
        });
    }

    /**
     * 关闭评论页面
     */
    private void close() {
        // Slides the content panel down by the full screen height over 200 ms and finishes only
        // when the animation ends, so the panel is off screen before the activity closes.
        int screenHeight = DeviceTool.getScreenHeight();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView, "translationY",
                0, screenHeight).setDuration(200L);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                VideoCommentActivity.this.finish();
            }
        });
        objectAnimator.start();
    }

    /**
     * Adapter callbacks for praise taps, reaching the list footer, and long presses that open the
     * comment menu.
     */
    private VideoCommentAdapter.OnUserHandlerListener userHandlerListener = new VideoCommentAdapter.OnUserHandlerListener() {
        @Override
        public void onCommentPraise(CommentPraiseView praiseView, VideoComment videoComment) {
            praiseComment(praiseView, videoComment);
        }

        @Override
        public void loadMore() {
            // Footer reached; fetch the next page with the saved cursor.
            loadData(PAGE_PAST_NEXT);
        }

        @Override
        public void showMenuPopWindow(View view, ILiveViewComment liveViewComment) {
            showCommentMenuPopWindow(view, liveViewComment);
        }
    };

    /**
     * 点赞评论
     */
    private void praiseComment(final CommentPraiseView praiseView, final VideoComment comment) {
        if (comment == null) {
            return;
        }

        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_network);
            return;
        }

        VideoCommentPraiseRequest request = new VideoCommentPraiseRequest(videoId, comment.comment_id);
        request.execute(new MJSimpleCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(int code, @NonNull String errorMessage) {
                ToastTool.showToast(errorMessage);
            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                // Model and view change only after the server confirms, e.g. praise_num 4 becomes
                // 5 and the view counts up by one with an animation.
                comment.is_praise = true;
                comment.praise_num++;
                praiseView.playPraiseAnimation();
                praiseView.praiseNumPlusOne();
            }
        });
    }

    /**
     * Retry handler given to the server-error view; restarts from the first page.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadData(PAGE_PAST_NEW);
        }
    };

    /**
     * 删除评论
     */
    private void deleteComment(final ILiveViewComment liveViewComment) {
        // Only one delete runs at a time.
        if (isDeletingComment) {
            return;
        }

        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_network);
            return;
        }

        // Ids are captured before the request so the success callback removes the matching row
        // from the adapter.
        final long commentId = liveViewComment.getCommentId();
        final long replyCommentId = liveViewComment.getReplyCommentId();
        isDeletingComment = true;
        deleteCommentRequest = new VideoDeleteCommentRequest(videoId, commentId, replyCommentId);
        deleteCommentRequest.execute(new MJSimpleCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(int code, @NonNull String message) {
                isDeletingComment = false;
                ToastTool.showToast(message);
            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                isDeletingComment = false;
                commentAdapter.deleteItem(commentId, replyCommentId);
                // E.g. a count of 1 becomes 0, and with no rows left the empty placeholder is
                // shown.
                commentNumber--;
                updateCommentNum();
                ToastTool.showToast(R.string.delete_success);
                if (!commentAdapter.hasData()) {
                    showEmptyView();
                }
                EventBus.getDefault().post(new VideoCommentEvent(videoId, commentNumber));
            }
        });
    }

    /**
     * 显示没有评论时的占位view
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏占位View
     */
    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 更新评论数
     */
    private void updateCommentNum() {
        // Shown with a leading space, e.g. 7 becomes " 7".
        commentNumView.setText(" " + commentNumber);
    }

    /**
     * Touch-down anywhere in the root layout: an open menu is dismissed and true is returned;
     * otherwise false.
     */
    private ActionDownListenerLinearLayout.OnActionDownListener actionDownListener = new ActionDownListenerLinearLayout.OnActionDownListener() {
        @Override
        public boolean onActionDown() {
            if (menuPopWindow != null && menuPopWindow.isShowing()) {
                menuPopWindow.dismiss();
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Retry handler for the status layout's retry action and no-network view; reloads the first
     * page.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(PAGE_PAST_NEW);
        }
    };

    /**
     * Reads the intent extras and wires the adapter and presenter; needs recyclerView from
     * initView. With a null intent, videoId stays 0 and isFromChoice false.
     */
    private void initEvent() {
        Intent intent = getIntent();
        if (intent != null) {
            videoId = intent.getLongExtra(KEY_ID, 0);
            isFromChoice = intent.getBooleanExtra(KEY_IS_FROM_CHOICE, false);
        }
        commentAdapter = new VideoCommentAdapter(this);
        commentAdapter.setOnUserHandlerListener(userHandlerListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commentAdapter);
        commentPresenter = new CommentPresenter(this, presenterCallback);
    }

    /**
     * Looks up views and registers clicks; the close icon and the header both close the panel, and
     * btn_comment opens input.
     */
    private void initView() {
        contentView = findViewById(R.id.ll_content);
        commentNumView = (TextView) findViewById(R.id.tv_comment_num);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.view_header).setOnClickListener(this);
        findViewById(R.id.btn_comment).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_comment);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.view_status_layout);
        statusLayout.setOnRetryClickListener(retryListener);
        rootLayout = (ActionDownListenerLinearLayout) findViewById(R.id.root_layout);
        rootLayout.setOnActionDownListener(actionDownListener);
        emptyView = findViewById(R.id.view_empty);
    }

    /**
     * finish该Activity时替换页面切换动画
     */
    @Override
    public void finish() {
        // Swaps in the empty exit transition, since close() has already slid the panel off screen.
        super.finish();
        overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0);
    }

    /**
     * 不使用透明状态栏
     */
    @Override
    protected boolean needTransparentStatusBar() {
        return false;
    }

    /**
     * Loads one page. Offline, it sets footer status 5 when rows exist, or shows the no-network
     * view. A load into an empty list shows the loading view. A result with rows is added
     * (replacing the list for a fresh page); an empty result sets footer status 4 or shows the
     * placeholder. A failure sets footer status 2 or shows the error view.
     */
    public void loadData(final int page) {
        // A load already running swallows this call, so repeated footer hits do not stack
        // requests.
        if (isLoadingComments) {
            return;
        }
        if (!DeviceTool.isConnected()) {
            if (commentAdapter.hasData()) {
                commentAdapter.refreshFooterStatus(5);
            } else {
                statusLayout.showNoNetworkView(retryListener);
            }
            return;
        }

        if (!commentAdapter.hasData()) {
            hideEmptyView();
            statusLayout.showLoadingView();
        }

        // A fresh load starts without a cursor.
        if (page == PAGE_PAST_NEW) {
            mPageCursor = "";
        }

        isLoadingComments = true;
        commentRequest = new VideoCommentRequest(videoId, page, PAGE_LENGTH, mPageCursor);
        commentRequest.execute(new MJSimpleCallback<VideoCommentResult>() {
            @Override
            protected void onSuccess(VideoCommentResult result) {
                isLoadingComments = false;
                statusLayout.showContentView();
                List<VideoComment> commentList = result.comment_list;
                // E.g. PAGE_PAST_NEXT returning 20 rows appends them and saves the new
                // page_cursor; a later call returning 0 rows keeps the cursor and marks the footer
                // with status 4.
                if (commentList != null && commentList.size() > 0) {
                    if (page == PAGE_PAST_NEW) {
                        // Only a fresh page takes the total from the server, so the local +1/-1
                        // changes are kept while paging.
                        commentNumber = result.comment_number;
                        updateCommentNum();
                        commentAdapter.clear();
                    }
                    commentAdapter.addCommentList(result, result.has_more);
                    mPageCursor = result.page_cursor;
                    // Posts the server's comment_number, not the local count.
                    EventBus.getDefault().post(new VideoCommentEvent(videoId, result.comment_number));
                } else {
                    if (commentAdapter.hasData()) {
                        commentAdapter.refreshFooterStatus(4);
                    } else {
                        showEmptyView();
                    }
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String errorMessage) {
                isLoadingComments = false;
                if (commentAdapter.hasData()) {
                    // Sets the footer status field directly and redraws the list to show it.
                    commentAdapter.mFooterStatus = 2;
                    commentAdapter.notifyDataSetChanged();
                } else {
                    statusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error), retryClickListener);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When opened from choice, posts FullScreenEvent(true), the counterpart of the false
        // posted when input opened.
        if (isFromChoice) {
            EventBus.getDefault().post(new FullScreenEvent(true));
        }
        // Every result goes to CommentPresenter; the request code is not checked here.
        commentPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back animates the panel out instead of finishing at once.
        close();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the header area closes the panel just like the close icon.
        if (id == R.id.iv_close || id == R.id.view_header) {
            close();
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_FORK_CLICK);
        } else if (id == R.id.btn_comment) {
            // Leaves full screen before opening input; onActivityResult posts true afterwards.
            if (isFromChoice) {
                EventBus.getDefault().post(new FullScreenEvent(false));
            }
            // Quick phrases are passed to the presenter with the input request.
            String[] fastComments = DeviceTool.getStringArray(R.array.fast_comment_video);
            commentPresenter.inputComment(VideoCommentActivity.this, videoId, fastComments, true, 1001);
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_REVIEWBOX_CLICK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before initEvent uses recyclerView, and before loadData touches the
        // status layout.
        setContentView(R.layout.mjvideo_activity_comment);

        initView();
        initEvent();
        loadData(PAGE_PAST_NEW);
        EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_SHOW);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each request still marked busy and drops the reference.
        if (isLoadingComments && commentRequest != null) {
            commentRequest.cancelRequest();
            commentRequest = null;
        }
        if (isAddingComment && addCommentRequest != null) {
            addCommentRequest.cancelRequest();
            addCommentRequest = null;
        }
        if (isDeletingComment && deleteCommentRequest != null) {
            deleteCommentRequest.cancelRequest();
            deleteCommentRequest = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once: slides the panel from screen height to 0 over 200 ms.
        if (!hasShownEntryAnimation) {
            int screenHeight = DeviceTool.getScreenHeight();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView, "translationY",
                    screenHeight, 0).setDuration(200L);
            objectAnimator.start();
            hasShownEntryAnimation = true;
        }
    }

    /**
     * 显示评论的菜单项
     */
    public void showCommentMenuPopWindow(View view, ILiveViewComment liveViewComment) {
        // The pop-up is built once and reused; a press while it is showing is ignored.
        if (menuPopWindow == null) {
            menuPopWindow = new MenuPopWindow(VideoCommentActivity.this);
            menuPopWindow.setOnMenuItemClickListener(new MenuItemClickListener());
        }
        if (menuPopWindow.isShowing()) {
            return;
        }
        // A logged-in user whose sns id matches the comment's gets copy and delete; others get
        // reply and copy. Without login, copy and delete appears only when String.valueOf of the
        // comment's sns id is empty.
        boolean isLogin = AccountProvider.getInstance().isLogin();
        if (isLogin) {
            String snsId = AccountProvider.getInstance().getSnsId();
            if (String.valueOf(liveViewComment.getSnsId()).equals(snsId)) {
                menuPopWindow.show(view, DeviceTool.getStringArray(R.array.copy_and_delete), liveViewComment, R.color.c_11181f);
            } else {
                // For a type other than VideoComment or VideoReplyComment no menu is shown.
                if (liveViewComment instanceof VideoComment) {
                    menuPopWindow.show(view, DeviceTool.getStringArray(R.array.reply_and_copy), liveViewComment, R.color.c_11181f);
                } else if (liveViewComment instanceof VideoReplyComment) {
                    if (String.valueOf(liveViewComment.getSnsId()).equals(snsId)) {
                        menuPopWindow.show(view, DeviceTool.getStringArray(R.array.copy_and_delete), liveViewComment, R.color.c_11181f);
                    } else {
                        menuPopWindow.show(view, DeviceTool.getStringArray(R.array.reply_and_copy), liveViewComment, R.color.c_11181f);
                    }
                }
            }
        } else {
            String snsId = String.valueOf(liveViewComment.getSnsId());
            if (TextUtils.isEmpty(snsId)) {
                menuPopWindow.show(view, DeviceTool.getStringArray(R.array.copy_and_delete), liveViewComment, R.color.c_11181f);
            } else {
                menuPopWindow.show(view, DeviceTool.getStringArray(R.array.reply_and_copy), liveViewComment, R.color.c_11181f);
            }
        }
    }

    /**
     * Dispatches on the chosen menu text: delete, copy, and any other item is treated as reply;
     * statistics values are "3", "2" and "1" respectively.
     */
    private class MenuItemClickListener implements MenuPopWindow.OnMenuItemClickListener<ILiveViewComment> {

        @Override
        public void onMenuItemClick(final String item, final ILiveViewComment liveViewComment) {
            // Matches against the localized resource strings, so menu items must use exactly those
            // texts.
            if (item.equals(DeviceTool.getStringById(R.string.delete))) {
                deleteComment(liveViewComment);
                EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_ALONE_CLICK, "3");
            } else if (item.equals(DeviceTool.getStringById(R.string.copy))) {
                String content = liveViewComment.getComment();
                ClipboardManager cmb = (ClipboardManager) VideoCommentActivity.this
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    // Clip has no label; nothing is copied if the clipboard service is
                    // unavailable.
                    cmb.setPrimaryClip(ClipData.newPlainText((CharSequence) null, content));
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_ALONE_CLICK, "2");
            } else {
                if (isFromChoice) {
                    EventBus.getDefault().post(new FullScreenEvent(false));
                }
                String[] fastComments = DeviceTool.getStringArray(R.array.fast_comment_video);
                // The cast requires every reply target to be a LiveViewCommentImpl.
                commentPresenter.inputCommentForReply(VideoCommentActivity.this,
                        (LiveViewCommentImpl) liveViewComment, fastComments, true, 1001);
                EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_ALONE_CLICK, "1");
            }
        }
    }
}
