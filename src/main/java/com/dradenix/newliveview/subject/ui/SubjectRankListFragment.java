/*
 * Loads a paged list of subjects from SubjectListRequest into SubjectRankListAdapter and keeps the
 * status layout, pull-to-refresh and footer in step with each result. A refresh sends no cursor
 * and replaces the items on success, while scrolling to the end sends the saved pageCursor and
 * appends. The loading flag allows one request at a time and is cleared in each of the three
 * callbacks. The fragment stays registered on the event bus from onCreate to onDestroy, and its
 * comment and praise handlers change counts on loaded subjects in place.
 */
package com.dradenix.newliveview.subject.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.SubjectListRequest;
import com.dradenix.http.snsforum.entity.SubjectListResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.subject.EventSubjectComment;
import com.dradenix.newliveview.subject.EventSubjectPraise;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tool.DeviceTool;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubjectRankListFragment extends MJFragment {

    /**
     * Number of subjects requested per page.
     */
    public static final int PAGE_LENGTH = 20;

    private View rootView;
    private MJMultipleStatusLayout statusLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SubjectRankListAdapter adapter;

    /**
     * Copied from the last successful response; while it is false, reaching the end of the list
     * loads nothing.
     */
    private boolean hasMore = true;
    /**
     * Null means no page loaded yet; onVisible uses this to trigger the first load, and a refresh
     * requests without it so paging starts over.
     */
    private String pageCursor;
    /**
     * Set just before a request is sent and cleared in onSuccess, onFailed and
     * onResponseCheckFail; while it is true, loadData returns at once, so pull, retry and scroll
     * cannot start a second request.
     */
    private boolean loading;

    private void readArguments() {
        getArguments();
    }

    /**
     * Shows the full-screen loading view, then asks for the first page.
     */
    private void initData() {
        statusLayout.showLoadingView();
        loadData(true);
    }


    private void initEvent() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view again and reloads from the first page.
                statusLayout.showLoadingView();
                loadData(true);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked when scrolling stops or starts settling after a fling. Offset plus
                // visible extent at or past the total range means the bottom is in view; e.g.
                // range 3000, extent 1200 and offset 1800 meet the test.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                            >= recyclerView.computeVerticalScrollRange() && hasMore) {
                        loadData(false);
                    }
                }
            }
        });
    }

    private void initView() {
        statusLayout = rootView.findViewById(R.id.statuslayout);
        refreshLayout = rootView.findViewById(R.id.v_pull_to_refresh);
        recyclerView = rootView.findViewById(R.id.rc_subject);
        adapter = new SubjectRankListAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载榜单数据
     *
     * @param isRefresh true 为刷新第一页，false 为加载下一页
     */
    private void loadData(final boolean isRefresh) {
        // Returns without showing anything while a request is already running.
        if (loading) {
            return;
        }
        // The offline case is handled before loading is set: with items already shown, only the
        // footer changes to state 5; with none, the full-screen no-network view appears.
        if (!DeviceTool.isConnected()) {
            if (adapter.hasData()) {
                adapter.refreshFooterStatus(5);
            } else {
                statusLayout.showNoNetworkView();
            }
            return;
        }
        // A refresh always drops the saved cursor so the list starts over; the saved cursor itself
        // is replaced only on success.
        String cursor = pageCursor;
        if (isRefresh) {
            cursor = null;
        }
        loading = true;

        // The second argument is 0 for a refresh and 1 for the next page; the other arguments are
        // fixed apart from the cursor.
        new SubjectListRequest(2, isRefresh ? 0 : 1, PAGE_LENGTH, cursor)
                .execute(new MJHttpCallback<SubjectListResult>() {
                    @Override
                    protected void onSuccess(SubjectListResult value) {
                        // The refresh spinner and the status layout are reset on every success,
                        // even when value is null.
                        loading = false;
                        refreshLayout.onComplete();
                        statusLayout.showContentView();
                        if (value != null) {
                            // Items are cleared only after a non-null response arrives, so a
                            // failed refresh keeps the old list on screen.
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            // hasMore and the cursor are updated before addData so the footer gets
                            // the new state.
                            hasMore = value.has_more;
                            pageCursor = value.page_cursor;

                            List<SubjectListResult.Subject> subjects = value.subject_list;
                            if (subjects != null && subjects.size() > 0) {
                                adapter.addData(value.subject_list, hasMore);
                            } else {
                                // An empty page still redraws; after a refresh this shows the
                                // cleared list, which has no rows and so no footer.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        loading = false;
                        refreshLayout.onComplete();
                        // A failure while offline is handled the same way as the check at the
                        // start of loadData. While online, the error view appears only if nothing
                        // is loaded; otherwise the current items stay.
                        if (!DeviceTool.isConnected()) {
                            if (adapter.hasData()) {
                                adapter.refreshFooterStatus(5);
                            } else {
                                statusLayout.showNoNetworkView();
                            }
                        } else if (!adapter.hasData()) {
                            statusLayout.showErrorView();
                        }
                    }

                    @Override
                    protected void onResponseCheckFail(IResult result) {
                        // Resets loading and refresh state; without loaded items the error view
                        // offers a retry.
                        super.onResponseCheckFail(result);
                        loading = false;
                        refreshLayout.onComplete();
                        if (!adapter.hasData()) {
                            statusLayout.showErrorView();
                        }
                    }
                });
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static SubjectRankListFragment newInstance() {
        SubjectRankListFragment fragment = new SubjectRankListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before onCreateView has run, so onVisible checks rootView first.
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    private void onVisible() {
        // Loads only when the view exists and no page has arrived yet; a repeat call while the
        // first request is running is stopped by the loading flag.
        if (rootView != null && pageCursor == null) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChanged(EventSubjectComment comment) {
        if (comment == null) return;
        if (adapter == null) return;
        List<SubjectListResult.Subject> data = adapter.getData();
        if (data == null || data.isEmpty()) return;
        for (SubjectListResult.Subject subject : data) {
            // Only the first subject with the matching id is changed, and the loop stops there
            // even when the type is neither 1 nor 2.
            if (subject.id == comment.subjectId) {
                // 1 表示新增评论，2 表示删除评论
                if (comment.type == 1) {
                    subject.comment_num++;
                    adapter.notifyDataSetChanged();
                } else if (comment.type == 2) {
                    subject.comment_num--;
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, paired with unRegister in onDestroy, so count
        // events are handled even while the view is not shown.
        Bus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so returning to this fragment
        // reuses it and does not add listeners or reload the first page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_subject_country_list, container, false);
            readArguments();
            initView();
            initEvent();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseChanged(EventSubjectPraise praise) {
        if (praise == null) return;
        if (adapter == null) return;
        List<SubjectListResult.Subject> data = adapter.getData();
        if (data == null || data.isEmpty()) return;
        for (SubjectListResult.Subject subject : data) {
            if (subject.id == praise.subjectId) {
                // Every praise event for a loaded subject adds one, with no type check like the
                // one in onCommentChanged.
                subject.praise_num++;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
