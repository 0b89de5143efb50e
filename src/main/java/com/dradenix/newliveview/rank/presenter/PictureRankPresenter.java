/*
 * Loads paged rank lists of four request kinds and passes each successful result to the callback.
 * Along the way it drives a status layout, a swipe refresh layout and the adapter's footer.
 * loadData picks the request by type (0 certification, 1 official, 2 public, anything else city
 * manager) and resets paging on refresh. All four loaders share pageIndex and isLoading, so the
 * page counter carries over if the type changes without a refresh. setMJMultipleStatusLayout must
 * be called before loadData, because statusLayout is used without a null check; the swipe layout
 * is optional.
 */
package com.dradenix.newliveview.rank.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.RankCertificationRequest;
import com.dradenix.http.snsforum.RankCityManagerRequest;
import com.dradenix.http.snsforum.RankOfficialRequest;
import com.dradenix.http.snsforum.RankPublicRequest;
import com.dradenix.http.snsforum.entity.IRankResult;
import com.dradenix.http.snsforum.entity.Rank;
import com.dradenix.http.snsforum.entity.RankOfficialResult;
import com.dradenix.http.snsforum.entity.RankPopularResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.rank.adapter.PictureRankAdapter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class PictureRankPresenter extends MJPresenter<PictureRankPresenter.PictureRankCallback> {

    private PictureRankCallback callback;
    private PictureRankAdapter adapter;
    /**
     * Next page to request, starting at 1. Each request increments it at once, and a failure steps
     * it back.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request.
     */
    public static final int PAGE_LENGTH = 20;

    private SwipeRefreshLayout swipeRefreshLayout;
    private MJMultipleStatusLayout statusLayout;

    public PictureRankPresenter(PictureRankCallback iCallback, PictureRankAdapter adapter) {
        super(iCallback);
        callback = iCallback;
        this.adapter = adapter;
    }

    /**
     * True from just before a request is sent until its success or failure callback runs. The
     * no-network path never sets it.
     */
    private boolean isLoading = false;

    /**
     * City manager loader. The other three loaders follow the same steps with a different request
     * and different event tags.
     */
    private void loadCityManagerList(final boolean isRefresh) {
        // The footer goes to status 1 first, even when the no-network branch then replaces it.
        adapter.refreshFooterStatus(1);
        if (!DeviceTool.isConnected()) {
            // Without a connection no request is made and pageIndex stays as it is. The first page
            // shows the no-network view, and later pages set footer status 5.
            if (pageIndex == 1) {
                statusLayout.showNoNetworkView();
            } else {
                adapter.refreshFooterStatus(5);
            }
            return;
        }

        // The full-screen loading view is shown only for a first page with no rows yet, so a
        // refresh over existing rows keeps them visible.
        if (pageIndex == 1 && adapter.getListSize() == 0) {
            statusLayout.showLoadingView();
        }

        if (pageIndex > 1) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MANAGERLIST_INDEX_LOAD);
        }

        // pageIndex is incremented before the response arrives and stepped back if the request
        // fails, so after a failure the next call retries the same page.
        isLoading = true;
        new RankCityManagerRequest(pageIndex++, PAGE_LENGTH).execute(new MJHttpCallback<RankPopularResult>() {
            @Override
            protected void onSuccess(RankPopularResult value) {
                stopSwipeRefreshing();
                // Rows are cleared only once the refreshed page has arrived, so after a failure
                // the old rows stay.
                if (isRefresh) {
                    adapter.clear();
                }

                // The callback gets the result only when value.OK() is true, but the content view
                // is shown in either case.
                if (value != null && value.OK()) {
                    callback.onRequestSuccess(value);
                }

                isLoading = false;
                statusLayout.showContentView();

                // pageIndex was already incremented, so a value above 2 means the page just loaded
                // was page 2 or later.
                if (pageIndex > 2) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATIONLIST_INDEX_LOAD);
                }

                // pageIndex 2 means page 1 just loaded. If offical_list is then empty or missing,
                // the empty view replaces the content view.
                if (pageIndex == 2 && value != null) {
                    List<Rank> view = value.offical_list;
                    if (view == null || (view != null && view.size() == 0)) {
                        statusLayout.showEmptyView();
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                stopSwipeRefreshing();
                isLoading = false;
                // Read the same way: 2 means page 1 failed and gets the full error view, while
                // later pages get footer status 2. For example, if page 3 fails, pageIndex drops
                // from 4 back to 3.
                if (pageIndex == 2) {
                    statusLayout.showErrorView();
                } else {
                    adapter.refreshFooterStatus(2);
                }
                pageIndex--;
            }
        });
    }

    /**
     * Official list loader. Unlike the others, it sends no event after a later page succeeds.
     */
    private void loadOfficialList(final boolean isRefresh) {
        adapter.refreshFooterStatus(1);
        if (!DeviceTool.isConnected()) {
            if (pageIndex == 1) {
                statusLayout.showNoNetworkView();
            } else {
                adapter.refreshFooterStatus(5);
            }
            return;
        }

        if (pageIndex == 1 && adapter.getListSize() == 0) {
            statusLayout.showLoadingView();
        }

        if (pageIndex > 1) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_OFFICIALLIST_INDEX_LOAD);
        }

        isLoading = true;
        new RankOfficialRequest(pageIndex++, PAGE_LENGTH).execute(new MJHttpCallback<RankOfficialResult>() {
            @Override
            protected void onSuccess(RankOfficialResult value) {
                stopSwipeRefreshing();
                if (isRefresh) {
                    adapter.clear();
                }

                if (value != null && value.OK()) {
                    callback.onRequestSuccess(value);
                }

                isLoading = false;
                statusLayout.showContentView();
                if (pageIndex == 2 && value != null) {
                    List<Rank> view = value.offical_list;
                    if (view == null || (view != null && view.size() == 0)) {
                        statusLayout.showEmptyView();
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                stopSwipeRefreshing();
                isLoading = false;
                if (pageIndex == 2) {
                    statusLayout.showErrorView();
                } else {
                    adapter.refreshFooterStatus(2);
                }
                pageIndex--;
            }
        });
    }

    /**
     * Certification list loader. It sends no event before the request, only after a later page
     * succeeds.
     */
    private void loadCertificationList(final boolean isRefresh) {
        adapter.refreshFooterStatus(1);
        if (!DeviceTool.isConnected()) {
            if (pageIndex == 1) {
                statusLayout.showNoNetworkView();
            } else {
                adapter.refreshFooterStatus(5);
            }
            return;
        }

        if (pageIndex == 1 && adapter.getListSize() == 0) {
            statusLayout.showLoadingView();
        }

        // isLoading is set to true just before each request, so the guard in loadData blocks
        // overlapping load-more calls.
        isLoading = true;
        new RankCertificationRequest(pageIndex++,PAGE_LENGTH).execute(new MJHttpCallback<RankPopularResult>() {
            @Override
            protected void onSuccess(RankPopularResult value) {
                stopSwipeRefreshing();
                if (isRefresh) {
                    adapter.clear();
                }

                if (value != null && value.OK()) {
                    callback.onRequestSuccess(value);
                }

                isLoading = false;
                statusLayout.showContentView();

                if (pageIndex > 2) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATIONLIST_INDEX_LOAD);
                }

                if (pageIndex == 2 && value != null) {
                    List<Rank> view = value.offical_list;
                    if (view == null || (view != null && view.size() == 0)) {
                        statusLayout.showEmptyView();
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                stopSwipeRefreshing();
                isLoading = false;
                if (pageIndex == 2) {
                    statusLayout.showErrorView();
                } else {
                    adapter.refreshFooterStatus(2);
                }
                pageIndex--;
            }
        });
    }

    /**
     * Public list loader. After a later page succeeds, it sends the popular-list event tag.
     */
    private void loadPublicList(final boolean isRefresh) {
        adapter.refreshFooterStatus(1);
        if (!DeviceTool.isConnected()) {
            if (pageIndex == 1) {
                statusLayout.showNoNetworkView();
            } else {
                adapter.refreshFooterStatus(5);
            }
            return;
        }

        if (pageIndex == 1 && adapter.getListSize() == 0) {
            statusLayout.showLoadingView();
        }

        if (pageIndex > 1) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_OFFICIALLIST_INDEX_LOAD);
        }

        isLoading = true;
        new RankPublicRequest(pageIndex++, PAGE_LENGTH).execute(new MJHttpCallback<RankOfficialResult>() {
            @Override
            protected void onSuccess(RankOfficialResult value) {
                stopSwipeRefreshing();
                if (isRefresh) {
                    adapter.clear();
                }

                if (value != null && value.OK()) {
                    callback.onRequestSuccess(value);
                }
                isLoading = false;
                statusLayout.showContentView();

                if (pageIndex > 2) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_POPULARLIST_INDEX_LOAD);
                }

                if (pageIndex == 2 && value != null) {
                    List<Rank> view = value.offical_list;
                    if (view == null || (view != null && view.size() == 0)) {
                        statusLayout.showEmptyView();
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                stopSwipeRefreshing();
                isLoading = false;
                if (pageIndex == 2) {
                    statusLayout.showErrorView();
                } else {
                    adapter.refreshFooterStatus(2);
                }
                pageIndex--;
            }
        });
    }

    /**
     * Returns the next page number to request. For example, it returns 2 after the first page
     * succeeded, and 1 again after a refresh or a first-page failure.
     */
    public int getCurrentPage() {
        return pageIndex;
    }

    public void loadData(int type, boolean isRefresh) {
        // A load-more is dropped while a request is in flight, but a refresh always goes through.
        if (isLoading && !isRefresh) {
            return;
        }

        if (isRefresh) {
            // Only the page counter resets here; the adapter rows are cleared later, in the
            // success callback.
            pageIndex = 1;
        }

        if (type == 0) {
            loadCertificationList(isRefresh);
        } else if (type == 1) {
            loadOfficialList(isRefresh);
        } else if (type == 2){
            loadPublicList(isRefresh);
        } else {
            // Any type other than 0, 1 or 2 loads the city manager list.
            loadCityManagerList(isRefresh);        
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void setMJMultipleStatusLayout(MJMultipleStatusLayout statusLayout) {
        this.statusLayout = statusLayout;
    }

    /**
     * Ends the pull-to-refresh animation only when the layout is set and currently refreshing.
     * Every success and failure callback calls it.
     */
    public void stopSwipeRefreshing() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.onComplete();
        }
    }

    /**
     * onRequestSuccess receives the result of whichever request ran. Both RankPopularResult and
     * RankOfficialResult reach it as IRankResult.
     */
    public interface PictureRankCallback extends MJPresenter.ICallback {
        void onRequestSuccess(IRankResult result);
    }
}
