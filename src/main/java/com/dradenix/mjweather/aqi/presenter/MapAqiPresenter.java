package com.dradenix.mjweather.aqi.presenter;

import com.amap.api.maps.model.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.AqiPointMapEntity;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.MJOnGeoCodeSearchListener;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJGeoCodeAddress;
import com.dradenix.location.geo.MJGeoCodeQuery;
import com.dradenix.location.geo.MJGeoCodeResult;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.mjweather.aqi.view.IMapAqiView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

import moji.com.mjweather.R;

/**
 * Drives the AQI map screen by fetching station points for the visible area, locating the device,
 * and geocoding a city name to a map centre. The last known device position is kept in
 * currentLocation, which is written by location success or setCurrentLocation. After each point
 * refresh the marker for that position is redrawn. When geocoding finds nothing, the map falls
 * back to the fixed defaultLat/defaultLng centre.
 */
public class MapAqiPresenter extends BasePresenter<AqiApi, IMapAqiView> {
    public MapAqiPresenter(IMapAqiView iv) {
        super(iv);

        // Counts how many times this presenter is created: values 0 to 5 are incremented, so a
        // stored 5 becomes 6, and the next creation resets 6 to 0.
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        int numAqiMap = defaultPrefer.getNumAqiMap();
        if (numAqiMap <= 5) {
            defaultPrefer.setNumAqiMap(++numAqiMap);
        } else {
            defaultPrefer.setNumAqiMap(0);
        }
    }

    @Override
    protected AqiApi instanceApi() {
        return new AqiApi();
    }


    /***
     * @param aqiIntervalType
     * @param topLat
     * @param topLon
     * @param zoom
     * 请求aqi 地图收点数据
     */

    public void getAqiPointMap(int aqiIntervalType, final double topLat, final double topLon, final double zoom) {
        // The false passed to SimpleHttpHttpCallback is a framework option of that callback;
        // results reach the view only through the overrides below.
        mApi.getAqiPointMap(aqiIntervalType, topLat, topLon, zoom, new SimpleHttpHttpCallback<AqiPointMapEntity>(this, false) {
            @Override
            protected void checkResultSuccess(AqiPointMapEntity result) {
                // After the view checks the update timestamp, points are filled using the zoom the
                // request was made with.
                mView.checkDataUpdateTime(result.update_timestamp);
                mView.fillMapPointData(result, zoom);
                // The current-location marker is redrawn after the points are filled, but only
                // once a location is known.
                if (currentLocation != null) {
                    mView.updateCurrentLocationMarker(currentLocation);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                super.onResponseCheckFail(result);
                // Only result code 2 shows the map error state; other failures are left to the
                // superclass handling.
                if (result.getCode() == 2) {
                    mView.fillMapError();
                }
            }
        });
    }


    /**
     * Shared between the location callback, which writes it, and the point-map callback, which
     * reads it to redraw the marker.
     */
    private LatLng currentLocation;
    public static final float DEFAULT_LOCATION_ZOOM = 9.0f;

    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    /***
     * @param zoom
     * auto locate
     */

    public void locatedMyLocation(final float zoom) {
        new MJLocationManager().startLocation(mView.getMJContext(), MJLocationSource.AMAP_LOCATION,
                new MJLocationListener() {
                    @Override
                    public void onLocateSuccess(MJLocation result) {
                        // Stores the fix before moving the camera, so a point-map response
                        // arriving afterwards can redraw this marker.
                        final LatLng locationPoint = new LatLng(result.getLatitude(), result.getLongitude());
                        currentLocation = locationPoint;
                        mView.movePosition(locationPoint, zoom);

                        MJLogger.d("MapAqiPresenter", "movePosition: onLocateSuccess");
                        mView.updateCurrentLocationMarker(locationPoint);
                    }

                    @Override
                    public void onLocateError(MJLocation result) {
                        // On failure the view is asked to load the city map with the fixed (-1.0,
                        // -1.0) point and a true flag, instead of a device position.
                        LatLng latLng = new LatLng(-1.0, -1.0);
                        mView.loadCityMap(latLng, true);
                    }

                    @Override
                    public void onOtherDataReady(MJLocation location) {
                    }
                });
    }


    /***
     * @param areaInfo
     * @param zoom
     * @param onLocateSucess
     * parse location by cityName and move position to center map
     */

    public void parseLocationByLocal(AreaInfo areaInfo, final double zoom, final MapAqiPresenter.OnParseLocationByLocal onLocateSucess) {
        MJLocationManager mjLocationManager = new MJLocationManager();
        // The city name is passed as both query arguments.
        MJGeoCodeQuery query = new MJGeoCodeQuery(areaInfo.cityName, areaInfo.cityName);
        mjLocationManager.startGeoQuery(getContext(), query, new MJOnGeoCodeSearchListener() {
            @Override
            public void onGeocodeSearched(MJGeoCodeResult geocodeResult, int rCode) {
                // A null result ends the callback without calling onLocateSucess, so the caller
                // may never hear back.
                if (geocodeResult == null) {
                    return;
                }
                List<MJGeoCodeAddress> geocodeAddressList = geocodeResult.getGeocodeAddressList();
                LatLng latLng;
                if (geocodeAddressList == null
                        || geocodeAddressList.isEmpty()) {
                    //兜底显示中原
                    latLng = new LatLng(defaultLat, defaultLng);
                    // Fallback case: a fixed zoom of 1.7 is used instead of the caller's zoom, and
                    // a toast reports the failed parse.
                    mView.movePosition(latLng, 1.7f);
                    ToastTool.showToast(R.string.fail_aqi_parse_address);
                } else {
                    // Only the first geocode match is used.
                    MJLatLonPoint latLonPoint = geocodeAddressList.get(0).getLatLonPoint();
                    MJLogger.i("MapAqiPresenter", "latLonPoint  getLatitude " + latLonPoint.getLat());
                    latLng = new LatLng(latLonPoint.getLat(), latLonPoint.getLng());
                    mView.movePosition(latLng, zoom);
                }
                // Called for both the fallback and the matched case, with whichever point the map
                // was moved to.
                onLocateSucess.onSuccess(latLng);
            }
        });
    }

    /***
     * 解析地址失败后地图 兜底中心点: 中原
     */
    private static double defaultLat = 34.3412092171;
    private static double defaultLng = 108.9398697003;

    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
    }

    public interface OnParseLocationByLocal {
        void onSuccess(LatLng location);
    }

}
