/*
 * Shows a paged message list: the view is inflated, scroll, pull-to-refresh and retry events are
 * wired up, and pages are loaded through getMsgDeatil, which subclasses call from initData.
 * Responses go into mMsgInfos, which the adapter holds by reference, and then the adapter is
 * notified. The adapter calls back initAdapterData on this fragment to fill each row's
 * type-specific content. mPageCursor drives paging, isLoading and isLastPage decide whether
 * another load may start, and a sequence number drops responses that a newer request has replaced.
 */
package com.dradenix.user.message.old;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.http.ugc.MsgDetailRequest;
import com.dradenix.http.ugc.bean.MoMsgInfoResp;
import com.dradenix.http.ugc.bean.MsgInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMsgOldFragment extends MJFragment implements MsgDetailAdapter.OnInitAdapterDataListener,
        AdapterView.OnItemClickListener {
    protected MJTitleBar mjTitleBar;
    protected ListView mLvMessage;
    protected MsgDetailAdapter mMsgDetailAdapter;
    /**
     * The adapter holds this same list, so it is changed in place with clear and addAll; assigning
     * a new list would leave the adapter showing the old one.
     */
    protected List<MsgInfo> mMsgInfos = new ArrayList<>();
    /**
     * This is the cursor from the last response. A null value makes getMsgDeatil show the loading
     * view, and a null or empty value makes the next response replace the list instead of
     * appending to it.
     */
    protected String mPageCursor;
    /**
     * Set when a page returns fewer than 10 items or none. Cleared when a first-page response
     * arrives.
     */
    private boolean isLastPage;
    private LinearLayout footerView;
    private MJMultipleStatusLayout statusLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    protected ImageView mIvApplyLine;
    protected RelativeLayout mRlAirNutVisitApply;
    /**
     * True from the start of a request until its response is handled, so scrolling to the end
     * meanwhile starts no second load.
     */
    private boolean isLoading;
    /**
     * Increased for each request; a response whose number is no longer current is ignored.
     */
    private int mRequestSeq;

    private void initEvent() {
        mLvMessage.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer while it is attached. For example, 10
                // messages plus the footer give 11, so loading starts once firstVisibleItem +
                // visibleItemCount reaches 11.
                if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    //若到了最后一个item,需要判断是否是最后一页，如果是则显示已加载全部即可
                    if (mMsgInfos != null && !mMsgInfos.isEmpty() && !isLastPage && !isLoading) {
                        // The non-empty check keeps this from firing before the first page has
                        // arrived.
                        initData();
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty cursor reloads from the first page without the full-screen loading
                // view, because getMsgDeatil shows that view only for null.
                mPageCursor = "";
                initData();
            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike refresh, a null cursor also brings up the loading view.
                mPageCursor = null;
                initData();
            }
        });

    }

    public abstract void initData();

    public abstract void showEmptyView(MJMultipleStatusLayout statusLayout);

    /**
     * Must run before initEvent and initData, because both use the list, refresh and status views
     * that it assigns.
     */
    private void initView(View findViewById) {
        mjTitleBar = (MJTitleBar) findViewById.findViewById(R.id.mj_title_bar);
        statusLayout = (MJMultipleStatusLayout) findViewById.findViewById(R.id.status_layout);
        swipeRefreshLayout = findViewById.findViewById(R.id.ptfc_msg);
        swipeRefreshLayout.setMinKeepTime(800l);
        mLvMessage = (ListView) findViewById.findViewById(R.id.lv_message);
        mIvApplyLine = (ImageView) findViewById.findViewById(R.id.iv_apply_line);
        mRlAirNutVisitApply = (RelativeLayout) findViewById.findViewById(R.id.bl_air_nut_visit_apply);

        mMsgDetailAdapter = new MsgDetailAdapter(getContext(), mMsgInfos, this);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = (LinearLayout) inflater.inflate(R.layout.msg_loading_view, null);
        footerView.setBackgroundColor(0xffedeef3);
        // The footer is added before setAdapter. onSuccess removes it on the last page and adds it
        // back on a first-page response.
        mLvMessage.addFooterView(footerView);
        mLvMessage.setAdapter(mMsgDetailAdapter);
        mLvMessage.setOnItemClickListener(this);
        setTitleBarName();
    }

    protected void setTitleBarName() {

    }

    /**
     * Completes the container 500 ms after the call, posting on that view's own queue.
     */
    public void delayPullToFreshComplete(final PullToFreshContainer pullToFreshContainer) {
        pullToFreshContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToFreshContainer.onComplete();
            }
        }, 500);
    }

    protected int getColorById(int id) {
        return getResources().getColor(id);
    }

    protected String getStringById(int id) {
        return this.getResources().getString(id);
    }

    protected float getDensity() {
        return this.getResources().getDisplayMetrics().density;
    }

    protected Drawable getDrawableByID(int id) {
        return this.getResources().getDrawable(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_msg_detail, container, false);
        // Views are bound before events and the first load. mPageCursor is still null here, so the
        // first load shows the loading view.
        initView(inflate);
        initEvent();
        initData();
        return inflate;
    }

    /**
     * The mPageCursor field, not the argument, decides when the response arrives whether the list
     * is replaced or appended. MsgFeedFragment passes mPageCursor for both.
     */
    protected void getMsgDeatil(String type, String pageCoursor) {
        isLoading = true;
        // Example: page 2 is sent as request 3, then a refresh sends request 4. When request 3's
        // response arrives, it sees 3 != 4 and returns without touching the list.
        final int requestSeq = ++mRequestSeq;
        if (mPageCursor == null) {
            statusLayout.showLoadingView();
        }
        new MsgDetailRequest(type, pageCoursor).execute(new MJHttpCallback<MoMsgInfoResp.MsgInfoResp>() {
            @Override
            public void onSuccess(MoMsgInfoResp.MsgInfoResp value) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                swipeRefreshLayout.onComplete();
                // A first-page response resets paging, empties the list and restores the footer
                // that a previous last page removed.
                if (TextUtils.isEmpty(mPageCursor)) {
                    isLastPage = false;
                    if (mMsgInfos != null) {
                        mMsgInfos.clear();
                    } else {
                        mMsgInfos = new ArrayList<>();
                    }
                    if (mLvMessage.getFooterViewsCount() == 0) {
                        mLvMessage.addFooterView(footerView);
                    }
                }

                if (value != null && value.list != null && !value.list.isEmpty()) {
                    // With 7 items the page counts as the last one and the footer is dropped, but
                    // the 7 items are still appended. Exactly 10 items keeps paging on.
                    if (value.list.size() < 10) {
                        //请求的数据少于一页的数据，认为列表已经加载完毕
                        isLastPage = true;
                        mLvMessage.removeFooterView(footerView);
                    }
                    mMsgInfos.addAll(value.list);
                } else {
                    isLastPage = true;
                    mLvMessage.removeFooterView(footerView);
                }

                if (value != null) {
                    // The cursor only advances on a non-null response. The next initData sends it.
                    mPageCursor = value.page_cursor;
                }
                if (mMsgInfos != null && mMsgInfos.size() > 0) {
                    statusLayout.showContentView();
                } else {
                    showEmptyView(statusLayout);
                }

                mMsgDetailAdapter.notifyDataSetChanged();
                isLoading = false;
            }

            @Override
            protected void onFailed(MJException e) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                swipeRefreshLayout.onComplete();
                isLoading = false;
                // With no connectivity, the no-network view covers even rows already loaded.
                // Otherwise any loaded rows stay visible.
                if (!DeviceTool.isConnected()) {
                    statusLayout.showNoNetworkView();
                } else {
                    if (mMsgInfos != null && mMsgInfos.size() > 0) {
                        statusLayout.showContentView();
                    } else {
                        showEmptyView(statusLayout);
                    }
                }
            }
        });
    }
}
