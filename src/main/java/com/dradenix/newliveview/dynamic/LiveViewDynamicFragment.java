/*
 * Shows a vertically scrolling feed of picture posts: the featured feed or the followed-friends
 * feed, chosen by the "type" argument. onCreateView inflates the layout, registers on the event
 * bus, reads arguments, wires the views and DynamicPresenter, then starts the first load.
 * DynamicViewCallBackImpl is handed to the presenter and answers it with the request for the
 * current feed type. It also rebuilds the adapter's cells from its shared dynamics list whenever a
 * page arrives. CellClickCallBackImpl turns taps inside cells into presenter calls, login prompts
 * or dialogs, and the @Subscribe methods patch that same list when likes, comments or follows
 * change elsewhere.
 */
package com.dradenix.newliveview.dynamic;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.BaseNewLiveRequest;
import com.dradenix.http.snsforum.FriendDynamicListRequest;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.snsforum.PictureDynamicListRequest;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.http.snsforum.entity.PictureDynamicListResult;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.multiplestatuslayout.FloatViewConfig;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewFragment;
import com.dradenix.newliveview.base.LiveViewPrefer;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.comment.CommentPresenter;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.newliveview.dynamic.presenter.DynamicPresenter;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 动态页面
 */

public class LiveViewDynamicFragment extends BaseLiveViewFragment{
    private View rootView;
    /**
     * 精选列表动态
     */
    public static final int ALL_DYNAMIC = 0;
    /**
     * 关注好友动态
     */
    public static final int FRIEND_DYNAMIC = 1;
    /**
     * Holds ALL_DYNAMIC or FRIEND_DYNAMIC from the arguments; without arguments it stays 0, which
     * selects the featured feed.
     */
    public int mType;
    private RecyclerView recyclerView;
    private DynamicPresenter presenter;
    private DynamicViewCallBackImpl viewCallBack;
    private CellClickCallBackImpl cellClickCallBack;
    private FooterCell footerCell;
    private SwipeRefreshLayout refreshLayout;
    private CustomRecyclerAdapter adapter;
    /**
     * Post passed in through the arguments; fillDataToList puts it at the head of the list when
     * the loaded posts do not already include it.
     */
    private PictureDynamic dynamic;
    /**
     * Cleared only once the passed post has actually been inserted, so later pages do not insert
     * it again; while the post is already present in the loaded list the check repeats on every
     * fill.
     */
    private boolean shouldInsertDynamic = true;//第一次插入的头元素
    private CommentPresenter commentPresenter;
    private ShowInputListener showInputListener;
    /**
     * Set by noMoreData; the scroll listener reads it before asking for another page.
     */
    private boolean hasNoMoreData;

    /**
     * Only reply submissions are acted on; the reply path casts the cell to DynamicComment, so the
     * comment presenter must hand back a DynamicComment there or the cast throws.
     */
    private CommentPresenter.CommentPresenterCallback commentPresenterCallback = new CommentPresenter.CommentPresenterCallback() {
        @Override
        public void onAddComment(long code, String content, String picUrl) {
        }

        @Override
        public void onAddCommentForReply(LiveViewCommentImpl cell, String content, String picUrl) {
            addCommentRequest(content, (DynamicComment) cell);
        }
    };

    /**
     * Left empty because loading starts directly from onCreateView through initData.
     */
    @Override
    protected void lazyLoad() {

    }

    public void setShowInputListener(ShowInputListener showInputListener) {
        this.showInputListener = showInputListener;
    }

    /**
     * The host must set this listener before any comment success is reported, because
     * addCommentSuccess and updateDynamicComments call clearInputViewText without a null check.
     */
    public interface ShowInputListener {
        /**
         * 弹出软键盘EditText的显示
         */
        void showInputBox(DynamicComment cell);

        /**
         * 发送评论成功--清楚EditText内容
         */
        void clearInputViewText();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_liveview_dynamic, container, false);
        Bus.getInstance().register(this);
        // Arguments must be read before initData, since mType decides which request getRequest
        // builds, and initView must run before initEvent and initData, which use the views and
        // presenter it creates.
        readArguments();
        initView();
        initEvent();
        initData();
        return rootView;
    }

    /**
     * Shows the loading view first; loadDataComplete hides it on success or replaces it with the
     * error view when nothing was loaded.
     */
    private void initData() {
        mStatusLayout.showLoadingView();
        loadData(true);
    }

    private void initEvent() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reaching the bottom means extent plus offset covers the range, e.g. range 3000,
                // extent 1000, offset 2000 gives 3000 >= 3000 and requests the next page without
                // clearing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                        if (!hasNoMoreData) {
                            loadData(false);
                        }
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        // On the friends feed while logged out, retry opens login instead of reloading, since that
        // feed cannot be fetched anonymously from this screen.
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == FRIEND_DYNAMIC && !AccountProvider.getInstance().isLogin()) {
                    AccountProvider.getInstance().openLoginActivity(getActivity());
                    return;
                }
                mStatusLayout.showLoadingView();
                loadData(true);
            }
        });
    }

    /**
     * Content that is empty after trimming is rejected with a toast and never reaches the
     * presenter; content must not be null, as trim is called on it directly.
     */
    public void addCommentRequest(String content, DynamicComment dynamicComment) {
        if (TextUtils.isEmpty(content.trim())) {
            ToastTool.showToast(R.string.input_empty);
            return;
        }
        presenter.addComment(content, dynamicComment, GlobalUtils.getCityId(), GlobalUtils.getCityName());
    }

    private void initView() {
        mStatusLayout = rootView.findViewById(R.id.status_layout);
        refreshLayout = rootView.findViewById(R.id.pull_fresh);
        recyclerView = rootView.findViewById(R.id.rv_dynamic);
        // Vertical linear layout; every list entry, including the footer and interest area, is a
        // Cell held by CustomRecyclerAdapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CustomRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        viewCallBack = new DynamicViewCallBackImpl();
        // The presenter receives the callback here, so it must exist before initData triggers the
        // first load.
        presenter = new DynamicPresenter(viewCallBack);
    }

    /**
     * The "type" and "dynamic" keys must match those read in readArguments.
     */
    public static LiveViewDynamicFragment newInstance(int type, PictureDynamic dynamic) {
        LiveViewDynamicFragment dynamicFragment = new LiveViewDynamicFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putParcelable("dynamic", dynamic);
        dynamicFragment.setArguments(args);
        return dynamicFragment;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
            dynamic = bundle.getParcelable("dynamic");
        }
    }


    /**
     * true asks the presenter for a fresh first page and false for the following page; the
     * presenter reports back through DynamicViewCallBackImpl.
     */
    public void loadData(boolean isClearList) {
        presenter.loadData(isClearList);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseDynamics sets the list to null, which is why the callback methods check for null
        // and fillDataToList recreates it.
        if (viewCallBack != null) {
            viewCallBack.releaseDynamics();
        }
        adapter.clear();
        Bus.getInstance().unRegister(this);
    }

    /**
     * No banner on the friends feed while logged out, where the empty view already asks the user
     * to log in.
     */
    private void showFloatTip(String msg) {
        if (mType == FRIEND_DYNAMIC && !AccountProvider.getInstance().isLogin()) {
            return;
        }
        // Auto-closing banner shown for 2000 ms with the update colors.
        FloatViewConfig floatViewConfig = new FloatViewConfig.FloatViewBuild(AppDelegate.getAppContext())
                .autoClose(true)
                .showTime(2000L)
                .floatViewBg(new ColorDrawable(DeviceTool.getColorById(R.color.updata_view_background)))
                .msgColor(DeviceTool.getColorById(R.color.update_text_color))
                .message(msg)
                .build();
        mStatusLayout.showFloatPoint(floatViewConfig);
        // The float tip view is resized after showFloatPoint to full width and 25 dp high.
        mStatusLayout.getFloatTipView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(25.0F)));
    }

    /**
     * Owns the loaded posts and the optional interest-area cell, and turns presenter results into
     * adapter cells.
     */
    class DynamicViewCallBackImpl implements DynamicPresenter.DynamicViewCallBack {
        public InterestAreaCell interestAreaCell;
        /**
         * Source of truth for the feed; the adapter is rebuilt from it on every fill, and the bus
         * handlers edit its items in place.
         */
        public ArrayList<PictureDynamic> dynamics = new ArrayList<>();
        /**
         * Stores whether the user has closed the interest area, which keeps it hidden on later
         * fills.
         */
        ProcessPrefer processPrefer = new ProcessPrefer();
        @Nullable
        private ICreditApi creditApi;

        public void releaseDynamics() {
            if (dynamics != null){
                dynamics.clear();
                dynamics = null;
            }
        }

        @Override
        public void loadDataComplete(boolean isSuccess, boolean isCache) {
            // The refresh spinner stops on any result; on failure the no-network tip shows, with
            // the error view only if nothing is loaded yet, otherwise just the footer set to
            // status 2.
            refreshLayout.onComplete();
            if (isSuccess) {
                mStatusLayout.hideStatusView();
            } else {
                showFloatTip(DeviceTool.getStringById(R.string.no_network));
                if (dynamics == null || dynamics.isEmpty()) {
                    showErrorView();
                } else {
                    if (footerCell != null) {
                        footerCell.setStatus(2);
                    }
                }
            }
        }

        @Override
        public void fillDataToList(ArrayList<PictureDynamic> newDynamics, boolean isRefresh) {
            if (dynamics == null) {
                dynamics = new ArrayList<>();
            }
            // A null page means nothing came back: on refresh a zero-count tip and the empty view
            // appear (with a login message when logged out), and in every case the footer gets
            // status 4.
            if (newDynamics == null) {
                if (isRefresh) {
                    showFloatTip(DeviceTool.getStringById(R.string.update_dynamic_item_count_0));
                    if (AccountProvider.getInstance().isLogin()) {
                        mStatusLayout.showEmptyView();
                    } else {
                        mStatusLayout.showEmptyView(DeviceTool.getStringById(R.string.login_look_friend_dynamic));
                    }
                }
                if (footerCell != null) {
                    footerCell.setStatus(4);
                }
                return;
            }
            // Counts how many posts sit above the first post also seen on the previous refresh.
            // The saved ids are read before the new ones overwrite them. Example: previous ids [7,
            // 5, 3], new page [9, 8, 7, 6]; 7 is found at index 2, so the tip reports 2. If no id
            // overlaps, the count stays 20.
            if (isRefresh) {
                List<Long> newDynamicList;
                newDynamicList = LiveViewPrefer.getInstance().getDynamicUpdateData();
                List<Long> localUpdateDynamic = new ArrayList<>();
                for (PictureDynamic dynamic : newDynamics) {
                    localUpdateDynamic.add(dynamic.dynamic_id);
                }
                LiveViewPrefer.getInstance().setDynamicUpdateData(localUpdateDynamic);
                int updataDataCount = 20;
                for (Long id : newDynamicList) {
                    if (localUpdateDynamic.contains(id)) {
                        updataDataCount = localUpdateDynamic.indexOf(id);
                        break;
                    }
                }
                if (updataDataCount == 0) {
                    showFloatTip(DeviceTool.getStringById(R.string.update_dynamic_item_count_0));
                } else {
                    showFloatTip(DeviceTool.getStringById(R.string.update_dynamic_item_count, updataDataCount));
                }
            }
            // A refresh replaces the list; a later page is appended to it.
            if (isRefresh) {
                dynamics.clear();
            }
            dynamics.addAll(newDynamics);
            if (dynamic != null && shouldInsertDynamic) {
                //如果不包含解析得到的dynamic插入在头部
                boolean contain = false;
                // Scans the whole list for the passed post's id before deciding to insert it at
                // index 0.
                for (PictureDynamic dyn : dynamics) {
                    if (dynamic.dynamic_id == dyn.dynamic_id) {
                        contain = true;
                    }
                }
                if (!contain) {
                    dynamics.add(0, dynamic);
                    shouldInsertDynamic = false;
                }
            }
            // Created lazily once and shared by every DynamicCell built afterwards.
            if (cellClickCallBack == null) {
                cellClickCallBack = new CellClickCallBackImpl();
            }
            // Cells are rebuilt from the complete list each time rather than appended, so appended
            // pages redraw everything.
            adapter.clear();
            // The interest area appears only when the presenter has people to suggest, the user is
            // logged in and it was never closed; an existing cell is refreshed instead of
            // recreated.
            if (presenter.getPeopleList().size() > 0 && AccountProvider.getInstance().isLogin() && !processPrefer.getBoolean(ProcessPrefer.KeyConstant.INTEREST_AREA_SHOW, false)) {
                if (null == interestAreaCell) {
                    interestAreaCell = new InterestAreaCell(presenter.getPeopleList(), new InterestAreaCell.CloseBtnClickCallBack() {
                        @Override
                        public void clickCloseBtn(InterestAreaCell cell) {
                            // Closing stores the flag and removes just this cell, so later fills
                            // skip the interest area entirely.
                            processPrefer.setBoolean(ProcessPrefer.KeyConstant.INTEREST_AREA_SHOW, true);
                            adapter.remove(cell);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    interestAreaCell.refreshData(presenter.getPeopleList());
                }
            } else {
                interestAreaCell = null;
            }
            ArrayList<Cell> mCells = new ArrayList<>();
            for (PictureDynamic pictureDynamic : dynamics) {
                DynamicCell cell = new DynamicCell(pictureDynamic, cellClickCallBack, 1);
                cell.showAttentionButton();
                mCells.add(cell);
            }


            // Placed after the first two posts; with fewer than two posts it is left out of this
            // fill.
            if (interestAreaCell != null && mCells.size() >= 2) {
                mCells.add(2, interestAreaCell);
            }


            adapter.addAll(mCells);
            // The footer is created once, reused across fills and always appended last.
            if (footerCell == null) {
                footerCell = new FooterCell(1);
            }
            // A page shorter than 20 items sets footer status 4, a full page status 1.
            if (newDynamics.size() < 20) {
                footerCell.setStatus(4);
            } else {
                footerCell.setStatus(1);
            }
            adapter.add(footerCell);
        }

        @Override
        public BaseNewLiveRequest<PictureDynamicListResult> getRequest() {
            // ALL_DYNAMIC builds the featured request; any other type value gets the friends
            // request.
            if (mType == ALL_DYNAMIC) {
                return new PictureDynamicListRequest();
            } else {
                return new FriendDynamicListRequest();
            }
        }

        @Override
        public void noMoreData(boolean isNoMore) {
            hasNoMoreData = isNoMore;
            // Before the first fill there is no footer, so only the flag is kept.
            if (footerCell == null) {
                return;
            }
            if (isNoMore) {
                footerCell.setStatus(4);
            } else {
                footerCell.setStatus(1);
            }
        }

        /**
         * Finds the first DynamicCell bound to the id among the adapter's cells and delegates;
         * with no match nothing changes.
         */
        public void addPraiseSuccess(long dynamicId) {
            for (Cell cell : adapter.getCellList()) {
                if (cell instanceof DynamicCell) {
                    DynamicCell dynamicCell = (DynamicCell) cell;
                    PictureDynamic dyn = dynamicCell.getBindData();
                    if (dyn.dynamic_id == dynamicId) {
                        addPraiseSuccess(dynamicCell);
                        break;
                    }
                }
            }
        }

        @Override
        public void addPraiseSuccess(DynamicCell cell) {
            // The credit is requested on every call, but the count, statistics event and animation
            // run only while the post is not yet praised, so a second report for the same post
            // does not add twice.
            addPraiseCredit();
            PictureDynamic dynamic = cell.getBindData();
            if (!dynamic.is_praised) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_PRAISE);
                dynamic.is_praised = true;
                dynamic.praise_number = dynamic.praise_number + 1;
                cell.startPraiseAnimation();//开启点赞的动画效果
            }
        }

        /**
         * The credit API is looked up lazily and cached; if the lookup yields null, the credit is
         * skipped and the lookup retried next time.
         */
        private void addPraiseCredit() {
            if (creditApi == null) {
                creditApi = APIManager.getLocal(ICreditApi.class);
            }
            if (creditApi != null) {
                creditApi.opCredit(14);
            }
        }

        /**
         * A null comment, used for reply additions, raises only the count; otherwise the comment
         * is also put first in the post's list. The whole adapter is redrawn and the input and
         * comment cache are cleared afterwards.
         */
        @Override
        public void addCommentSuccess(long dynamicId, DynamicComment dynamicComment) {
            if (dynamics == null) {
                return;
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_COMMENT_SUCCESS);
            PictureDynamic dyn = null;
            for (PictureDynamic dynamic : dynamics) {
                if (dynamicId == dynamic.dynamic_id) {
                    dyn = dynamic;
                    break;
                }
            }
            if (dyn != null) {
                if (dyn.comment_list == null) {
                    dyn.comment_list = new ArrayList<>();
                }

                if (null != dynamicComment) {
                    dyn.comment_list.add(0, dynamicComment);
                }
                dyn.comment_count = dyn.comment_count + 1;
            }

            adapter.notifyDataSetChanged();
            showInputListener.clearInputViewText();
            commentPresenter.clearCommentCache();
        }

        @Override
        public void deleteDynamicSuccess(DynamicCell cell) {
            // Only the cell leaves the adapter; the dynamics list is left as is.
            adapter.remove(cell);
        }


        /**
         * 把删除评论的结果刷新到动态列表中
         *
         * @param dynamicId        动态ID
         * @param dynamicCommentId 评论ID
         */
        @Override
        public void deleteDynamicCommentSuccess(long dynamicId, long dynamicCommentId) {
            // A post with a null comment_list is not matched, so its count is left untouched.
            if (dynamics == null) return;
            PictureDynamic dynamic = null;
            for (PictureDynamic dyn : dynamics) {
                if (dynamicId == dyn.dynamic_id && dyn.comment_list != null) {
                    dynamic = dyn;
                    break;
                }
            }
            if (dynamic != null) {
                Iterator<DynamicComment> iterator = dynamic.comment_list.iterator();
                while (iterator.hasNext()) {
                    DynamicComment comment = iterator.next();
                    // Every matching comment is removed and decrements the count, e.g. count 5
                    // with comment 42 present once becomes 4.
                    if (comment.id == dynamicCommentId) {
                        iterator.remove();
                        dynamic.comment_count--;
                    }
                }
                // With -1 the loop removes any comment whose id is -1, and the count then drops
                // once more for the deleted reply.
                if (dynamicCommentId == -1) {//删除二级评论
                    dynamic.comment_count--;
                }
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * 更新动态评论数据
         *
         * @param dynamicId      动态ID
         * @param dynamicComment 动态评论
         * @param commentCount   动态评论总数
         */
        public void updateDynamicComments(long dynamicId, ArrayList<DynamicComment> dynamicComment, int commentCount) {
            // Replaces the post's comments wholesale when a list is given and always sets the
            // count to the supplied total, even when the list is null.
            if (dynamics == null) return;
            PictureDynamic dynamic = null;
            for (PictureDynamic dyn : dynamics) {
                if (dynamicId == dyn.dynamic_id) {
                    dynamic = dyn;
                    break;
                }
            }

            if (dynamic != null) {
                if (dynamic.comment_list == null) {
                    dynamic.comment_list = new ArrayList<>();
                }

                if (null != dynamicComment) {
                    dynamic.comment_list.clear();
                    dynamic.comment_list.addAll(dynamicComment);
                }

                dynamic.comment_count = commentCount;
            }
            adapter.notifyDataSetChanged();
            showInputListener.clearInputViewText();
            commentPresenter.clearCommentCache();
        }

    }

    class CellClickCallBackImpl implements DynamicCell.CellClickCallBack {

        @Override
        public void addPraise(DynamicCell cell) {
            // Posts whose id is -1 cannot be praised.
            if (cell.getBindData().dynamic_id == -1) {
                return;
            }
            // Logged-out users are sent to login with source 2 and the praise is dropped, not
            // queued.
            if (!AccountProvider.getInstance().isLogin()) {
                AccountProvider.getInstance().loginWithSource(getContext(), 2);
                return;
            }
            presenter.addPraise(cell);
        }

        @Override
        public void addComment(View v, DynamicComment cell) {
            // Only a comment with id -1 that belongs to a real post, id not -1, opens the reply
            // input through commentPresenter.
            if (cell.id == -1 && cell.dynamic_id != -1) {
                commentPresenter.inputCommentForReply(LiveViewDynamicFragment.this, cell);
            }
        }

        @Override
        public void deleteDynamic(final DynamicCell cell) {
            // The presenter deletes the post only after the positive button is pressed; cancel
            // does nothing.
            new MJDialogDefaultControl.Builder(getActivity())
                    .title(R.string.point_info)
                    .content(R.string.delete_dynamic_notice)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog mjDialog, @NonNull ETypeAction eTypeAction) {
                            presenter.deleteDynamic(cell);
                        }
                    })
                    .show();

        }

        @Override
        public void startToActivity(Intent intent) {
            startActivity(intent);
        }

        @Override
        public void openUserCenter(long userId) {
            // A user id of 0 does not open the user center.
            if (userId != 0) {
                AccountProvider.getInstance().openUserCenterActivity(getActivity(), userId);
            }
        }

        @Override
        public void attentionLogin() {
            AccountProvider.getInstance().loginWithSource(getContext(), 4);
        }
    }

    /**
     * Updates the follow state of every post by that author (matched on sns_id) and of the
     * interest area, since one author may own several posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent event) {
        for (PictureDynamic feed : viewCallBack.dynamics) {
            if (event.id == feed.sns_id) {
                feed.is_concern = event.isAttentioned;
                adapter.notifyDataSetChanged();
            }
        }
        if (viewCallBack.interestAreaCell != null){
            viewCallBack.interestAreaCell.upDateAttentionStatus(event.id, event.isAttentioned);
        }
    }

    /**
     * The callback is checked because this event may arrive when the view was never created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDynamicEvent(EventDynamicData event) {
        if (viewCallBack != null) {
            viewCallBack.updateDynamicComments(event.dynamicId, event.dynamicComments, event.commentCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPraiseEvent(AddPraiseEvent addPraiseEvent) {
        viewCallBack.addPraiseSuccess(addPraiseEvent.mDynamicId);
    }

    /**
     * Four cases: reply added passes a null comment so only the count rises; top-level comment
     * added is inserted; reply deleted passes -1; top-level comment deleted passes its comment id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCommentEvent(EventDynamicComment eventDynamicComment) {
        if (eventDynamicComment.addComment) {
            if (eventDynamicComment.addReplyComent) {// 二级评论-添加评论成功
                viewCallBack.addCommentSuccess(eventDynamicComment.mDynamicComment.dynamic_id, null);
            } else {
                viewCallBack.addCommentSuccess(eventDynamicComment.mDynamicComment.dynamic_id, eventDynamicComment.mDynamicComment);
            }
        } else {
            if (eventDynamicComment.deleReplyComent) {// 二级评论-删除评论成功
                viewCallBack.deleteDynamicCommentSuccess(eventDynamicComment.mDynamicComment.dynamic_id, -1);
            } else {
                viewCallBack.deleteDynamicCommentSuccess(eventDynamicComment.mDynamicComment.dynamic_id, eventDynamicComment.mDynamicComment.getCommentId());
            }
        }
    }

    /**
     * Any login reloads the first page, so the friends feed and the interest area reflect the new
     * account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    /*** 有用户登录时的通知*/
    public void loginSuccess(BusEventCommon.LoginSuccessEvent loginSuccessEvent) {
        if (presenter != null) {
            presenter.loadData(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, so the reply path and the success callbacks
        // always find it.
        commentPresenter = new CommentPresenter(getActivity(), commentPresenterCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comment results from started activities go to commentPresenter, which may then submit a
        // reply through commentPresenterCallback.
        commentPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
