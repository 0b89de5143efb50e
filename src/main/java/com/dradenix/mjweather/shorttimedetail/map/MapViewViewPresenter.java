/*
 * Presenter for the short-time map screen. It holds its view weakly, binds itself to the view on
 * construction, and serves requests for reverse geocoding, the stored location, initial zoom, the
 * operation slot and radar tiles. Geocoding and zoom results reach the view only while its
 * lifecycle is at least RESUMED. Operation-slot results only need the view to still exist. Tile
 * results are posted to a LiveData field instead of a view callback, so observers of
 * getRadarLiveData receive them.
 */
package com.dradenix.mjweather.shorttimedetail.map;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import com.amap.api.maps.model.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.MJOnReGeoCodeSearchListener;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjweather.shorttime.entity.ShortMapZoom;
import com.dradenix.mjweather.shorttime.moji.TileData;
import com.dradenix.mjweather.shorttime.moji.TileJsonResp;
import com.dradenix.mjweather.shorttime.moji.TileRequest;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.mjweather.shorttimedetail.model.ShortDateModel;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class MapViewViewPresenter implements MapViewContracts.IMapViewPresenter {
    private final MutableLiveData<TileData> radarLiveData = new MutableLiveData<>();
    private MapViewModel viewModel = new MapViewModel();
    /**
     * Held weakly so a pending asynchronous callback does not keep the screen alive, which means
     * getView may return null once the view is collected.
     */
    private WeakReference<MapViewContracts.IMapView> viewRef;
    private MJLocationManager locationManager;
    private MJOnReGeoCodeSearchListener reGeoListener;

    public MapViewViewPresenter(MapViewContracts.IMapView view) {
        viewRef = new WeakReference<>(view);
        // The view receives this presenter before initLocation runs, so locationManager and
        // reGeoListener are still null during setPresenter and must not be used from it.
        view.setPresenter(this);
        initLocation();
    }

    @Nullable
    private MapViewContracts.IMapView getView() {
        return viewRef.get();
    }

    private void initLocation() {
        locationManager = new MJLocationManager();
        // One listener is shared by every reverse-geocoding query, and it rechecks the view state
        // because the answer arrives later.
        reGeoListener = (result, rCode) -> {
            if (isViewResumed()) {
                // Only a code of 1000 together with a non-null result goes to onGeoSuccess, and
                // any other code or a null result goes to onGeoFail.
                if (rCode == 1000 && result != null) {
                    getView().onGeoSuccess(result, rCode);
                } else {
                    getView().onGeoFail();
                }
            }

        };
    }

    /**
     * Returns false when the view is gone or its lifecycle is below RESUMED, for example STARTED
     * after onPause.
     */
    private boolean isViewResumed() {
        return null != getView() && getView().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    @Override
    public void getAddressFromLatlng(LatLng latLng) {
        if (isViewResumed()) {
            MJLatLonPoint latLonPoint = new MJLatLonPoint(latLng.latitude, latLng.longitude);
            MJReGeoCodeQuery query = new MJReGeoCodeQuery(latLonPoint, 0);
            // 地址逆解析请求
            locationManager.startReGeoQuery(getView().getContext().getApplicationContext(), query, reGeoListener);
        }
    }

    @Nullable
    @Override
    public MJLocation getMyPosition() {
        // Reads the last location saved for the AMap source, and returns null when the view is
        // gone.
        return getView() != null ? HistoryLocationHelper.getHistoryLocation(getView().getContext(), MJLocationSource.AMAP_LOCATION) : null;
    }

    @Override
    public MutableLiveData<TileData> getRadarLiveData() {
        return radarLiveData;
    }

    @Override
    public void requestInitZoom(double latitude, double longtitude) {
        // The request runs on an IO thread and its result is delivered on the main thread, so the
        // view callbacks below run on the UI thread.
        viewModel.getFirstZoom(AppDelegate.getAppContext()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(resp -> {
                    if (isViewResumed()) {
                        getView().initMapZoom(resp);
                        // Runs after initMapZoom each time a zoom arrives, keeping that order.
                        getView().initMapZoomAndCenter();
                    }
                });
    }

    @Override
    public void requestShortService(AreaInfo info) {
        // Captured now for use in the callback, with a null area falling back to -1 when the slot
        // result is checked.
        int cityId = info != null ? info.cityId : -1;
        OperationEventManager.getInstance().requestEventUpdate(info, OperationEventPage.P_SHORT_DETAIL.getPageStr(), new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                // Only requires the view to exist, not to be resumed, unlike the geocoding and
                // zoom paths.
                MapViewContracts.IMapView view = viewRef.get();
                if (view != null) {
                    // 获取运营位数据
                    final EventModel eventModel = ShortDateModel.Companion.checkResult(cityId);
                    // A null model means there is no slot to show, and the view is left unchanged.
                    if (eventModel != null) {
                        view.updateServiceView(eventModel);
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 请求磁贴
     */
    @Override
    public void requestTile() {
        TileRequest request = new TileRequest();
        request.execute(new MJHttpCallback<TileJsonResp>() {
            @Override
            protected void onSuccess(TileJsonResp value) {
                TileData tileData = TileRequest.parseTileRequest(value);
                // Parsing may yield null, in which case nothing is posted and observers keep the
                // previous value.
                if (tileData != null) {
                    // postValue allows this callback to run off the main thread, and LiveData
                    // delivers the value on the main thread; if several values are posted before
                    // delivery, only the last one arrives.
                    radarLiveData.postValue(tileData);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // On failure the LiveData is left untouched and only a log line is written.
                MJLogger.i("MapViewViewPresenter", "requestTile onFailed ");
            }
        });
    }
}
