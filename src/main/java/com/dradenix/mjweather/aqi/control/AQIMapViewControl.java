/*
 * Shows air-quality monitoring points as markers on an AMap map view on the AQI screen, and keeps
 * them in step with the camera. The host forwards lifecycle calls to the MapView, and
 * initMapViewControl does nothing unless onCreatedView has already found it. The controls get
 * their listeners only once the map reports it has loaded. Each finished camera change or explicit
 * move stores center and zoom, then requestPoints asks MapAqiPresenter for points, which answers
 * through fillMapPointData or fillMapError. updateMarkers turns each result into a marker whose
 * icon is a number badge above zoom 7 or a colour dot at or below it, reusing markers by
 * coordinates and icons by value, with queues capped at 1500 entries.
 */
package com.dradenix.mjweather.aqi.control;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradenix.api.APIManager;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.AqiPointMapEntity;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.aqi.AQIActivity;
import com.dradenix.mjweather.aqi.AqiValueType;
import com.dradenix.mjweather.aqi.event.UpdateAqiDataEvent;
import com.dradenix.mjweather.aqi.presenter.AqiBigMapPresenter;
import com.dradenix.mjweather.aqi.presenter.MapAqiPresenter;
import com.dradenix.mjweather.aqi.view.IMapAqiView;
import com.dradenix.mjweather.common.MJMVPViewControl;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiConsumer;

import moji.com.mjweather.R;

/**
 * View control bound to an AreaInfo whose cityId and isLocation flag steer requests; it implements
 * IMapAqiView so the presenter can push points, errors and camera moves back into it.
 */
public class AQIMapViewControl extends MJMVPViewControl<AreaInfo, MapAqiPresenter> implements IMapAqiView {
    private static final String TAG = "AQIMapViewControl";

    private MapView mapView;
    private View mapMask;

    /**
     * City position given to loadCityMap, or the one the presenter parses when that position has
     * no positive coordinates; the location and full-screen buttons fall back on it.
     */
    private LatLng targetLocation;// 需要移到的位置
    /**
     * Map center used for every point request; set by explicit moves and by each finished camera
     * change, and null until one of them runs, in which case requests are skipped.
     */
    private LatLng center;
    /**
     * Last position drawn by updateCurrentLocationMarker; compared with the camera target to hide
     * the location button when the map already rests on it.
     */
    private LatLng currentLocation;
    /**
     * Current zoom as the view knows it; replaced by the camera's zoom when a change finishes, and
     * by explicit moves, then sent with requests.
     */
    double zoom = 9;
    private Marker selectedMarker;
    private Marker locationMarker;// 我的位置
    private boolean isLocationCity;// 是否为定位城市
    /**
     * Timestamp of the main AQI data; stays 0 until setMainDataUpdateTime runs, so until then any
     * positive update time posts a refresh event.
     */
    private long mainDataUpdateTime;
    private OnMapLoadListener mapLoadListener;
    private TextView developInfoView;

    private AMap aMap;
    private ISettingAPI settingApi;
    private String mapName;
    /**
     * Milliseconds for camera animations, also used as the delay before a selected marker's info
     * window is reopened.
     */
    private int animationDuration = 300;
    private boolean allowEmptyPoints;
    /**
     * Set when the zoom-6 fallback request goes out and cleared when the next accepted data
     * arrives.
     */
    private boolean defaultPointsRequested;

    private ImageView myLocationButton;
    private ImageView fullScreenButton;

    /**
     * Pollutant whose reading labels and keys every marker icon; AQI by default.
     */
    AqiValueType valueType = AqiValueType.AQI;
    /**
     * Icons keyed by the displayed value; cleared whenever the icon style switches across the zoom
     * threshold.
     */
    private SparseArray<BitmapDescriptor> iconCache;// 图标缓存
    /**
     * Zoom at which markers were last drawn, not an AQI reading; compared with each new zoom to
     * decide clearing and icon style.
     */
    private double currentAqiLevel;
    /**
     * Zoom boundary: above 7 markers show numbers, at or below 7 they show colour dots.
     */
    private double switchThreshold = 7;
    /**
     * Acts as the insertion-order queue for eviction; markerMap holds the markers themselves.
     */
    private LinkedList<LatLng> markerPositions;// 标记位置；存储顺序和地图marker一致
    private LinkedList<AqiPointMapEntity.ResultBean> resultList;// 存储数据；存储顺序和标记marker一致
    /**
     * Markers keyed by their coordinates, letting a repeated point update its marker instead of
     * adding another.
     */
    private HashMap<LatLng, Marker> markerMap;// 标记缓存
    /**
     * True below Android 6.0 (API 23); such devices request points on every finished camera change
     * and with a scaled zoom.
     */
    private boolean isLegacyDevice;

    /**
     * Sizes the caches for the 1500-entry caps enforced in updateMarkers; settingApi may be null,
     * and each use of it checks for that.
     */
    public AQIMapViewControl(Context context) {
        super(context);
        settingApi = APIManager.getLocal(ISettingAPI.class);
        iconCache = new SparseArray<>(1500);
        resultList = new LinkedList<>();
        markerPositions = new LinkedList<>();
        markerMap = new HashMap<>(1500);
        isLegacyDevice = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        // Fixed height of 290dp across the full width, whatever the map content.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(290));
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_map_layout;
    }

    @Override
    protected void onCreatedView(View view) {
        mapView = (MapView) view.findViewById(R.id.map_view);
        mapMask = view.findViewById(R.id.map_view_mask);
        // The mask stays visible until onMapLoaded or onMapResume hides it.
        mapMask.setVisibility(View.VISIBLE);
        myLocationButton = (ImageView) view.findViewById(R.id.iv_my_location);
        fullScreenButton = (ImageView) view.findViewById(R.id.iv_aqi_map_full_screen);
        developInfoView = (TextView) view.findViewById(R.id.tv_develop_info);
        view.findViewById(R.id.layout_aqi_explain).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_big_map_explain).setVisibility(View.GONE);
        // The developer info text is made visible only in develop mode with the show-zoom setting
        // on.
        if (settingApi != null && settingApi.isDevelopMod() && settingApi.isShowMapZoom()) {
            developInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binding does nothing here; the bound AreaInfo is read through getData when requests and
     * clicks need it.
     */
    @Override
    public void onBindViewData(AreaInfo areaInfo) {
    }

    @Override
    public void onMapCreate(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    /**
     * Returns silently when onCreatedView has not yet found the MapView. Everything that needs a
     * ready map, including the zoom limits, gesture settings and all click and camera listeners,
     * waits for the load callback, so before that the buttons do nothing when tapped.
     */
    public void initMapViewControl() {
        final long startTime = System.currentTimeMillis();
        if (mapView == null) {
            return;
        }
        aMap = mapView.getMap();
        aMap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mapMask.setVisibility(View.GONE);
                long endTime = System.currentTimeMillis();
                MJLogger.d(TAG, getName() + " onMapCreate take time " + (endTime - startTime));
                if (settingApi != null && settingApi.isDevelopMod()) {
                    developInfoView.setText("onMapCreate time " + (endTime - startTime) + "ms");
                }
                // Zoom is limited to 1.7 through 16, and the stored zoom is reset to the starting
                // level 9.
                aMap.setMinZoomLevel(1.7f);
                aMap.setMaxZoomLevel(16.0f);
                zoom = 9;
                setMapUI(aMap.getUiSettings());
                // Attaching listeners only after load means camera and marker callbacks never
                // arrive before the map is ready.
                addListener();
                if (mapLoadListener != null) {
                    mapLoadListener.onMapLoad();
                }
            }
        });
    }

    /**
     * Turns off rotation, tilt and the zoom buttons, leaving panning and pinch zoom; protected so
     * a subclass can change the controls.
     */
    protected void setMapUI(UiSettings mUiSettings) {
        mUiSettings.setRotateGesturesEnabled(false);// 禁止旋转
        mUiSettings.setTiltGesturesEnabled(false);// 禁止倾斜
        mUiSettings.setZoomControlsEnabled(false);// 缩放控制按钮
    }

    /**
     * Fallback request at zoom 6 around the current center. Unlike requestPoints it sends the zoom
     * without adjustZoomForDevice, and it sets zoom before the null check, so zoom becomes 6 even
     * when no request can be made.
     */
    private void requestDefaultPoints() {
        zoom = 6;
        int cityId = getData() == null ? -1 : getData().cityId;
        if (center == null) return;
        defaultPointsRequested = true;
        getPresenter().getAqiPointMap(cityId, center.latitude, center.longitude, zoom);
    }

    /**
     * Despite the name this also animates, over animationDuration.
     */
    private void moveCamera(LatLng latLng, double zoom) {
        animateCamera(latLng, zoom, false);
    }

    private void animateCamera(LatLng latLng, double zoom, boolean show) {
        // Does nothing before initMapViewControl has fetched aMap.
        if (aMap == null) return;
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, (float) zoom);
        aMap.animateCamera(update, animationDuration, null);
    }

    /**
     * 设置缩放等级
     *
     * @param latLng 中心点
     * @param zoom   缩放等级
     */
    private void setCenterAndZoom(LatLng latLng, double zoom, boolean show) {
        // Stores the target center and zoom so the request goes out at once, rather than waiting
        // for the camera to finish moving; the finished change may then request again.
        this.zoom = zoom;
        center = latLng;
        animateCamera(latLng, zoom, show);
        requestPoints();
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * A position counts as usable only when both latitude and longitude are above zero. Otherwise
     * the presenter resolves one from the area data, and its callback only stores it as
     * targetLocation, without moving the camera or requesting points.
     */
    @Override
    public void loadCityMap(LatLng latLng2, boolean isLocationMyPosition) {
        this.targetLocation = latLng2;
        if (!(latLng2.latitude > 0 && latLng2.longitude > 0)) {
            if (getData() != null) {
                getPresenter().parseLocationByLocal(getData(), zoom, new MapAqiPresenter.OnParseLocationByLocal() {
                    @Override
                    public void onSuccess(LatLng location) {
                        targetLocation = location;
                    }
                });
            }
        } else {
            // For a location city not centered on the user's own position, the city position is
            // handed to the presenter as the current location.
            if (getData() != null && getData().isLocation && !isLocationMyPosition) {
                getPresenter().setCurrentLocation(targetLocation);
            }
            // center is set before the animation so requestPoints can run at once; it sends the
            // stored zoom, which this branch leaves alone while the camera heads to 9.
            center = latLng2;
            animateCamera(latLng2, 9, true);
            requestPoints();
        }
    }

    /**
     * 移动到我的位置
     */
    public void locatedMyLocation(float zoom) {
        getPresenter().locatedMyLocation(zoom);
    }

    private void addListener() {
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a location city, or before any city position is known, the button recenters
                // on the user's position through the presenter; otherwise it returns to the city
                // position at zoom 9.
                if (isLocationCity || targetLocation == null) {
                    locatedMyLocation(9);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.AQI_MAP_LOCATION_CLICK);
                } else {
                    animateCamera(targetLocation, 9, true);
                }
            }
        });

        aMap.addOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Recording the finished camera state keeps center and zoom in step with pans and
                // pinches, so the next request covers what is on screen.
                center = cameraPosition.target;
                // The zoom statistic is sent only when the level actually changed, not on a plain
                // pan.
                if (zoom != cameraPosition.zoom) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_MAP_ZOOM);
                }
                zoom = cameraPosition.zoom;
                // 前后缩放级别都低于阈值时不重新请求
                if (!isLegacyDevice && currentAqiLevel < switchThreshold && zoom < switchThreshold) {
                    // Returning here also skips the developer zoom text and the location button
                    // check below. Example: markers last drawn at 5, camera now at 6.5 on API 23
                    // or later; both levels sit below 7, so nothing is requested and the drawn
                    // markers stay.
                    return;
                }
                requestPoints();
                if (cameraPosition.target != null && cameraPosition.target.latitude != 0) {
                    developInfoView.setText(String.format("current zoom is %s", cameraPosition.zoom));
                    // The location button hides when the camera rests on the user's position,
                    // compared through LocationUtil.checkDoubleSame, and shows again once the user
                    // pans away.
                    if (isLocationCity && currentLocation != null) {
                        boolean latEquals = LocationUtil.checkDoubleSame(cameraPosition.target.latitude, currentLocation.latitude);
                        boolean lonEquals = LocationUtil.checkDoubleSame(cameraPosition.target.longitude, currentLocation.longitude);
                        if (latEquals && lonEquals) {
                            myLocationButton.setVisibility(View.INVISIBLE);
                        } else {
                            myLocationButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double latitude, longitude;
                // The full-screen map opens on the city position when known, else on the
                // presenter's current location, else on -1, -1.
                if (targetLocation != null) {
                    latitude = targetLocation.latitude;
                    longitude = targetLocation.longitude;
                } else {
                    LatLng currentLocation2 = getPresenter().getCurrentLocation();
                    latitude = currentLocation2 != null ? currentLocation2.latitude : -1;
                    longitude = currentLocation2 != null ? currentLocation2.longitude : -1;
                }
                // The context must be an AQIActivity here, as the cast is unchecked.
                String publishtime = ((AQIActivity) getContext()).getAqiPublishTime();
                // The last argument tells the full-screen map whether no current location is
                // known.
                AqiBigMapPresenter.gotoAqiMapActivity(getContext(), getData(), latitude, longitude, publishtime, getPresenter().getCurrentLocation() == null);
                EventManager.getInstance().notifEvent(EVENT_TAG.AQI_MAP_FULL_CLICK);
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {
                // The tapped marker becomes the selection used by showInfoWindowDelayed and
                // cleared by a map tap; the camera centers on it at the same zoom and the activity
                // receives its title.
                selectedMarker = marker;
                selectedMarker.showInfoWindow();
                moveCamera(marker.getPosition(), zoom);
                Activity context = (Activity) getContext();
                if (context instanceof AQIActivity)
                    ((AQIActivity) context).selectCheckPoint(selectedMarker.getTitle());
                if (isAddClickCheckPoint()) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_MAP_CLICK);
                }
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });

        aMap.addOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull LatLng latLng) {
                // Tapping empty map closes the open info window and drops the selection, so
                // redrawn markers stop reopening it.
                if (selectedMarker != null) {
                    selectedMarker.hideInfoWindow();
                    selectedMarker = null;
                }
            }
        });
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(@NonNull Marker marker) {
                // A fresh view is inflated for each window; since getInfoWindow always returns a
                // view, the whole window is custom.
                final View infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_aqi_map_marker, null);
                fillInfoWindow(marker, infoWindow);
                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * The title row shows the station name and the snippet row the city name, as set by
     * updateMarkers; an empty value hides its row. Each window is freshly inflated, so no hidden
     * state carries over between markers.
     */
    private void fillInfoWindow(Marker marker, View infoWindow) {
        final TextView addressText = (TextView) infoWindow.findViewById(R.id.tv_aqi_map_address);
        final TextView aqiText = (TextView) infoWindow.findViewById(R.id.tv_aqi_map_city);

        String title = marker.getTitle();
        String snippet = marker.getSnippet();

        if (!TextUtils.isEmpty(title)) {
            addressText.setText(title);
        } else {
            addressText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(snippet)) {
            aqiText.setText(snippet);
        } else {
            aqiText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMapStart() {
    }

    @Override
    public void onMapResume() {
        if (mapView != null) {
            mapView.onResume();
            // The mask shown by onMapStop is lifted 100ms after the MapView resumes.
            mapView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mapMask.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    @Override
    public void onMapStop() {
        if (mapView != null) {
            // Only the mask changes on stop; the MapView itself is paused in onMapPause.
            mapMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onMapSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        // Markers are removed while aMap is still usable, before the MapView is destroyed; a
        // failure in the MapView's destroy is logged and does not stop the icon cache from being
        // cleared.
        super.onDestroy();
        clearMarkers();
        try {
            if (mapView != null) {
                mapView.onDestroy();
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        iconCache.clear();
    }

    @Override
    public void onMapLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void movePosition(LatLng latLng, double zoom) {
        // Presenter-driven move: stores center and zoom, animates, then requests points for the
        // new spot.
        setCenterAndZoom(latLng, zoom, true);
    }

    @Override
    public void updateCurrentLocationMarker(LatLng latLng) {
        // Replaces rather than adds the location marker, so at most one exists; it is kept out of
        // markerMap, so clearMarkers leaves it. The network check runs first, but its result does
        // not affect the marker.
        if (aMap == null) return;
        this.currentLocation = latLng;
        IUIHelper iuiHelper = APIManager.getLocal(IUIHelper.class);
        if (null != iuiHelper) {
            iuiHelper.checkNetOnlineOrNotWithToast();
        }

        if (locationMarker != null) {
            locationMarker.remove();
        }

        MarkerOptions optionLoc = new MarkerOptions();
        // Anchor 0.5, 0.5 centers the icon on the coordinate instead of resting its bottom edge
        // there.
        optionLoc.position(latLng).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.short_time_map_myposition));
        locationMarker = aMap.addMarker(optionLoc);
    }

    @Override
    public void checkDataUpdateTime(long updateTimeMillis) {
        // Posts UpdateAqiDataEvent only when the point data is newer than the main data; equal or
        // older times are ignored.
        if (updateTimeMillis > mainDataUpdateTime) {
            Bus.getInstance().post(new UpdateAqiDataEvent());
        }
    }

    /**
     * AQI comes from the top-level value; other pollutants come from detail, and a point without
     * detail yields 0, which a number badge shows as "-".
     */
    private int getValueByType(AqiPointMapEntity.ResultBean resultBean, AqiValueType valueType) {
        if (valueType == AqiValueType.AQI) return resultBean.value;
        if (resultBean.detail == null) return 0;
        switch (valueType) {
            case PM25:
                return resultBean.detail.pm25;
            case PM10:
                return resultBean.detail.pm10;
            case SO2:
                return resultBean.detail.so2;
            case NO2:
                return resultBean.detail.no2;
            case O3:
                return resultBean.detail.o3;
            case CO:
                return resultBean.detail.co;
            default:
                return resultBean.value;
        }
    }

    /**
     * 添加或更新地图上的监测点 marker
     *
     * @param handleResultList 为 true 时不因缩放变化清理 marker，也不记录到结果列表
     */
    void updateMarkers(List<AqiPointMapEntity.ResultBean> aqiPointMap, AqiValueType valueType, double zoom, boolean handleResultList) {
        // Nothing happens before the map exists or for empty data, so an empty result leaves old
        // markers in place.
        if (aMap == null || aqiPointMap == null || aqiPointMap.size() == 0) return;
        // 数据超过 1000 条且缩放级别由阈值以上降至以下时不处理
        if (aqiPointMap.size() > 1000 && this.zoom > switchThreshold && zoom < switchThreshold) return;
        // 缩放级别变化时清理已有 marker
        if (!handleResultList && zoom != currentAqiLevel) clearMarkers();
        // 由数值切换至色块图标时清理缓存图标
        if (currentAqiLevel > switchThreshold && zoom <= switchThreshold)
            iconCache.clear();
            // 由色块图标切换至数值时清理缓存图标
        else if (currentAqiLevel <= switchThreshold && zoom > switchThreshold)
            iconCache.clear();
        // From here on the new level counts as drawn. Example: markers at 8, data for 6 means
        // markers and icon cache are cleared, currentAqiLevel becomes 6, and dots are built.
        currentAqiLevel = zoom;
        for (AqiPointMapEntity.ResultBean resultBean : aqiPointMap) {
            int value = getValueByType(resultBean, valueType);
            BitmapDescriptor bitmapDescriptor = null;
            // The cache is keyed by value alone, so each distinct reading is drawn once per icon
            // style.
            if (iconCache != null && iconCache.size() > 0) bitmapDescriptor = iconCache.get(value);
            if (bitmapDescriptor == null) {
                // 高于阈值显示数值，否则显示色块图标
                if (zoom > switchThreshold) {
                    // Number badges are rendered from an inflated layout to a bitmap at 24 by
                    // 22.5dp, with the background chosen by colour_level.
                    View indexView = LayoutInflater.from(getContext()).inflate(R.layout.marker_check_point, null, false);
                    TextView valueText = indexView.findViewById(R.id.tv_value);
                    String text = String.valueOf(value);
                    if (value == 0) text = "-";
                    valueText.setText(text);
                    indexView.setBackgroundResource(AqiValueProvider.getIndexMarkerBackground(resultBean
                            .colour_level));
                    indexView.setLayoutParams(new FrameLayout.LayoutParams(DeviceTool.dp2px(24), DeviceTool.dp2px(22.5f)));
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(indexView));
                } else {
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapTool.drawable2Bitmap(
                            AqiValueProvider.getAqiCircleBG(resultBean.colour_level)
                    ));
                }
                if (iconCache != null) {
                    // SparseArray keeps keys sorted, so removeAt(0) drops the icon with the lowest
                    // value, not the oldest.
                    if (iconCache.size() > 1500) iconCache.removeAt(0);
                    iconCache.put(value, bitmapDescriptor);
                }
            }
            final LatLng latLng = new LatLng(resultBean.lat, resultBean.lng);
            // A point whose coordinates already have a marker only gets its icon and texts
            // refreshed, keeping one marker per position across overlapping responses.
            Marker existMarker = markerMap.get(latLng);
            if (existMarker != null) {
                existMarker.setIcon(bitmapDescriptor);
                existMarker.setSnippet(resultBean.city_name);
                existMarker.setTitle(resultBean.name);
                // If this marker is the selected one, its info window is reopened after the
                // change.
                showInfoWindowDelayed(existMarker);
                continue;
            }
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            if (!TextUtils.isEmpty(resultBean.name)) {
                markerOption.title(resultBean.name);
            }
            if (!TextUtils.isEmpty(resultBean.city_name)) {
                markerOption.snippet(resultBean.city_name);
            }
            markerOption.icon(bitmapDescriptor);
            Marker addMarker = aMap.addMarker(markerOption);
            showInfoWindowDelayed(addMarker);

            // markerPositions and markerMap form a first-in first-out queue: at 1500 tracked
            // markers the oldest is taken off the map before the new one is recorded.
            if (!markerPositions.isEmpty() && markerPositions.size() >= 1500) {
                LatLng first = markerPositions.remove(0);// 队列形式
                if (first != null) {
                    Marker firstMarker = markerMap.remove(first);
                    if (firstMarker != null) {
                        firstMarker.remove();
                    }
                }
            }
            markerMap.put(latLng, addMarker);
            markerPositions.add(latLng);
            if (!handleResultList) {
                // resultList has its own cap of 1500; dropping its oldest entry also takes the
                // marker at that entry's coordinates off the map.
                if (!resultList.isEmpty() && resultList.size() >= 1500) {
                    AqiPointMapEntity.ResultBean first = resultList.remove(0);// 队列形式
                    if (first != null) {
                        Marker firstMarker = markerMap.get(new LatLng(first.lat, first.lng));
                        if (firstMarker != null) {
                            firstMarker.remove();
                        }
                    }
                }
                resultList.add(resultBean);
            }
        }
    }

    /**
     * 延迟保证marker 已经添加到地图后再提示可用的 InfoWindow
     */
    private void showInfoWindowDelayed(final Marker marker) {
        // The Handler binds to the calling thread's looper, so this must run on a looper thread
        // such as the UI thread; it returns at once unless the marker sits where the selected
        // marker is.
        Handler handler = new Handler();
        if (selectedMarker == null || !marker.getPosition().equals(selectedMarker.getPosition())) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟后仍为选中的 marker 时才显示气泡
                if (selectedMarker != null && marker.getPosition().equals(selectedMarker.getPosition()))
                    marker.showInfoWindow();
            }
        }, animationDuration);
    }

    /**
     * 清理 marker 及缓存数据
     */
    private void clearMarkers() {
        // Before the map exists this returns without touching the lists; otherwise it removes each
        // tracked marker from the map and empties all three collections, leaving the icon cache
        // and the location marker alone.
        if (aMap == null) return;
        markerPositions.clear();
        markerMap.forEach(new BiConsumer<LatLng, Marker>() {
            @Override
            public void accept(LatLng latLng, Marker marker) {
                marker.remove();
            }
        });
        markerMap.clear();
        resultList.clear();
    }

    @Override
    public void showSelectedInfoWindow(LatLng latLng, double zoom) {
        // Only markers on screen are searched, by exact position. When none matches, a previous
        // selection stays selected and a default marker is added at the position; it is not put in
        // markerMap, so clearMarkers never removes it.
        if (aMap == null) return;
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (Marker marker : markers) {
            if (marker.getPosition().equals(latLng)) {
                selectedMarker = marker;
                selectedMarker.showInfoWindow();
                break;
            }
        }
        if (selectedMarker == null || !selectedMarker.getPosition().equals(latLng)) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            aMap.addMarker(markerOption);
        }
        // Center and zoom are stored directly so the request goes out without waiting for the
        // camera callback.
        moveCamera(latLng, zoom);
        center = latLng;
        this.zoom = zoom;
        requestPoints();
    }

    @Override
    protected MapAqiPresenter instancePresenter() {
        return new MapAqiPresenter(this);
    }

    /**
     * Called from onMapLoaded after the zoom limits, UI settings and listeners are in place.
     */
    public interface OnMapLoadListener {
        void onMapLoad();
    }

    @Override
    public void fillMapError() {
        // When empty results are allowed, an error leaves the map as it is. Otherwise it falls
        // back to zoom 6 once, until points load again.
        if (!allowEmptyPoints && !defaultPointsRequested) {
            moveCamera(center, 6);
            requestDefaultPoints();
        }
    }

    @Override
    public void fillMapPointData(AqiPointMapEntity aqiPointMap, double zoom) {
        if (aMap == null) return;
        // An empty list counts as data only when allowEmptyPoints is set. Otherwise it triggers
        // the zoom-6 fallback once, until points load again.
        if (aqiPointMap.result != null
                && (aqiPointMap.result.size() != 0 || allowEmptyPoints)) {
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_MAP_SHOW);
            defaultPointsRequested = false;
            // Padding is 35% of the map's width and height on each side, and 0 before layout.
            // Example: a 1000 by 800 pixel map gives 350 and 280.
            int bounceX = 0, bounceY = 0;
            if (mapView != null && mapView.getWidth() != 0 && mapView.getHeight() != 0) {
                bounceX = (int) (mapView.getWidth() * 0.35);
                bounceY = (int) (mapView.getHeight() * 0.35);
            }
            // When the nearest station is farther than 4000 and empty results are not allowed, the
            // camera first fits both center and station, then recenters on center at the fitted
            // zoom, so the view is zoomed out far enough to reach the station.
            if (aqiPointMap.mShortestStation != null && aqiPointMap.mShortestStation.distance > 4000 && !allowEmptyPoints) {
                LatLngBounds bounds = new LatLngBounds.Builder().include(center).include(new LatLng(aqiPointMap.mShortestStation.lat, aqiPointMap.mShortestStation.lng)).build();
                CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(bounds, bounceX, bounceY, bounceX, bounceY);
                aMap.moveCamera(update);
                CameraUpdate centerUpdate = CameraUpdateFactory.newLatLngZoom(center, aMap.getCameraPosition().zoom);
                aMap.moveCamera(centerUpdate);
            }
            // Markers are drawn for the zoom passed in with the data, and resultList records each
            // new point.
            updateMarkers(aqiPointMap.result, valueType, zoom, false);
        } else if (!defaultPointsRequested) {
            moveCamera(center, 6);
            requestDefaultPoints();
        }
    }

    /**
     * Sends the stored center with the zoom scaled by adjustZoomForDevice, and cityId -1 when no
     * area is bound; without a center nothing is sent.
     */
    private void requestPoints() {
        int cityId = getData() == null ? -1 : getData().cityId;
        if (center == null) return;
        getPresenter().getAqiPointMap(cityId, center.latitude, center.longitude, adjustZoomForDevice(zoom));
    }

    /**
     * Always true here; protected so a subclass can stop the marker click statistic.
     */
    protected boolean isAddClickCheckPoint() {
        return true;
    }

    /**
     * Shows the location button for a location city and hides it otherwise.
     */
    public void setIsLocationCity(boolean isLocationCity) {
        this.isLocationCity = isLocationCity;
        showLocationActionIcon(isLocationCity);
    }

    /**
     * 是否显示自动定位icon
     *
     * @param isShow 定位功能开启 显示icon，定位功能没开启 不显示
     */
    public void showLocationActionIcon(boolean isShow) {
        myLocationButton.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isShow() {
        // getView must be non-null here, unlike hideView, which checks.
        return getView().getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideView() {
        // INVISIBLE keeps the 290dp slot in the layout.
        if (getView() != null) getView().setVisibility(View.INVISIBLE);
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    /**
     * Used in the load-time log line.
     */
    public String getName() {
        return mapName;
    }

    public void setOnMapLoadListener(OnMapLoadListener listener) {
        this.mapLoadListener = listener;
    }

    public void setMainDataUpdateTime(long mainDataUpdateTime) {
        this.mainDataUpdateTime = mainDataUpdateTime;
    }

    /**
     * 旧设备（SDK 23 以下）按比例放大请求用的缩放级别
     */
    private double adjustZoomForDevice(double zoom) {
        // Scales by 11/9 on legacy devices: 9 becomes 11 and 6 becomes about 7.33.
        return isLegacyDevice ? ((zoom / 9) * 11) : zoom;
    }

    /**
     * Returns the live list, not a copy; it holds each point added while handleResultList was
     * false, oldest first.
     */
    List<AqiPointMapEntity.ResultBean> getResultList() {
        return resultList;
    }

}
