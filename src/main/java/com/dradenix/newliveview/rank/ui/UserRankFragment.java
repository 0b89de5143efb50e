/*
 * Shows one paged user ranking list, either the praise list or the comment list, chosen by the
 * rank type passed to newInstance. loadData drives everything: it blocks overlapping requests,
 * picks the status view or adapter footer to show, builds a praise or comment request for the
 * current page and applies the result to the adapter. Pull-to-refresh, the full-screen retry
 * views, a login success bus event and the first load restart from page 1, while scrolling to the
 * bottom fetches the next page when the server reported more. The adapter calls back through
 * userHandlerListener for follow toggles, profile opens, retries and the tip dialog, each
 * reporting an analytics event chosen by rank type.
 */
package com.dradenix.newliveview.rank.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.http.snsforum.AbsUserRankRequest;
import com.dradenix.http.snsforum.CommentRankRequest;
import com.dradenix.http.snsforum.PraiseRankRequest;
import com.dradenix.http.snsforum.entity.UserRankResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.rank.adapter.UserRankAdapter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tool.DeviceTool;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 赞榜和评论榜的 fragment
 */
public class UserRankFragment extends BaseFragment {

    /**
     * Rank type values stored in the arguments; createRequest sends a comment rank request only
     * for RANK_COMMENT and a praise rank request for any other value.
     */
    public static final int RANK_COMMENT = 11;
    public static final int RANK_PRAISE = 10;

    private UserRankAdapter adapter;

    /**
     * Stays praise when the fragment was created without arguments.
     */
    private int rankType = RANK_PRAISE;
    /**
     * Set from the last non-empty successful response (is_more == 1); the scroll listener only
     * loads the next page while it is true.
     */
    private boolean hasMore;
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1; createRequest post-increments it, and a failed load
     * decrements it again so the same page is asked for next time.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight; loadData returns at once while it is set, so scroll,
     * refresh and retry triggers cannot stack requests.
     */
    private boolean loading;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Receives the adapter's row actions; every action also reports an analytics event whose tag
     * depends on rankType.
     */
    private UserRankAdapter.OnUserHandlerListener userHandlerListener = new UserRankAdapter
            .OnUserHandlerListener() {

        @Override
        public void attention(AttentionButton attention, UserRankResult.UserRank userRank) {
            // Following needs an account: logged-out users are sent to login with request code
            // 100, and the list reloads when a LoginSuccessEvent arrives.
            if (AccountProvider.getInstance().isLogin()) {
                // Toggles on the row's current follow state; the event value is "2" for cancelling
                // and "1" for adding.
                if (userRank.is_concern) {
                    attention.cancelAttention(userRank);
                    if (rankType == RANK_PRAISE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG
                                .NEWLIVEVIEW_PRAISELIST_ATTENTION_CLICK, "2");
                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG
                                .NEWLIVEVIEW_COMMENTSLIST_ATTENTION_CLICK, "2");
                    }
                } else {
                    attention.addAttention(userRank);
                    if (rankType == RANK_PRAISE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG
                                .NEWLIVEVIEW_PRAISELIST_ATTENTION_CLICK, "1");
                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG
                                .NEWLIVEVIEW_COMMENTSLIST_ATTENTION_CLICK, "1");
                    }
                }
            } else {
                AccountProvider.getInstance().openLoginActivityForResult(UserRankFragment.this,
                        100);
            }
        }

        @Override
        public void onItemClick(long userId) {
            AccountProvider.getInstance().openUserCenterActivity(getActivity(), userId);
            if (rankType == RANK_PRAISE) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PRAISELIST_HEAD_CLICK);
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_COMMENTSLIST_HEAD_CLICK);
            }
        }

        // Adapter retry continues paging from the current pageIndex rather than restarting at page
        // 1.
        @Override
        public void onRetry() {
            loadData(false);
        }

        @Override
        public void showTip() {
            // Builds a transparent custom dialog whose text is the praise or comment tip for this
            // rank type; its OK button only dismisses it.
            MJDialogCustomControl.Builder builder=new MJDialogCustomControl.Builder(getActivity());
            View dialogView=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_user_rank_tip,null);
            final MJDialog dialog = builder.customView(dialogView).setTheme(R.style
                    .MJ_Dialog_Transparent).build();
            TextView tip= (TextView) dialogView.findViewById(R.id.tv_content);
            tip.setText(rankType==RANK_PRAISE?R.string.city_rank_praise_dialog_tip:R.string
                    .city_rank_comment_dialog_tip);
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            if (rankType == RANK_PRAISE) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PRAISELIST_QUESTION_CLICK);
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_COMMENTSLIST_QUESTION_CLICK);
            }
        }
    };

    /**
     * Used by the full-screen no-network and error views, which appear only when the list is
     * empty, so it reloads from page 1.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(true);
        }
    };

    /**
     * Loads one page; refresh resets to page 1 and makes a successful non-empty response replace
     * the rows instead of appending. Requires init and initView to have run, since it uses adapter
     * and mStatusLayout.
     */
    private void loadData(final boolean refresh) {
        if (loading) {
            return;
        }
        // Offline: with rows already shown only the footer changes, otherwise the whole screen
        // shows the no-network view; no request is made and pageIndex is untouched.
        if (!DeviceTool.isConnected()) {
            if (adapter.getItemCount() > 0) {
                adapter.refreshFooterStatus(5);
            } else {
                mStatusLayout.showNoNetworkView(retryListener);
            }
            return;
        }
        // An empty list gets the full loading view, a populated one only a footer status.
        if (adapter.getItemCount() == 0) {
            mStatusLayout.showLoadingView();
        } else {
            adapter.refreshFooterStatus(1);
        }
        // Must happen before createRequest, which reads and advances pageIndex.
        if (refresh) {
            pageIndex = 1;
        }
        loading = true;
        createRequest().execute(new MJHttpCallback<UserRankResult>() {

            @Override
            protected void onSuccess(UserRankResult value) {
                // Runs for any response, so the spinner, status view and loading flag are reset
                // before the body is checked.
                stopSwipeRefreshing();
                mStatusLayout.showContentView();
                loading = false;
                if (value != null && value.OK()) {
                    // An empty page leaves the existing rows in place, even on refresh.
                    if (value.list == null || value.list.size() == 0) {
                        if (adapter.getItemCount() == 0) {
                            mStatusLayout.showEmptyView();
                        } else {
                            adapter.refreshFooterStatus(4);
                        }
                    } else {
                        // Clearing only once a non-empty page has arrived keeps the old rows
                        // visible until replacements are ready.
                        if (refresh) {
                            adapter.clear();
                        }
                        hasMore = value.is_more == 1;
                        if (value.rank_info != null) {
                            adapter.setRankInfo(value.rank_info);
                        }
                        adapter.addData(value.list, hasMore);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A response that is not OK is handled like a failure: the page consumed by
                    // createRequest is given back. Example: requesting page 3 left pageIndex at 4,
                    // and this restores 3.
                    pageIndex--;
                    if (adapter.getItemCount() > 0) {
                        adapter.refreshFooterStatus(2);
                    } else {
                        mStatusLayout.showNoNetworkView(retryListener);
                    }
                }

                // Load-more analytics fire for every non-refresh success callback, whatever the
                // response body held.
                if (!refresh) {
                    if (rankType == RANK_PRAISE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PRAISELIST_LOAD);
                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_COMMENTSLIST_LOAD);
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                stopSwipeRefreshing();
                loading = false;
                // Same rollback as for a rejected response; an empty list gets the server error
                // view with a retry that starts from page 1.
                pageIndex--;
                if (adapter.getItemCount() > 0) {
                    adapter.refreshFooterStatus(2);
                } else {
                    mStatusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error),
                            retryListener);
                }
            }
        });
    }

    private AbsUserRankRequest createRequest() {
        if (rankType == RANK_COMMENT) {
            // Post-increment sends the current page and advances the counter: with pageIndex 1 the
            // request asks for page 1 of 20 rows and pageIndex becomes 2.
            return new CommentRankRequest(pageIndex++, pageSize);
        }
        return new PraiseRankRequest(pageIndex++, pageSize);
    }

    /**
     * Stores the rank type under key_rank_type, which init reads back.
     */
    public static UserRankFragment newInstance(int rankType) {

        UserRankFragment fragment = new UserRankFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_rank_type", rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            rankType = bundle.getInt("key_rank_type");
        }
        // The adapter is created before any view exists and gets this fragment's listener for row
        // actions.
        adapter = new UserRankAdapter(getActivity());
        adapter.setOnUserHandlerListener(userHandlerListener);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_user_rank, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager manger = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manger);
        // mStatusLayout is not declared in this class; it is assigned here and used by loadData to
        // switch between loading, empty, error and content views.
        mStatusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.v_pull_to_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // Loads the next page when scrolling stops or settles at the very bottom.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView
                        .SCROLL_STATE_SETTLING) {
                    // Extent plus offset reaching range means the end of the list is visible: with
                    // range 2000, extent 800 and offset 1200 the sum is 2000, so a page is
                    // requested if hasMore is set.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView
                            .computeVerticalScrollOffset() >= recyclerView
                            .computeVerticalScrollRange() && hasMore) {
                        loadData(false);
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected void loadDataFirst() {
        // The first load is a refresh from page 1, followed by a show event for this rank type.
        loadData(true);
        if (rankType == RANK_PRAISE) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PRAISELIST_SHOW);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_COMMENTSLIST_SHOW);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy so loginSuccess receives login events.
        Bus.getInstance().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            AccountProvider.getInstance().isLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
        if (adapter != null) {
            // Passes the destroy on to the adapter, which is null only if init never ran.
            adapter.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        loadData(true);
    }

    public void stopSwipeRefreshing() {
        // Only completes an active pull-to-refresh, and tolerates a callback arriving before
        // initView has assigned refreshLayout.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.onComplete();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != adapter) {
            // Rebinds every row so items are drawn again under the new configuration.
            adapter.notifyDataSetChanged();
        }
    }
}
