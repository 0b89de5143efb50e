/*
 * Runs a paged user search and feeds each page into a SearchFriendAdapter, showing loading, empty
 * and error states through the inherited status layout and the list footer. doSearch starts a new
 * search from page 1, and scrolling to the bottom asks loadUsers for the next page while hasMore
 * holds. loadUsers and its callbacks share page, searchId and isRefreshing: searchId makes
 * callbacks of a superseded search return early, and isRefreshing keeps one request in flight.
 * Follow and row clicks come back from the adapter through OnUserHandlerListener, and a login
 * event re-runs the current search.
 */
package com.dradenix.newliveview.search.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.snsforum.UserSearchRequest;
import com.dradenix.http.snsforum.entity.User;
import com.dradenix.http.snsforum.entity.UserSearchResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFriendFragment extends BaseSearchFragment implements SearchFriendAdapter.OnUserHandlerListener {

    private SearchFriendAdapter adapter;
    /**
     * Next page to request. loadUsers increments it when sending, so inside the callbacks a value
     * of 2 means the first page was the one requested.
     */
    private int page = 1;
    /**
     * Set from each non-empty page; the scroll listener only loads more while this is true.
     */
    private boolean hasMore = true;
    /**
     * Incremented for each new search; the callbacks compare it with the value captured when their
     * request was sent.
     */
    private int searchId;

    @Override
    void doSearch(String key) {
        this.mKey = key;
        page = 1;
        searchId++;
        // Cleared so that a request from the previous search still in flight does not block the
        // new one; that request's callbacks are then ignored through searchId.
        isRefreshing = false;
        // Before init creates the adapter, only the key and counters are updated and nothing is
        // loaded.
        if (adapter != null) {
            adapter.clear();
            loadUsers(key);
        }
    }

    public void clearAdapterData() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    private void loadUsers(final String key) {
        // Lets only one request run at a time. A new search, every callback of the current search
        // and the offline branch reset this flag.
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        // Captured so each callback can tell whether a newer doSearch has started since this
        // request.
        final int id = searchId;
        if (DeviceTool.isConnected()) {
            // The first page uses the full-screen loading view; later pages show status 1 in the
            // footer.
            if (page == 1) {
                mStatusLayout.showLoadingView();
            } else {
                adapter.refreshFooterStatus(1);
            }

            // Requests 20 users per page. page is read and then incremented, so page 1 is sent and
            // page becomes 2.
            new UserSearchRequest(key, page++, 20)
                    .execute(new MJHttpCallback<UserSearchResult>() {

                        @Override
                        protected void onSuccess(UserSearchResult value) {
                            if (id != searchId) {
                                return;
                            }
                            isRefreshing = false;
                            // isEmpty is inherited; when it is set, the result is dropped after
                            // the in-flight flag is reset.
                            if (isEmpty) {
                                return;
                            }
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SEARCH_CLICK);
                            mStatusLayout.showContentView();
                            if (value != null && value.user_list != null) {
                                int pageCount = value.count;
                                if (pageCount > 0) {
                                    // A full page of 20 means more may follow: count 20 sets
                                    // hasMore to true, and count 7 sets it to false.
                                    hasMore = pageCount >= 20;
                                    adapter.addData(value.user_list, hasMore, mKey);
                                    return;
                                }
                            }
                            // With no users, the empty view replaces the list if this was the
                            // first page (page is now 2); otherwise the footer gets status 4.
                            if (page == 2) {
                                showEmptyView();
                            } else {
                                adapter.refreshFooterStatus(4);
                            }
                        }

                        @Override
                        protected void onFailed(MJException e) {
                            if (id != searchId) {
                                return;
                            }
                            isRefreshing = false;
                            if (isEmpty) {
                                return;
                            }
                            // Connectivity is checked again to choose between the generic error
                            // and the no-network message.
                            if (DeviceTool.isConnected()) {
                                // page is at most 2 only when the first page failed, so the full
                                // error view is shown; failures on later pages are reported in the
                                // footer instead.
                                if (page <= 2) {
                                    mStatusLayout.showErrorView();
                                } else {
                                    adapter.refreshFooterStatus(2);
                                }
                            } else {
                                if (page <= 2) {
                                    mStatusLayout.showErrorView(AppDelegate.getAppContext().getString(R.string.no_network));
                                } else {
                                    adapter.refreshFooterStatus(5);
                                }
                            }
                        }

                        // Resets the in-flight flag and replaces the loading view or footer.
                        @Override
                        protected void onResponseCheckFail(IResult result) {
                            super.onResponseCheckFail(result);
                            if (id != searchId) {
                                return;
                            }
                            isRefreshing = false;
                            if (isEmpty) {
                                return;
                            }
                            if (page <= 2) {
                                mStatusLayout.showErrorView();
                            } else {
                                adapter.refreshFooterStatus(2);
                            }
                        }
                    });
        } else {
            // No request is sent and page is not incremented, so page 1 here still means the first
            // page.
            isRefreshing = false;
            if (page == 1) {
                mStatusLayout.showErrorView(AppDelegate.getAppContext().getString(R.string.no_network));
            } else {
                adapter.refreshFooterStatus(5);
            }
        }
    }

    @Override
    protected void showTipView() {
        // mStatusLayout can be null before the view exists, in which case no tip is shown.
        if (null != mStatusLayout) {
            mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_friend, AppDelegate.getAppContext().getString(R.string.search_friend), "");
        }
    }


    @Override
    protected void init() {
        // Registers for the login event handled in loginSuccess; onDestroy unregisters.
        Bus.getInstance().register(this);
        adapter = new SearchFriendAdapter(getActivity());
        adapter.setOnUserHandlerListener(this);
    }

    /**
     * Nothing loads on first show; results appear only after doSearch.
     */
    @Override
    protected void loadDataFirst() {

    }

    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING)) {
                    // Extent plus offset reaching range means the list is scrolled to its end, for
                    // example extent 800 plus offset 1200 against range 2000. Checking on both
                    // idle and settling catches a stopped drag as well as a fling, and repeated
                    // triggers are dropped by the isRefreshing guard in loadUsers.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                        if (hasMore) {
                            loadUsers(mKey);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return super.initView(inflater, container);
    }

    /**
     * Runs on the main thread and re-runs the current search from page 1, which clears the list;
     * it does nothing when no keyword has been searched yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        if (!TextUtils.isEmpty(mKey)) {
            doSearch(mKey);
        }
    }

    @Override
    public AbsRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * 关注
     */
    @Override
    public void onAttentionClick(final User userInfo, final AttentionButton attention_Btn) {
        // A logged-out user is sent to login and the follow state is left untouched. Otherwise
        // event value "2" is logged for an unfollow and "1" for a follow before the button's own
        // call runs.
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().openLoginActivity(getActivity());
        } else {
            if (userInfo.is_followed) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SEARCH_ATTENTION, "2");
                attention_Btn.cancelAttention(String.valueOf(userInfo.sns_id), userInfo.is_followed, 0);
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SEARCH_ATTENTION, "1");
                attention_Btn.addAttention(String.valueOf(userInfo.sns_id), userInfo.is_followed, 0);
            }
            // Writes the result back into the User object that the adapter row also holds as a
            // tag, so a later click or rebind sees the new follow state.
            attention_Btn.setAttentionButtonOnClickCallBack(new AttentionButton.AttentionButtonOnClickCallBack() {
                @Override
                public void attentionStatus(boolean status, int type) {
                    userInfo.is_followed = status;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    @Override
    public void onItemClick(long snsId, String nick) {
        // The tapped nickname is saved as a search key before that user's page opens.
        saveSearchKey(nick);
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SEARCH_HOMEPAGE
        );
        AccountProvider.getInstance().openUserCenterActivity(getContext(), snsId);
    }

}
