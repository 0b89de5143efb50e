/*
 * Loads the user's subscribed spots, then the recommended spots, and hands both to a
 * RedLeavesSubscribeListAdapter. initRecyclerView must come first, as it sets the city, the
 * location flag and the adapter. loadData chains the two requests: the second starts only after
 * the first succeeds. A failed first request shows the error, while a failed second one still
 * shows the subscribed spots with no recommendations. showData is the single exit for success,
 * hiding loading before filling the adapter and the callback.
 */
package com.dradenix.redleaves.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.redleaves.LeafRequest;
import com.dradenix.http.redleaves.RLGetSubscribeRequest;
import com.dradenix.http.redleaves.RLSceneRequest;
import com.dradenix.http.redleaves.entity.RLGetSubscribeResult;
import com.dradenix.http.redleaves.entity.RLSceneResponse;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.redleaves.adapter.RedLeavesSubscribeListAdapter;
import com.dradenix.redleaves.callback.RedLeavesSubscribeCallback;
import com.dradenix.redleaves.view.SceneSubscribeDecorator;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅列表: loads the subscribed spots of the user, then the hot spots recommended below them.
 */
public class RedLeavesSubscribePresenter extends MJPresenter<RedLeavesSubscribeCallback> {
    private RedLeavesSubscribeListAdapter adapter;
    private int cityId;
    private boolean isLocation;

    public RedLeavesSubscribePresenter(RedLeavesSubscribeCallback callback) {
        super(callback);
        callback.createView();
    }

    public void initRecyclerView(RecyclerView recyclerView, int cityId, boolean isLocation) {
        this.cityId = cityId;
        this.isLocation = isLocation;
        // The one decorator instance goes to both the adapter and the RecyclerView.
        SceneSubscribeDecorator decorator = new SceneSubscribeDecorator(mCallback.getContext());
        adapter = new RedLeavesSubscribeListAdapter(decorator, cityId, isLocation);
        recyclerView.setLayoutManager(new LinearLayoutManager(mCallback.getContext()));
        recyclerView.addItemDecoration(decorator);
        recyclerView.setAdapter(adapter);
    }

    public void loadData() {
        mCallback.showLoading();
        // The last location is sent only for the located city.
        double lat = LeafRequest.INVALID_COORDINATE;
        double lon = LeafRequest.INVALID_COORDINATE;
        if (isLocation) {
            MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
            if (location != null) {
                lat = location.getLatitude();
                lon = location.getLongitude();
            }
        }
        // Copied into finals so the anonymous callbacks can read them; both requests use the same
        // coordinates.
        final double latitude = lat;
        final double longitude = lon;
        // the requests take the longitude first (LeafRequest's order, as LeafRepository passes them)
        new RLGetSubscribeRequest(cityId, longitude, latitude).execute(new MJHttpCallback<RLGetSubscribeResult>() {
            @Override
            protected void onSuccess(final RLGetSubscribeResult result) {
                // A null result or null list becomes an empty list; the adapter gets a copy, while
                // fillData still receives the raw result, which may be null.
                final List<Spot> subscribed = result != null && result.attractions != null
                        ? new ArrayList<>(result.attractions) : new ArrayList<Spot>();
                // Nested so the recommendations are asked for only once the subscriptions have
                // arrived.
                new RLSceneRequest(cityId, longitude, latitude, 1, 1, 20, null).execute(new MJHttpCallback<RLSceneResponse>() {
                    @Override
                    protected void onSuccess(RLSceneResponse response) {
                        // response.attractions goes to the adapter as it is, null included, which
                        // matches the failure path below.
                        showData(result, subscribed, response.attractions);
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        showData(result, subscribed, null);
                    }
                });
            }

            @Override
            protected void onFailed(MJException e) {
                // The adapter is left untouched, so anything shown earlier stays under the error.
                mCallback.hideLoading();
                mCallback.showError();
            }
        });
    }

    private void showData(RLGetSubscribeResult result, List<Spot> subscribed, List<Spot> recommend) {
        mCallback.hideLoading();
        adapter.setData(subscribed, recommend);
        mCallback.fillData(result);
    }

    public void subscribe(SubscribeEvent event) {
        // Events that arrive before initRecyclerView, or that carry no spot, are dropped.
        if (adapter != null && event != null && event.mSpot != null) {
            adapter.subscribe(event);
        }
    }
}
