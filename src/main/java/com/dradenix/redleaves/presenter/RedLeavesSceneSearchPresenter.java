/*
 * Searches the spots by keyword and shows the first page of results in a RedLeavesSearchAdapter.
 * initRecyclerView must run before any search or subscribe event, since it creates the adapter and
 * stores the city id and location flag. afterTextChanged only stores the text and restarts a
 * main-thread timer, and the timer runs loadData with the latest text. loadData cancels the
 * request still in flight before starting a new one. Subscribe events change the matching rows in
 * place.
 */
package com.dradenix.redleaves.presenter;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.redleaves.LeafRequest;
import com.dradenix.http.redleaves.RLSearchRequest;
import com.dradenix.http.redleaves.entity.RLSearchResponse;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.redleaves.adapter.RedLeavesSearchAdapter;
import com.dradenix.redleaves.callback.RedLeavesSceneSearchCallback;
import com.dradenix.redleaves.view.SceneItemDecorator;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点搜索: searches the spots by keyword; typing searches again once the text rests for 500 ms.
 */
public class RedLeavesSceneSearchPresenter extends MJPresenter<RedLeavesSceneSearchCallback> {
    /**
     * Each search asks for a single page of this size.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * On the main looper, so the delayed search and its callbacks touch the views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * subscribe finds rows by their index in this list and notifies the adapter at that index, so
     * the two must stay in the same order.
     */
    private final List<Spot> spots = new ArrayList<>();
    private RedLeavesSearchAdapter adapter;
    private RLSearchRequest request;
    private int cityId;
    private boolean isLocation;
    /**
     * The runnable reads this only when it fires, so a burst of typing is searched once, with its
     * last text.
     */
    private String pendingText = "";
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            loadData(pendingText);
        }
    };

    public RedLeavesSceneSearchPresenter(RedLeavesSceneSearchCallback callback) {
        super(callback);
        // createView runs here, before initRecyclerView, so the view exists when the list is set
        // up.
        callback.createView();
    }

    public void initRecyclerView(RecyclerView recyclerView, boolean isLocation, int cityId) {
        this.cityId = cityId;
        this.isLocation = isLocation;
        // 3: search result scene type, shown with the subscribe button
        adapter = new RedLeavesSearchAdapter(mCallback.getContext(), spots, 3, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mCallback.getContext()));
        recyclerView.addItemDecoration(new SceneItemDecorator(mCallback.getContext()));
        recyclerView.setAdapter(adapter);
    }

    public void afterTextChanged(String text) {
        pendingText = text;
        // Example: typing "a", "ab", "abc" less than 500 ms apart removes each earlier post, and
        // one search for "abc" runs 500 ms after the last key.
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 500);
    }

    public void loadData(String keyWord) {
        // A direct call also drops any debounced search still waiting, so the same text is not
        // searched twice.
        handler.removeCallbacks(searchRunnable);
        if (request != null) {
            request.cancelRequest();
        }
        mCallback.showLoading();
        // Coordinates are sent as INVALID_COORDINATE unless this is the located city and a last
        // AMap location exists.
        double lat = LeafRequest.INVALID_COORDINATE;
        double lon = LeafRequest.INVALID_COORDINATE;
        if (isLocation) {
            MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
            if (location != null) {
                lat = location.getLatitude();
                lon = location.getLongitude();
            }
        }
        request = new RLSearchRequest(cityId, keyWord, 1, lon, lat, -1, 1, PAGE_SIZE);
        request.execute(new MJHttpCallback<RLSearchResponse>() {
            @Override
            protected void onSuccess(RLSearchResponse response) {
                mCallback.hideLoading();
                // An empty result also clears the rows; on failure the previous rows stay under
                // the error view.
                if (response.attractions == null || response.attractions.isEmpty()) {
                    adapter.setSpotList(new ArrayList<Spot>());
                    mCallback.showEmptyView();
                } else {
                    adapter.setSpotList(response.attractions);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.hideLoading();
                mCallback.showErrorView();
            }
        });
    }

    /**
     * sub_state 0 marks a subscribed spot and 1 an unsubscribed one.
     */
    public void subscribe(SubscribeEvent event) {
        if (event == null || event.mSpot == null) {
            return;
        }
        // The loop does not stop at the first match, so every row with that attraction_id is
        // updated.
        for (int i = 0; i < spots.size(); i++) {
            if (spots.get(i).attraction_id == event.mSpot.attraction_id) {
                spots.get(i).sub_state = event.subscribe ? 0 : 1;
                adapter.notifyItemChanged(i);
            }
        }
    }
}
