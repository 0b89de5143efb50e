/*
 * Loads feed markers around a map location and passes them to a FeedmapCallback, merging in the
 * current user's own recent feedback. loadFeedMarkers shows a loading state and reports failures,
 * while loadFeedMarkersSilently updates only on a non-empty OK response. Both keep the last
 * response in feedResp. refreshFeedMarkers copies that response and merges it again without a
 * network call, so it needs an earlier successful load. mergeMyFeedBack flags the user's item and
 * appends the locally saved recent feedback when the server list has no fresh item from this user.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.content.Context;

import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.rdimg.ShortFeedRequest;
import com.dradenix.http.rdimg.ShortFeedResp;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

class FeedMapPresenter extends MJPresenter<FeedMapPresenter.FeedmapCallback> {

    public interface FeedmapCallback extends MJPresenter.ICallback {
        void showFeedMarker(ShortFeedResp resp);

        void showLoading();

        void showLoadingFail();
    }

    /**
     * Holds the last OK response. It stays null until a load succeeds, and refreshFeedMarkers
     * reads it without a null check.
     */
    private ShortFeedResp feedResp;
    private WeatherCorrectModel correctModel;

    FeedMapPresenter(FeedMapPresenter.FeedmapCallback callback) {
        super(callback);
        correctModel = new WeatherCorrectModel(AppDelegate.getAppContext());
    }

    void release() {
    }

    @Nullable
    private ShortFeedResp.Data getRecentFeedBackData() {
        WeatherCorrectModel manager = correctModel;
        // Saved feedback is offered only while isIn15Minute is true; otherwise this returns null.
        if (manager.isIn15Minute()) {
            WeatherCorrectModel model = new WeatherCorrectModel(AppDelegate.getAppContext());
            return model.getLastFeedBackData();
        }
        return null;
    }

    private ShortFeedResp mergeMyFeedBack(ShortFeedResp resp) {
        ProcessPrefer preferences = new ProcessPrefer();
        String userId = preferences.getUserID();
        ShortFeedResp.Data recentFeed = getRecentFeedBackData();
        // A missing list becomes an empty one so that the loop and the append below can run.
        if (resp.data == null) {
            resp.data = new ArrayList<>();
        }
        for (ShortFeedResp.Data temp : resp.data) {
            // Only the first item whose correctUserId equals the user id is marked, and the break
            // stops the loop there even when that item is old.
            if (userId.equals(temp.correctUserId)) {
                temp.isMyFeedBackData = true;
                // True when the item is less than 900000 ms old. For example, a correctTime five
                // minutes ago gives 300000, which is below 900000.
                boolean after15Minute = System.currentTimeMillis() - temp.correctTime < 15 * 60 * 1000;
                if (after15Minute) {
                    resp.hasMyFeedIn15Minute = true;
                    // When the server item has the same correctId as the saved feedback, the
                    // server copy is saved in its place.
                    if (recentFeed != null && recentFeed.correctId == temp.correctId) {
                        WeatherCorrectModel model = new WeatherCorrectModel(AppDelegate.getAppContext());
                        model.saveLastFeedBackData(temp);
                    }
                }
                break;
            }
        }
        // If no fresh item from the user came back, the saved feedback is appended so the user's
        // own report still appears.
        if (!resp.hasMyFeedIn15Minute && recentFeed != null) {
            resp.data.add(recentFeed);
        }
        return resp;
    }

    @Nullable
    LatLng getHistoryLatLng() {
        Context context = AppDelegate.getAppContext();
        // Reads the stored location from the AMap source and returns null when none is saved.
        MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION);
        LatLng latLng;
        if (mjLocation != null) {
            latLng = new LatLng(mjLocation.getLatitude(), mjLocation.getLongitude());
            return latLng;
        }
        return null;
    }

    void loadFeedMarkers(LatLng location, double scalePerPixel) {
        // Loading is shown before the request, and each outcome below ends with either
        // showFeedMarker or showLoadingFail.
        mCallback.showLoading();
        // scalePerPixel is truncated to an int, so 12.9 becomes 12.
        new ShortFeedRequest((int) scalePerPixel, location.latitude, location.longitude).execute(
                new MJHttpCallback<ShortFeedResp>() {
                    @Override
                    protected void onSuccess(ShortFeedResp shortFeedRequest) {
                        if (shortFeedRequest != null && shortFeedRequest.OK()) {
                            feedResp = shortFeedRequest;
                            // mergeMyFeedBack changes the response in place, so feedResp also
                            // holds the merged list.
                            mergeMyFeedBack(shortFeedRequest);
                            mCallback.showFeedMarker(shortFeedRequest);
                        } else {
                            mCallback.showLoadingFail();
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        MJLogger.d("FeedMapPresenter", "onFailed: " + e);
                        MJLogger.e("FeedMapPresenter", e);
                        mCallback.showLoadingFail();
                    }
                }
        );
    }

    void loadFeedMarkersSilently(LatLng location, double scalePerPixel) {
        new ShortFeedRequest((int) scalePerPixel, location.latitude, location.longitude).execute(
                new MJHttpCallback<ShortFeedResp>() {
                    @Override
                    protected void onSuccess(ShortFeedResp shortFeedRequest) {
                        // Empty or failed results are ignored, so the markers already on the map
                        // stay as they are.
                        if (shortFeedRequest != null && shortFeedRequest.OK() &&
                                shortFeedRequest.data != null && !shortFeedRequest.data.isEmpty()) {
                            feedResp = shortFeedRequest;
                            mergeMyFeedBack(shortFeedRequest);
                            mCallback.showFeedMarker(shortFeedRequest);
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                    }
                }
        );
    }

    void refreshFeedMarkers(ShortFeedResp.Data feedData) {
        // Builds a new response around a copied list, so the merge appends to the copy and not to
        // feedResp's list.
        ShortFeedResp resp = new ShortFeedResp();
        List<ShortFeedResp.Data> dataList = new ArrayList<>();
        dataList.addAll(feedResp.data);
        resp.data = dataList;
        mergeMyFeedBack(resp);
        mCallback.showFeedMarker(resp);
    }
}
