/*
 * Shows one picture's detail page: a header with the picture, its comments, recommendations and an
 * ad row, all in one RecyclerView fed by DetailCommentAdapter. onCreateView reads the arguments,
 * builds the views, wires the listeners, then fires the detail request and the first comment-page
 * request side by side. Their callbacks fill the adapter and the fields mCommentNum, mPraise,
 * mPriseNum and detailResult, which the hosting PictureDetailActivity reads back for its own
 * praise, collection and input widgets. Comment posting, deleting, praising and menu actions go
 * through their own requests and patch the adapter in place instead of reloading. Bus events for
 * login, membership and follow changes refresh the detail, the comments or the ads.
 */
package com.dradenix.newliveview.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.AddPictureCommentRequest;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.DeletePictureCommentRequest;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.snsforum.PictureCommentListRequest;
import com.dradenix.http.snsforum.PictureDetailRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.PictureAddCommentResult;
import com.dradenix.http.snsforum.entity.PictureComment;
import com.dradenix.http.snsforum.entity.PictureCommentListResult;
import com.dradenix.http.snsforum.entity.PictureDetail;
import com.dradenix.http.snsforum.entity.PictureDetailResult;
import com.dradenix.http.snsforum.entity.PictureRecommend;
import com.dradenix.http.snsforum.entity.PictureReplyComment;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.MenuPopWindow;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewFragment;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.category.PraiseEvent;
import com.dradenix.newliveview.comment.CommentPresenter;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureDetailFragment extends BaseLiveViewFragment implements MenuPopWindow.OnMenuItemClickListener<ILiveViewComment>, ISwitchFrontAndBack {

    /**
     * Bundle keys read by loadArguments; the picture item is a Parcelable and the other three are
     * longs that default to 0 when absent.
     */
    public static final String EXTRA_DATA_PICTURE_ITEM = "extra_data_picture_item";
    public static final String EXTRA_DATA_PREVIOUS_PICTURE_ID = "extra_data_previous_picture_id";
    public static final String EXTRA_DATA_NEXT_PICTURE_ID = "extra_data_next_picture_id";
    public static final String EXTRA_DATA_CATEGORY_ID = "extra_data_category_id";
    /**
     * Page size sent with every comment-list request.
     */
    public static final int PAGE_LENGTH = 20;
    private RecyclerView recyclerView; //主内容区
    private LinearLayout stickyLayout;
    private TextView commentNumView;
    private View rootView;
    private ThumbPictureItem pictureItem;
    private DetailCommentAdapter adapter;
    /**
     * Id of the shown picture, taken from the picture item's id; it stays 0 until arguments with
     * an item are read, which onVisible checks for.
     */
    public long mPicId;
    public long mPreviousPicId;
    public long mNextPicId;
    private long categoryId;
    /**
     * Last successful detail response. It stays null until the first OK reply, and the menu,
     * praise and follow-event code all treat null as "not loaded yet".
     */
    private PictureDetailResult detailResult;
    /**
     * Comment count shown in the sticky header. It is set from the server only when a page holds
     * comments, and it is moved by one on each local add or delete.
     */
    public int mCommentNum;
    public boolean mPraise;
    public int mPriseNum;
    private PictureDetailActivity activity;
    /**
     * Visible item range saved when scrolling goes idle or firstRecordAdView runs;
     * crystalAdControl reads these to decide whether the ad row is on screen.
     */
    protected int firstPosition;
    protected int lastPosition;
    /**
     * True while a comment-list request is in flight, so a second page request is dropped instead
     * of racing on pageCursor.
     */
    private boolean loadingComments;
    private MenuPopWindow menuPopWindow;
    /**
     * Server paging token from the last comment page; null asks for the first page.
     */
    private String pageCursor;
    private CommentPresenter commentPresenter;
    /**
     * Adapter position that a pending scroll should bring to the top, used together with
     * pendingScroll by the onScrolled listener.
     */
    private int commentScrollPosition = 0;
    private boolean pendingScroll;
    /**
     * Makes the upward-scroll event go out at most once per fragment instance.
     */
    private boolean hasReportedScroll = false;
    @Nullable
    private ICreditApi creditApi;
    /**
     * Set by the membership events so the next onResume loads the ads again, then cleared there.
     */
    private boolean needRefreshAd = false;

    /**
     * 评论相关的接口
     */
    private CommentPresenter.CommentPresenterCallback presenterCallback = new CommentPresenter.CommentPresenterCallback() {
        // Reply to a comment. The comment's own id becomes the reply target, and its reply-comment
        // id is passed as the parent, with 0 turned into -1. For example, replying to a top-level
        // comment whose reply-comment id is 0 sends parent -1, while replying to a reply whose
        // reply-comment id is 42 sends parent 42.
        @Override
        public void onAddCommentForReply(LiveViewCommentImpl replyComment, String commentStr, String atUserList) {
            long replyCommentId = replyComment.getReplyCommentId();
            long parentCommentId = (replyCommentId == 0) ? -1 : replyCommentId;
            addPictureComment(mPicId + "", replyComment.getCommentId(), parentCommentId, commentStr, replyComment, atUserList);
        }

        // A new top-level comment sends -1 for both ids; addPictureComment's success path checks
        // the -1 reply id to insert at the top of the list.
        @Override
        public void onAddComment(long commentId, String commentStr, String atUserList) {
            addPictureComment(mPicId + "", -1, -1, commentStr, null, atUserList);
        }
    };
    /**
     * Opening a recommendation starts a new detail activity with that picture's id and finishes
     * this one, so picking several recommendations in a row does not pile up detail screens.
     */
    private DetailCommentAdapter.OnPictureRecommendClickListener recommendClickListener = new DetailCommentAdapter.OnPictureRecommendClickListener() {
        @Override
        public void onPictureRecommend(PictureRecommend recommendItem) {
            Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
            intent.putExtra("extra_data_picture_id", recommendItem.id);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
            getActivity().finish();
        }
    };

    /**
     * Blocks overlapping praise requests; it is cleared in both callbacks of the praise request.
     */
    private boolean praiseInProgress = false;
    LottieAnimationView animationView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy so the @Subscribe handlers below receive
        // bus events.
        Bus.getInstance().register(this);
        commentPresenter = new CommentPresenter(getActivity(), presenterCallback);
        activity = (PictureDetailActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_picture_detail, container, false);
        // Arguments must be read before initView, because the adapter is built with pictureItem.
        // initView must come before initEvent, which attaches listeners to the adapter and the
        // list, and initData comes last because its callbacks use both.
        loadArguments();
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {
        animationView = rootView.findViewById(R.id.animation_view);
        recyclerView = rootView.findViewById(R.id.rv_detail);
        stickyLayout = rootView.findViewById(R.id.sticky_layout);
        commentNumView = rootView.findViewById(R.id.tv_comment_num);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the picture item passed in the arguments, so the header can show
        // something before the detail request returns.
        adapter = new DetailCommentAdapter(activity, pictureItem, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnPictureRecommendClickListener(recommendClickListener);
        // mStatusLayout is inherited from the base fragment; the detail callbacks use it to show
        // or hide the deleted-picture view.
        mStatusLayout = rootView.findViewById(R.id.view_status_layout);
    }

    private void initEvent() {
        adapter.setOnReplyCommentListener(new LiveViewReplyCommentView.OnReplyCommentListener() {
            @Override
            public void onReplyComment(View view, ILiveViewComment comment) {
                // Both arguments null is the adapter's signal for a plain new comment rather than
                // a tap on an existing one.
                if (view == null && comment == null) {
                    //直接发评论
                    commentPresenter.inputComment(PictureDetailFragment.this, mPicId, 1000);
                    return;
                }

                // One menu window is created lazily and reused for every comment; its listener is
                // reset to this fragment each time before showing.
                if (menuPopWindow == null) {
                    menuPopWindow = new MenuPopWindow(activity);
                }
                menuPopWindow.setOnMenuItemClickListener(PictureDetailFragment.this);
                if (!menuPopWindow.isShowing()) {
                    // The menu items depend on ownership. Only the author of a comment, or the
                    // owner of the picture, gets delete. Only other people's comments offer reply.
                    // Until the detail has loaded, the picture is treated as someone else's.
                    if (AccountProvider.getInstance().isLogin()) {
                        String snsID = AccountProvider.getInstance().getSnsId();
                        if (detailResult != null && detailResult.picture != null
                                && String.valueOf(detailResult.picture.sns_id).equals(snsID)) {
                            if (String.valueOf(comment.getSnsId()).equals(snsID)) {
                                //如果是自己发的图片，自己的评论
                                menuPopWindow.show(view, DeviceTool.getStringArray(R.array.copy_and_delete), comment);
                            } else {
                                //如果是自己发的图片，别人的评论
                                menuPopWindow.show(view, DeviceTool.getStringArray(R.array.reply_copy_delete), comment);
                            }
                        } else {
                            if (String.valueOf(comment.getSnsId()).equals(snsID)) {
                                //如果不是自己发的图片，自己的评论
                                menuPopWindow.show(view, DeviceTool.getStringArray(R.array.copy_and_delete), comment);
                            } else {
                                //如果不是自己发的图片，别人的评论
                                menuPopWindow.show(view, DeviceTool.getStringArray(R.array.reply_and_copy), comment);
                            }
                        }
                    } else if (String.valueOf(comment.getSnsId()).equals("")) {
                        menuPopWindow.show(view, DeviceTool.getStringArray(R.array.copy_and_delete), comment);
                    } else {
                        menuPopWindow.show(view, DeviceTool.getStringArray(R.array.reply_and_copy), comment);
                    }
                }
            }

            @Override
            public void startToActivity(Intent intent) {
                startActivity(intent);
            }

            @Override
            public void openUserCenter(long snsId) {
                AccountProvider.getInstance().openUserCenterActivity(activity, snsId);
            }

            @Override
            public void onClickExpandMoreComment() {
                adapter.notifyDataSetChanged();
            }
        });
        // Scroll handling covers three things: one analytics event on the first scroll, ad
        // exposure recording when scrolling stops, and the pinned comment-count header.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires on the first scroll-state change of any kind, not only the first upward
                // scroll.
                if (!hasReportedScroll) {
                    hasReportedScroll = true;
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_UPGLIDE);
                }
                // Exposure is judged only when the list has settled. The ad counts as shown when
                // its adapter position lies inside the visible range and its view is visible;
                // otherwise a not-shown record is sent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        firstPosition = layoutManager.findFirstVisibleItemPosition();
                        lastPosition = layoutManager.findLastVisibleItemPosition();
                    }
                    if (adapter != null && adapter.getMojiAdView() != null
                            && adapter.adPosition >= firstPosition &&
                            adapter.adPosition <= lastPosition && adapter.getMojiAdView() instanceof View
                            && ((View) adapter.getMojiAdView()).getVisibility() == View.VISIBLE) {
                        adapter.getMojiAdView().recordShow(true, true, false, false);
                        return;
                    }
                    if (adapter != null && adapter.getMojiAdView() != null) {
                        adapter.getMojiAdView().recordShow(false, true, false, false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Second half of scrollToCommentPosition's far-away case. After scrollToPosition
                // has brought the target on screen, this finds its child index from the first
                // visible position and scrolls by that child's top so it sits at the top. For
                // example, with target 12 and first visible 9, child 3's top is scrolled away. An
                // offset outside the attached children is ignored.
                if (pendingScroll) {
                    pendingScroll = false;
                    int offset = commentScrollPosition - layoutManager.findFirstVisibleItemPosition();
                    if (offset >= 0 && offset < PictureDetailFragment.this.recyclerView.getChildCount()) {
                        int top = PictureDetailFragment.this.recyclerView.getChildAt(offset).getTop();
                        PictureDetailFragment.this.recyclerView.scrollBy(0, top);
                    }
                }
                //获取RecyclerView顶部的view
                View view = recyclerView.findChildViewUnder(DeviceTool.getScreenWidth() / 2, 5);
                if (view == null || adapter == null) {
                    return;
                }
                //找到最上面吸顶的ViewHolder
                int lastCommentPosition = adapter.getPositionByItemViewType(8);
                //判断是否滑动到顶部
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    stickyLayout.setVisibility(View.GONE);
                } else if (mCommentNum > 0) {//有评论时
                    LinearLayout linearLayout = view.findViewById(R.id.ll_comment_layout);
                    // This local firstPosition shadows the field of the same name; the field is
                    // left as the idle handler set it.
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    // When the top item is the one at lastCommentPosition, the header appears once
                    // the item has scrolled up past its comment section. For example, an item top
                    // of -120 with the section starting 100 pixels into it gives 120 >= 100, so
                    // the header shows. Items after that position always show the header and items
                    // before it hide it.
                    if (linearLayout != null && firstPosition == lastCommentPosition) {
                        if (-view.getTop() >= linearLayout.getTop()) {
                            stickyLayout.setVisibility(View.VISIBLE);
                        } else {
                            stickyLayout.setVisibility(View.GONE);
                        }
                    } else if (firstPosition > lastCommentPosition) {
                        stickyLayout.setVisibility(View.VISIBLE);
                    } else if (firstPosition < lastCommentPosition) {
                        stickyLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The detail and the first comment page are requested at once and complete in any order. Only
     * the activity's first picture loads its ad here.
     */
    public void initData() {
        loadPictureDetail();
        loadPictureCommentList(mPicId, true, 0);
        //首张图片需要手动加载广告
        if (activity != null && activity.mFirstPicId == mPicId) {
            loadAd();
        }
    }

    /**
     * Missing arguments leave every id at 0 and pictureItem null; onVisible calls this again when
     * mPicId is still 0.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pictureItem = bundle.getParcelable(EXTRA_DATA_PICTURE_ITEM);
            mPreviousPicId = bundle.getLong(EXTRA_DATA_PREVIOUS_PICTURE_ID);
            mNextPicId = bundle.getLong(EXTRA_DATA_NEXT_PICTURE_ID);
            categoryId = bundle.getLong(EXTRA_DATA_CATEGORY_ID);
            if (pictureItem != null) {
                mPicId = pictureItem.id;
            }
        }
    }

    private void loadPictureDetail() {
        MJLogger.d("sea", "sea----mPicId:" + mPicId);
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        // -1 is sent as the city when no current area is known.
        long cityId = -1;
        if (areaInfo!= null){
            cityId = areaInfo.cityId;
        }
        // The second argument is 1 when the activity was opened from the world view and 0
        // otherwise.
        new PictureDetailRequest(mPicId + "", activity.mComeFromWorld ? 1 : 0, cityId).execute(new MJHttpCallback<PictureDetailResult>() {
            @Override
            protected void onSuccess(PictureDetailResult rc) {
                if (rc != null && rc.OK()) {
                    detailResult = rc;
                    // The service entry is shown only when the response's show_srt equals 1.
                    adapter.setShowServiceEnter(rc.show_srt == 1);
                    // A picture_status of 1 switches the page to the deleted-picture message
                    // instead of the normal header.
                    if (rc.picture != null && rc.picture.picture_status == 1) {
                        activity.setShowDeleteStyle();
                        showDeletedPictureStatus(rc);
                    } else {
                        activity.setShowDeleteStyle();
                        mStatusLayout.hideStatusView();
                        adapter.showErrorView = false;
                        adapter.setHeadInfo(rc);
                        PictureDetail pictureDetail = rc.picture;
                        if (pictureDetail != null) {
                            // Praise state is copied into public fields here so the activity's
                            // setPraiseNum can read it right after.
                            mPraise = pictureDetail.is_praise;
                            mPriseNum = pictureDetail.praise_num;
                        }
                        activity.setPraiseNum();
                        activity.setCollection();
                    }
                    // The credit operation runs for any OK detail response, deleted or not.
                    opCredit(13);
                } else {
                    // A non-OK or failed response marks the adapter to draw its error view and
                    // redraws the whole list.
                    adapter.showErrorView = true;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                adapter.showErrorView = true;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Chooses the message under the deleted-picture icon. With no delete reason a generic
     * removed-by-user text is shown. With a reason, the picture's owner gets the reason plus an
     * appeal text, and anyone else gets the reason plus a suggestion to look at other pictures.
     */
    private void showDeletedPictureStatus(PictureDetailResult detailResult) {
        String reason = null;
        String contactAuthor = null;
        if(TextUtils.isEmpty(detailResult.picture.delete_reason)){
            reason = DeviceTool.getStringById(R.string.user_delete_liveview_pic);
        }else {
            // The owner check compares the logged-in account's sns id with the picture's sns id as
            // strings.
            if(AccountProvider.getInstance().getSnsId().equals(Long.toString(detailResult.picture.sns_id))){
                contactAuthor = DeviceTool.getStringById(R.string.user_appeal_liveview_pic);
                reason = detailResult.picture.delete_reason + contactAuthor;
            }else {
                reason = detailResult.picture.delete_reason + DeviceTool.getStringById(R.string.look_at_other_pictures);
            }
        }
        mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_picture, DeviceTool.getStringById(R.string.regrettably), reason, null, null);
        // Only the owner's appeal text becomes clickable. The span starts one character after the
        // appended text begins and runs to the end. For example, a reason of 30 characters ending
        // in an 8-character appeal text gives start 23 and end 30, covering the last 7 characters.
        if(contactAuthor != null){
            SpannableString spannableString = new SpannableString(reason);
            int start = spannableString.length() - contactAuthor.length() + 1;
            int end = spannableString.length();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the appeal text opens a fixed web page through the router's web
                    // activity.
                    MJRouter.getInstance().build("web/activity")
                            .withString("target_url","https://read.example/feed/2018/09/10/1536574442779_feedStream.html")
                            .start();
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The clickable part is painted in a fixed opaque colour, with the default
                    // underline and any shadow removed.
                    super.updateDrawState(ds);
                    ds.setColor(0xFF4294EA);
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            },start,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mStatusLayout.setSubMessageSpan(spannableString);
        }
    }

    /**
     * Brings an adapter position to the top of the list. A target at or above the first visible
     * item is scrolled to directly. A visible target is moved up by its child's top. For example,
     * with first 3 and last 7, target 5 is child 2. A target below the screen is first scrolled
     * into view, and pendingScroll lets onScrolled finish the alignment.
     */
    private void scrollToCommentPosition(int position) {
        commentScrollPosition = position;
        int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (position <= firstPosition) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastPosition) {
            int top = recyclerView.getChildAt(position - firstPosition).getTop();
            recyclerView.scrollBy(0, top);

        } else {
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * 发表评论或回复评论
     */
    public void addPictureComment(String id, long replyId, long ownerCommentId, String comment, final LiveViewCommentImpl commentImpl, final String atUserList) {
        // City id and name are read from GlobalUtils at send time and go with the comment text and
        // the @-user list.
        new AddPictureCommentRequest(id, replyId, ownerCommentId, comment, GlobalUtils.getCityId(), GlobalUtils.getCityName(), atUserList).execute(new MJBaseHttpCallback<PictureAddCommentResult>() {
            @Override
            protected void onFailed(MJException e) {
                // A null exception comes from the onSuccess error branch after its own toast, so
                // returning here avoids a second toast.
                if (e == null) {
                    return;
                }
                ToastTool.showToast(R.string.network_exception);
            }

            @Override
            protected void onSuccess(PictureAddCommentResult rc) {
                if (rc != null && rc.OK()) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("property3", mPicId);
                    } catch (JSONException e) {
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_COMMENT, "", properties);
                    // A reply id of -1 means a new top-level comment: the list scrolls near the
                    // top, the comment is inserted first, then the list jumps to the position of
                    // view type 8. A reply is inserted under the comment whose id was passed as
                    // replyId.
                    if (replyId == -1) {
                        scrollToCommentPosition(1);
                        adapter.insertCommentToList(rc.add_picture_comment_bean, null, 0);
                        recyclerView.scrollToPosition(adapter.getPositionByItemViewType(8));
                    } else {
                        adapter.insertCommentToList(null, rc.add_picture_comment_reply_bean, replyId);
                    }
                    activity.clearInputText();
                    // The count is bumped before it is shown, so the header and mCommentNum agree.
                    setStickyLayoutText(++mCommentNum);
                    ToastTool.showToast(R.string.publish_success);
                    // The presenter's cached draft for this target is cleared only after the
                    // server accepts the comment, so a failed post keeps the typed text.
                    commentPresenter.clearCommentCache(commentImpl);
                    opCredit(15);
                    if (!TextUtils.isEmpty(atUserList)) {//@标签上报
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_AT_COMMENT, id);
                    }
                } else {
                    // A null result ends silently; a non-OK result shows the server's description.
                    if (rc == null) {
                        return;
                    }
                    ToastTool.showToast(rc.getDesc());
                    onFailed(null);
                }
            }
        });
    }

    public void setStickyLayoutText(int number) {
        commentNumView.setText(number == 0 ? "" : number + "");
    }

    /**
     * 加载评论列表
     */
    public void loadPictureCommentList(final long id, final boolean refresh, int index) {
        //加载数据过程中，不允许再次请求
        if (loadingComments) {
            return;
        }
        if (refresh) {
            pageCursor = null;
        }
        loadingComments = true;
        new PictureCommentListRequest(id + "", index, PAGE_LENGTH, pageCursor).execute(new MJHttpCallback<PictureCommentListResult>() {

            @Override
            protected void onFailed(MJException e) {
                // The flag is cleared on both outcomes; otherwise later page requests would stay
                // blocked.
                loadingComments = false;
                // Footer status 2 is what a failed page sets before the list is redrawn.
                adapter.mFooterStatus = 2;
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onSuccess(PictureCommentListResult rc) {
                loadingComments = false;
                if (rc != null && rc.OK()) {
                    pageCursor = rc.page_cursor;
                    // An empty page keeps the previous count, so the header still shows the last
                    // known number.
                    if (rc.comment_list != null && !rc.comment_list.isEmpty()) {
                        mCommentNum = rc.comment_number;
                    }
                    setStickyLayoutText(mCommentNum);
                    adapter.setCommentList(rc, refresh, rc.has_more);
                    // The half-second delay gives the adapter time to lay out the new rows. When
                    // the activity was opened from a comment message, the list is then put at the
                    // position of view type 8 with no offset, and the activity's flag is reset so
                    // this jump happens once.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PictureDetailActivity pictureDetailActivity = (PictureDetailActivity) getActivity();
                            if (pictureDetailActivity != null && pictureDetailActivity.isFromMessageComment()) {
                                final int position = adapter.getPositionByItemViewType(8);
                                if (position > 0) {
                                    recyclerView.scrollToPosition(position);
                                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);//将需要滑动的点的置于顶端
                                    pictureDetailActivity.setIsFromMessageComment();//复位
                                }
                            }
                        }
                    }, 500);

                }
            }
        });
    }


    /**
     * 评论菜单按钮点击
     */
    @Override
    public void onMenuItemClick(String menuItem, ILiveViewComment comment) {
        // The menu item is matched by its displayed text against the localized delete and copy
        // strings. Any other text is taken as reply.
        if (menuItem.equals(DeviceTool.getStringById(R.string.delete))) {
            // A top-level comment sends -1 as the last id; a reply sends its reply-comment id
            // instead.
            if (comment instanceof PictureComment) {
                deletePictureComment(mPicId, comment.getCommentId(), -1);
            } else if (comment instanceof PictureReplyComment) {
                deletePictureComment(mPicId, comment.getCommentId(), comment.getReplyCommentId());
            }
        } else if (menuItem.equals(DeviceTool.getStringById(R.string.copy))) {
            String cmtCotent = comment.getComment();
            ClipboardManager copy = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied clip has a null label and holds only the comment text.
            copy.setPrimaryClip(ClipData.newPlainText(null, cmtCotent));
        } else {
            // Replying needs the fragment attached, since the presenter is given this fragment to
            // start input from.
            if (!isAdded())
                return;
            // The comment is cast to LiveViewCommentImpl, which the presenter callback later
            // receives in onAddCommentForReply.
            commentPresenter.inputCommentForReply(this, (LiveViewCommentImpl) comment, true, 1000);
        }
    }

    /**
     * The second argument is the comment's own id and the third is -1 or the reply-comment id, as
     * chosen in onMenuItemClick; both are passed to the request and then to the adapter's removal
     * in that order.
     */
    private void deletePictureComment(long pictureId, final long replyId, final long commentId) {
        new DeletePictureCommentRequest(pictureId + "", replyId, commentId).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                if (e == null) {
                    return;
                }
                ToastTool.showToast(R.string.network_exception);
            }

            @Override
            protected void onSuccess(MJBaseRespRc rc) {
                if (rc != null && rc.OK()) {
                    adapter.removeDeletedComment(replyId, commentId);
                    // The count drops by one per deleted comment or reply and is shown right away.
                    setStickyLayoutText(--mCommentNum);
                    ToastTool.showToast(R.string.delete_success);
                } else {
                    if (rc == null) {
                        return;
                    }
                    ToastTool.showToast(rc.getDesc());
                    // As in addPictureComment, onFailed with null shows no extra toast after the
                    // server's description.
                    onFailed(null);
                }
            }
        });

    }

    public void addPicturePraise() {
        // Praise needs a loaded picture, because the request carries its activity_id. Taps made
        // before the detail loads, or while a request is pending, are ignored.
        if (detailResult == null || detailResult.picture == null || praiseInProgress) {
            return;
        }
        praiseInProgress = true;
        //点赞过程中，禁用再次点赞
        new ClickPraiseRequest(mPicId, detailResult.picture.activity_id).execute(new MJBaseHttpCallback<ClickPraiseResult>() {
            @Override
            protected void onSuccess(ClickPraiseResult rc) {
                praiseInProgress = false;
                if (rc.OK()) {
                    // The server's praise count replaces the local one rather than adding 1, so
                    // the shown number follows the server.
                    mPraise = true;
                    mPriseNum = rc.praise_num;
                    adapter.addInfoToLikeList(rc.praise_num);
                    if (activity != null) {
                        activity.setPraiseNum();
                        activity.startPraiseAnimation();
                    }
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("property3", mPicId);
                    } catch (JSONException e) {
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_PRAISE, mPicId + "", properties);
                    //点赞完成后，通知分类页面当前点赞过
                    Bus.getInstance().post(new PraiseEvent(mPicId));
                    opCredit(14);
                } else {
                    ToastTool.showToast(rc.getDesc());
                    // Calling onFailed with null clears praiseInProgress without a second toast.
                    onFailed(null);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                praiseInProgress = false;
                if (e == null) {
                    return;
                }
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    /**
     * 回复
     */
    public void commentPicture() {
        // Unlike the adapter's null-null path, this calls the presenter's inputComment overload
        // that takes an extra true flag.
        commentPresenter.inputComment(this, mPicId, true, 1000);
    }

    public int getPraiseNum() {
        return mPriseNum;
    }

    public Drawable getBigPictureDrawable() {
        return adapter.getBigPictureDrawable();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        commentPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // When mPicId is still 0 the arguments are read again before the show event, so the event
        // carries the real ids.
        if (mPicId == 0) {
            loadArguments();
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("property3", mPicId);
            properties.put("property4", mPreviousPicId);
            properties.put("property5", mNextPicId);
        } catch (JSONException e) {
        }
        // The show event carries the category id as its value and the current, previous and next
        // picture ids as properties.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_SHOW, "" + categoryId, properties);
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * 控制水晶球广告的启用禁用
     */
    public void crystalAdControl(boolean isStart) {
        if (isStart) {
            if (adapter != null && adapter.getMojiAdView() != null
                    &&adapter.adPosition>=firstPosition && adapter.adPosition<=lastPosition) {
                if (adapter.getMojiAdView() instanceof View) {
                    if (((View) adapter.getMojiAdView()).getVisibility() == View.VISIBLE) {
                        adapter.getMojiAdView().changeCrystalVideoPlay(true);
                        return;
                    }
                }
            }
        }
        if (adapter != null && adapter.getMojiAdView() != null) {
            adapter.getMojiAdView().changeCrystalVideoPlay(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter redraws every row so its items are bound again after a configuration change.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
        if (adapter != null) {
            // Image cleanup happens here, after the bus registration made in onCreateView has been
            // removed.
            adapter.recyleImageView();
        }
    }

    @Override
    public void onBackToForeground() {
        if (adapter != null) {
            adapter.openVipReLoadAd();
        }
    }

    @Override
    public void onForeToBackground() {

    }

    /**
     * On becoming a member the ads reload at once, and needRefreshAd asks for one more reload in
     * the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(final VipUserLoginEvent event) {
        if (adapter != null) {
            adapter.loadAd();
            adapter.loadDetailIconAd();
            adapter.openVipReLoadAd();
        }
        needRefreshAd = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(final FreeAdUserLoginEvent event) {
        if (adapter != null) {
            adapter.loadAd();
            adapter.loadDetailIconAd();
            adapter.openVipReLoadAd();
        }
        needRefreshAd = true;

    }

    /**
     * A follow or unfollow elsewhere is copied into the loaded detail and the list is redrawn so
     * the header's follow state matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent event) {
        // Nothing is done until a result with picture data exists. The follow
        // state is only updated when the event's user owns this picture.
        if (detailResult == null || detailResult.picture == null) {
            return;
        }
        //判断是不是同一个用户的图片
        if (event.id == detailResult.picture.sns_id) {
            //更新关注状态
            detailResult.picture.is_following = event.isAttentioned;
            adapter.notifyDataSetChanged();
        }
    }

    public PictureDetail getPictureDetail() {
        return detailResult == null ? null : detailResult.picture;
    }

    /**
     * 隐藏评论菜单PopWindow
     */
    public boolean dismissMenuPopWindow() {
        // Returns whether a shown menu was closed, so the caller can tell if the call consumed the
        // action.
        if (menuPopWindow != null && menuPopWindow.isShowing()) {
            menuPopWindow.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // needRefreshAd is cleared even when the adapter is missing, so one event causes at most
        // one reload on resume.
        if (needRefreshAd && adapter != null) {
            adapter.loadAd();
            adapter.loadDetailIconAd();
        }
        needRefreshAd = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // After login the detail is fetched again, so ownership-based menus and praise state use
        // the new account, and comments restart from the first page.
        loadPictureDetail();
        loadPictureCommentList(mPicId, true, 0);
    }

    /**
     * The credit API is looked up once and kept; the opType values come from the callers.
     */
    private void opCredit(int opType) {
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi.class);
        }
        if (creditApi != null) {
            creditApi.opCredit(opType);
        }
    }

    /**
     * Runs the same exposure check as the idle-scroll handler on demand, saving the current
     * visible range into firstPosition and lastPosition for crystalAdControl.
     */
    public void firstRecordAdView() {
        //统计广告的露出
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                firstPosition = layoutManager.findFirstVisibleItemPosition();
                lastPosition = layoutManager.findLastVisibleItemPosition();
                if (adapter != null && adapter.getMojiAdView() != null
                        && adapter.adPosition >= firstPosition &&
                        adapter.adPosition <= lastPosition && adapter.getMojiAdView() instanceof View
                        && ((View) adapter.getMojiAdView()).getVisibility() == View.VISIBLE) {
                    adapter.getMojiAdView().recordShow(true, true, false, false);
                    return;
                }
                if (adapter != null && adapter.getMojiAdView() != null) {
                    adapter.getMojiAdView().recordShow(false, true, false, false);
                }
            }
        }
    }

    /**
     * 加载广告数据
     */
    public void loadAd() {
        // Loads both the list ad and the detail icon ad; initData calls this only for the
        // activity's first picture.
        if (adapter != null) {
            adapter.loadAd();
            adapter.loadDetailIconAd();
        }
    }

}
