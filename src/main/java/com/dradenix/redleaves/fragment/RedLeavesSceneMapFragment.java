/*
 * Shows attraction points on an AMap map and loads them from the network for a city, the last
 * known location or a default area. onCreateView inflates the layout and calls initMap. The map's
 * loaded callback then sets zoom limits, installs the marker and camera listeners and calls
 * checkData, which starts loadData. Every request reports to the shared mapCallback, which hands
 * points to addMarkers and moves the camera. The isLoading and hasData flags decide whether a new
 * load runs. markerMap and selectedMarker track the attraction markers and the one whose info
 * window is open. The host drives reloads through updateCityID, and map resume and pause through
 * onEnter and onExit.
 */
package com.dradenix.redleaves.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.helper.MJTipHelper;
import com.dradenix.http.redleaves.RLMapRequest;
import com.dradenix.http.redleaves.entity.RLMapResponse;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.RedLeavesDetailActivity;
import com.dradenix.redleaves.data.RedLeavesPreference;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.List;

public class RedLeavesSceneMapFragment extends MJFragment implements View.OnClickListener {
    private static final String TAG = "RedLeavesSceneMapFragme";
    /**
     * Zoom used when centring on a city or on the user's position, and the starting value of
     * zoomLevel.
     */
    private static final double ZOOM_IN = 8.0;
    private MapView mapView;
    private View mapMask;
    private ImageView myLocationView;
    private LinearLayout tipLayout;
    private AMap aMap;

    private BitmapDescriptor normalIcon;
    private BitmapDescriptor clickedIcon;
    /**
     * Attraction marker whose info window is open. getInfoWindow gives it the clicked icon, so
     * every path that clears it also restores the normal icon.
     */
    private Marker selectedMarker;
    /**
     * Last settled camera zoom, refreshed in onCameraChangeFinish, so a marker click can recentre
     * the map without changing the zoom.
     */
    private double zoomLevel = ZOOM_IN;
    /**
     * Set true only when addMarkers runs with a non-empty list, and reset in onDestroyView.
     * Together with isLoading it gates checkData and the no-data tip.
     */
    private boolean hasData = false;
    private boolean isLoading = false;
    /**
     * True from a marker click until that camera move finishes, so onCameraChange does not close
     * the info window the click just opened.
     */
    private boolean isMarkerClicked = false;
    /**
     * Target of the my-location button. It comes from the last AMap location or from the city
     * coordinates in a response.
     */
    private LatLng myLatLng;
    private AlphaAnimation fadeInAnimation, fadeOutAnimation;

    private int cityId = 0;
    /**
     * Used only by updateCityID to skip a repeat request for the same city while one is still
     * loading.
     */
    private int lastCityId = 0;
    private boolean isLocation = false;
    /**
     * Set when updateUserClickedMarker runs before aMap exists. onMapLoaded replays it if myLatLng
     * is known by then.
     */
    private boolean pendingUserMarker = false;

    /**
     * Attraction markers keyed by exact LatLng equality, so points with identical coordinates
     * share one marker.
     */
    private SimpleArrayMap<LatLng, Marker> markerMap;
    /**
     * clickMarker and positionMarker mark the user's point. Marker clicks ignore them, and
     * addMarkers never prunes them.
     */
    private Marker clickMarker;
    private Marker positionMarker;

    /**
     * One callback shared by every request. Results are applied only while the fragment is still
     * attached to an activity.
     */
    private MJHttpCallback<RLMapResponse> mapCallback = new MJHttpCallback<RLMapResponse>() {

        @Override
        protected void onSuccess(RLMapResponse response) {
            if (getActivity() != null && isAdded() && !isDetached()) {
                // A non-empty list adds markers. An empty or null list shows the fail tip only if
                // no markers were ever added; otherwise existing markers stay without a tip.
                if (response != null && response.attraction_list != null && !response.attraction_list.isEmpty()) {
                    addMarkers(response.attraction_list);
                } else if (!hasData) {
                    MJTipHelper.showFailTip(RedLeavesSceneMapFragment.this.getActivity(), getResources().getString(R.string.red_leaves_no_data));
                }
                // Only an exact (0, 0) counts as missing. For example, city_lat 30.5 with city_lon
                // 0 still recentres on that point.
                if (response != null && (response.city_lat != 0 || response.city_lon != 0)) {
                    // 移动视角
                    LatLng latLng = new LatLng(response.city_lat, response.city_lon);
                    myLatLng = latLng;
                    myLocationView.setVisibility(View.VISIBLE);
                    moveCamera(latLng, ZOOM_IN);
                } else {
                    //视图到中国范围
                    moveToChina();
                }

                // Cleared after markers and camera are handled, so checkData and updateCityID see
                // the load as running until then.
                isLoading = false;
            }
        }

        @Override
        protected void onFailed(MJException e) {
            if (getActivity() != null && isAdded() && !isDetached()) {
                // On failure the tip appears only when nothing is on the map yet, but the camera
                // always falls back to the China view.
                if (!hasData) {
                    MJTipHelper.showFailTip(RedLeavesSceneMapFragment.this.getActivity(), getResources().getString(R.string.red_leaves_no_data));
                }
                // 视图到中国范围
                moveToChina();

                isLoading = false;
            }
        }
    };

    /**
     * 显示或隐藏底部tips
     */
    private void showTips(boolean firstEnter) {
        // true fades the tip in only if it is not already visible. false starts the fade-out
        // unless the layout is already GONE; fadeOutAnimation's end listener sets GONE.
        if (firstEnter) {
            if (tipLayout.getVisibility() != View.VISIBLE) {
                tipLayout.setVisibility(View.VISIBLE);
                tipLayout.startAnimation(fadeInAnimation);
            }
        } else {
            if (tipLayout.getVisibility() != View.GONE) {
                tipLayout.startAnimation(fadeOutAnimation);
            }
        }
    }

    private BitmapDescriptor getClickedIcon() {
        // Created once and reused for every marker that gets the clicked state.
        if (null == clickedIcon) {
            clickedIcon = BitmapDescriptorFactory.fromResource(R.drawable.red_leaves_map_icon_click);
        }
        return clickedIcon;
    }

    private BitmapDescriptor getNormalIcon() {
        if (null == normalIcon) {
            normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.red_leaves_map_icon);
        }
        return normalIcon;
    }

    private void initMapListeners() {
        aMap.addOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                //切换时关闭Info
                if (!isMarkerClicked) {
                    if (selectedMarker != null) {
                        selectedMarker.hideInfoWindow();
                        selectedMarker.setIcon(getNormalIcon());
                        selectedMarker = null;
                    }
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                //切换完成，重置当前Info显示状态
                zoomLevel = aMap.getCameraPosition().zoom;
                // Reset when the move ends, so the user's next pan closes the window again.
                isMarkerClicked = false;
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes clicks on the user's two markers, so they never open an
                // info window.
                if (marker == clickMarker || marker == positionMarker) {
                    return true;
                }
                // Set before moveCamera so that camera-change callbacks from this animation keep
                // the window open.
                isMarkerClicked = true;
                // A different previously selected marker returns to the normal icon. Clicking the
                // same marker again only re-shows its window.
                if (selectedMarker != null && selectedMarker != marker) {
                    selectedMarker.hideInfoWindow();
                    selectedMarker.setIcon(getNormalIcon());
                }
                selectedMarker = marker;
                selectedMarker.showInfoWindow();
                moveCamera(marker.getPosition(), zoomLevel);
                // The first click on an attraction also fades out the bottom tip.
                showTips(false);
                return true;
            }
        });
        //点击屏幕关闭Info
        aMap.addOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (selectedMarker != null) {
                    selectedMarker.hideInfoWindow();
                    selectedMarker.setIcon(getNormalIcon());
                    selectedMarker = null;
                }
            }
        });
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Built with a null parent on each call. An empty title hides the whole bubble
                // below.
                View infoContent = LayoutInflater.from(getContext()).inflate(R.layout.red_leaves_scene_map_info, null);
                TextView info = (TextView) infoContent.findViewById(R.id.red_leaves_info_text);
                String title = marker.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    info.setText(title);
                } else {
                    infoContent.setVisibility(View.GONE);
                }


                // The clicked icon is set here, as a side effect of showInfoWindow, rather than in
                // the click listener.
                marker.setIcon(getClickedIcon());
                return infoContent;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Returns null because getInfoWindow already supplies the full window view.
                return null;
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(@NonNull Marker marker) {
                String snippet = marker.getSnippet();
                int attractionId = -1;
                // The snippet is "id@picNum", as written by addMarkers. "123@5" splits to ["123",
                // "5"] and gives id 123. "123@" splits to ["123"] because String.split drops
                // trailing empty strings, so no id is read.
                if (!TextUtils.isEmpty(snippet) && snippet.contains("@")) {
                    String[] split = snippet.split("@");
                    if (split.length > 1) {
                        try {
                            attractionId = Integer.parseInt(split[0]);
                        } catch (NumberFormatException e) {
                            MJLogger.e(TAG, e);
                        }
                    }
                }
                // Only a positive id opens the detail screen, which gets the current cityId and
                // isLocation fields.
                if (attractionId > 0) {
                    RedLeavesDetailActivity.start(getContext(), attractionId, cityId, isLocation);
                }
            }
        });
    }

    private void moveCamera(LatLng position, double mZoomIn) {
        if (aMap == null) return;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, (float) mZoomIn);
        // Animates over 300 ms. It silently does nothing until initMap has set aMap.
        aMap.animateCamera(cameraUpdate, 300, null);
    }

    private void requestDefaultMap() {
        // Request with no city id and no coordinates, used when no city can be found.
        RLMapRequest request = new RLMapRequest(1);
        request.execute(mapCallback);
    }

    // 地图添加标志
    private void addMarkers(List<RLMapResponse.MapPoint> attraction_list) {
        // Callbacks can arrive after the view or map is gone. In that case nothing is touched and
        // hasData stays unchanged.
        if (aMap == null || RedLeavesSceneMapFragment.this.getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        hasData = true;
        // First pass: collect every response coordinate, and queue only the points that have no
        // marker in markerMap yet.
        List<RLMapResponse.MapPoint> newList = new ArrayList<>();
        List<LatLng> latLngs = new ArrayList<>();
        for (RLMapResponse.MapPoint mapPoint : attraction_list) {
            LatLng latLng = new LatLng(mapPoint.lat, mapPoint.lon);
            latLngs.add(latLng);
            if (markerMap.containsKey(latLng)) continue;
            newList.add(mapPoint);
        }
        // Second pass: remove markers missing from the response, keeping the selected and user
        // markers. Only markers AMap returns for the current screen are checked. Example:
        // markerMap holds A and B and the response holds B and C. A is removed if it is on screen,
        // and only C is queued.
        List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
        for (Marker marker : mapScreenMarkers) {
            // The user and position markers also come back from getMapScreenMarkers. They are
            // kept here.
            if (latLngs.contains(marker.getPosition()) || marker == selectedMarker
                    || marker == clickMarker || marker == positionMarker) {
                continue;
            }
            markerMap.remove(marker.getPosition());
            marker.remove();
        }

        // Third pass: create markers for the queued points and record them in markerMap.
        for (RLMapResponse.MapPoint mapPoint : newList) {
            MarkerOptions mapPointOptions = new MarkerOptions();
            LatLng latLng = new LatLng(mapPoint.lat, mapPoint.lon);
            mapPointOptions.position(latLng);
            mapPointOptions.title(mapPoint.attractionName);
            // 景点ID@图片数
            mapPointOptions.snippet(String.valueOf(mapPoint.attractionId) + "@" + String.valueOf(mapPoint.attractionPicNum));
            mapPointOptions.icon(getNormalIcon());
            Marker addMarker = aMap.addMarker(mapPointOptions);

            markerMap.put(latLng, addMarker);
        }
    }

    private void moveToChina() {
        LatLng china = new LatLng(31.8289, 102.4543);
        // 到视图 中国范围
        moveCamera(china, 1.8);
    }

    private void clickToMyPosition() {
        // Does nothing until a location or a city response has set myLatLng.
        if (myLatLng != null) {
            moveCamera(myLatLng, ZOOM_IN);
        }
    }

    /**
     * The parameters shadow the fields. The last location is used first when isLocation is true,
     * then the given city, then the current area's city, then the default request.
     */
    private void loadData(int cityId, boolean isLocation) {
        if (mapView != null && myLocationView != null) {
            // Set before the request is issued. Every branch below that passes the null check
            // sends one request.
            isLoading = true;
            if (isLocation) {
                MJLocation lastMjLocation = HistoryLocationHelper.getHistoryLocation(getContext(), MJLocationSource.AMAP_LOCATION);
                // Only a stored AMap fix that LocationUtil accepts is used. Otherwise control
                // falls through to the city lookup.
                if (lastMjLocation != null && LocationUtil.isAmapSuccess(lastMjLocation)) {
                    LatLng latLng = new LatLng(lastMjLocation.getLatitude(), lastMjLocation.getLongitude());
                    updateUserClickedMarker(latLng);
                    moveCamera(latLng, zoomLevel);
                    // This constructor takes longitude before latitude.
                    RLMapRequest request = new RLMapRequest(1, lastMjLocation.getLongitude(), lastMjLocation.getLatitude());
                    request.execute(mapCallback);
                    myLatLng = latLng;
                    myLocationView.setVisibility(View.VISIBLE);
                    return;
                }
            }

            // The current-area fallback changes only the local parameter, not the cityId field
            // passed later to the detail screen.
            if (cityId <= 0) {
                AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                if (areaInfo != null) {
                    cityId = areaInfo.cityId;
                }
            }

            if (cityId > 0) {
                RLMapRequest request = new RLMapRequest(1, cityId);
                request.execute(mapCallback);
            } else {
                requestDefaultMap();
            }
        }
    }

    /**
     * 未在加载且尚无数据时加载地图数据
     */
    public void checkData() {
        // Called from onMapLoaded. It starts nothing if updateCityID already began a load or
        // markers exist.
        if (!isLoading && !hasData) {
            loadData(cityId, isLocation);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markerMap = new SimpleArrayMap<>();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key defaults to city 0 and location mode on. With no arguments at all,
            // isLocation stays false.
            cityId = arguments.getInt("city_id", 0);
            isLocation = arguments.getBoolean("is_location", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;
        // Any inflation failure is logged and shown as a toast. Returning null then skips all view
        // and map setup.
        try {
            rootView = inflater.inflate(R.layout.layout_red_leaves_scene_map, container, false);
        } catch (Throwable e) {
            MJLogger.e(TAG, e);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
        }
        if (rootView == null) {
            return null;
        }
        mapView = rootView.findViewById(R.id.map_view);
        if (mapView != null) {
            // MapView needs onCreate with the saved state before the resume, pause and destroy
            // calls forwarded below.
            mapView.onCreate(savedInstanceState);
        }
        mapMask = rootView.findViewById(R.id.map_view_mask);
        // The mask covers the map until onMapLoaded hides it.
        mapMask.setVisibility(View.VISIBLE);
        myLocationView = (ImageView) rootView.findViewById(R.id.iv_my_location);
        tipLayout = (LinearLayout) rootView.findViewById(R.id.ll_red_leaves_scene_map_tip);
        myLocationView.setOnClickListener(this);
        // 进来时隐藏，地图初始化完成定位到定位城市，才置为可见
        myLocationView.setVisibility(View.INVISIBLE);

        // initMap registers only the loaded callback. Listeners and the first load wait for the
        // map.
        initMap();

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(600);    //设置动画持续时间
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation followed by setVisibility makes the end state of the fade
                // persist.
                tipLayout.clearAnimation();
                tipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(600);    //设置动画持续时间
        fadeOutAnimation.setInterpolator(new DecelerateInterpolator());
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipLayout.clearAnimation();
                tipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        RedLeavesPreference preference = new RedLeavesPreference();
        // The tip fades in only when no show time is stored. Later views call showTips(false)
        // instead.
        if (preference.getSceneMapTipsShowedTime() > 0) {
            showTips(false);
        } else {
            showTips(true);
            preference.setSceneMapTipsShowedTime(System.currentTimeMillis());
        }
        return rootView;
    }

    /**
     * Turns off rotate and tilt gestures and the zoom buttons. Called from onMapLoaded with the
     * map's settings.
     */
    protected void setMapUI(UiSettings uiSettings) {
        // 取消旋转和倾斜角度
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        //不显示放大缩小
        uiSettings.setZoomControlsEnabled(false);
    }

    public void initMap() {
        if (null == mapView) return;
        // aMap is assigned at once, so updateUserClickedMarker called after this adds markers
        // directly instead of setting pendingUserMarker.
        aMap = mapView.getMap();

        aMap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mapMask.setVisibility(View.GONE);
                // Limits the zoom to the range 1.7 to 16.
                aMap.setMinZoomLevel(1.7f);
                aMap.setMaxZoomLevel(16f);
                setMapUI(aMap.getUiSettings());
                initMapListeners();

                checkData();

                if (pendingUserMarker && myLatLng != null) {
                    updateUserClickedMarker(myLatLng);
                    pendingUserMarker = false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            // The map is destroyed with the view. Resetting hasData and markerMap lets a recreated
            // view load and rebuild its markers.
            mapView.onDestroy();
        }
        hasData = false;
        markerMap.clear();
        selectedMarker = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Lets the host resume the map outside the fragment lifecycle. onExit pauses it the same way.
     */
    public void onEnter() {
        MJLogger.i(TAG, "RedLeavesSceneMapFragment onEnter ");
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onExit() {
        MJLogger.i(TAG, "RedLeavesSceneMapFragment onExit ");
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == myLocationView) {
            clickToMyPosition();
        }
    }

    public void updateCityID(int cityId, boolean isLocation) {
        this.cityId = cityId;
        this.isLocation = isLocation;
        // A request for the same city while loading is dropped. A different city starts a new
        // request even if one is in flight, and both answer through mapCallback. Example: while
        // loading city 5, updateCityID(5) is ignored, but updateCityID(7) sends a request.
        if (isLoading && lastCityId == cityId) {
            //正在请求，不切换
        } else {
            lastCityId = cityId;
            loadData(cityId, isLocation);
        }
    }

    /**
     * Draws a pin anchored at its bottom centre and a position dot anchored at its centre on the
     * same point. The previous pair is removed first, so at most one pair exists.
     */
    public void updateUserClickedMarker(LatLng position) {
        if (aMap == null) {
            pendingUserMarker = true;
            return;
        }

        if (clickMarker != null) {
            clickMarker.remove();
        }
        clickMarker = aMap.addMarker(new MarkerOptions()
                .position(position)
                .anchor(0.5f, 1.0f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.short_time_map_click_marker)));

        if (positionMarker != null) {
            positionMarker.remove();
        }
        positionMarker = aMap.addMarker(new MarkerOptions()
                .position(position)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.short_time_map_myposition)));
    }
}
