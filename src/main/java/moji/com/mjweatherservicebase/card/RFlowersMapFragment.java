/*
 * Shows spots as markers on an AMap map, with an optional marker at the user's position, and opens
 * a spot's detail screen on request. Spot data and position arrive through setData while the map
 * loads asynchronously. The dataReady and mapLoaded flags let loadData do its work only after both
 * have happened, whichever comes last; it then places the camera, builds markers through
 * refreshMarkers and reveals the controls. A first tap on a spot selects it and a second opens its
 * detail. Lifecycle calls are forwarded to the MapView, and getShareBitmap hands screenshots to a
 * share callback.
 */
package moji.com.mjweatherservicebase.card;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dradenix.base.MJFragment;
import com.dradenix.common.bean.spot.SpotMaps;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweatherservicebase.R;

public class RFlowersMapFragment extends MJFragment implements View.OnClickListener {
    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Spot marker currently showing its info window and clicked icon; null when nothing is
     * selected.
     */
    private Marker selectedMarker;
    private View rootView;
    private List<SpotMaps.spot_maps.spot_map> spotMaps;
    private ImageView myLocationButton;
    private BitmapDescriptor normalMarkerIcon;
    private BitmapDescriptor clickedMarkerIcon;
    /**
     * Set when a marker tap starts a camera move and cleared when any camera move finishes.
     */
    private boolean skipCameraChange;
    /**
     * Spot markers keyed by position, so refreshMarkers adds markers only for positions not yet
     * present; created in onCreate, before any view or refresh exists.
     */
    private SimpleArrayMap<LatLng, Marker> markerMap;
    private View maskView;
    private Marker userMarker;
    /**
     * Zoom reused by later camera moves; it follows the map's real zoom after each finished move,
     * so a marker tap recentres without undoing the user's pinch zoom.
     */
    private double zoomLevel = 6;
    /**
     * Defaults to the same centre the country view uses and is replaced only when setData gets
     * valid coordinates.
     */
    private LatLng userPosition = new LatLng(38.8289, 102.4543);
    private boolean hasUserPosition = false;
    /**
     * Each flag is set once, by setData and onMapLoaded respectively, and loadData needs both.
     */
    private boolean dataReady = false;
    private boolean mapLoaded = false;
    private LinearLayout tipLayout;

    /**
     * Reachable only through myLocationButton, which loadData shows only after a valid position
     * was set.
     */
    private void clickToMyPosition() {
        if (userPosition != null) {
            moveCamera(userPosition, 6f);
        }
    }

    private void initMap() {
        if (mapView == null) {
            return;
        }
        aMap = mapView.getMap();
        aMap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The country view's zoom of 1.8 sits just above this minimum.
                aMap.setMinZoomLevel(1.7f);//国家级别的显示出来
                aMap.setMaxZoomLevel(16.0f);
                uiSettings = aMap.getUiSettings();
                setMapUI(uiSettings);//设置地图UI的状态
                //监听地图上的一些点击事件
                bindMapListeners();
                // mapLoaded must be set before loadData is called, as loadData does nothing
                // without it; if setData already ran, this call is the one that places the
                // markers.
                mapLoaded = true;
                loadData();
            }
        });
    }

    private void loadData() {
        // Example: setData runs first, so dataReady is true and mapLoaded false and nothing
        // happens; later onMapLoaded sets mapLoaded and calls this again, and the body runs.
        if (mapLoaded && dataReady) {
            // With no spots only the country view is shown; markers, location button, mask and tip
            // are left untouched.
            if (null == aMap || null == spotMaps || spotMaps.isEmpty()) {
                showCountryView();
                return;
            }

            if (!hasUserPosition) {
                moveCamera(new LatLng(38.8289, 102.4543), 1.8f);
            } else {
                moveCamera(userPosition, zoomLevel);
            }

            // Markers are added after the camera move starts, so they appear while the animation
            // runs.
            refreshMarkers(spotMaps);
            if (hasUserPosition) {
                // The user marker and location button exist only when a real position was
                // supplied.
                updateUserClickedMarker(userPosition);
                myLocationButton.setVisibility(View.VISIBLE);
            }
            maskView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each icon is created on first use and then shared by every marker, so selection changes only
     * swap references.
     */
    private BitmapDescriptor getClickedMarkerIcon() {
        if (null == clickedMarkerIcon) {
            clickedMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.rflowers_map_click);
        }
        return clickedMarkerIcon;
    }

    private BitmapDescriptor getNormalMarkerIcon() {
        if (null == normalMarkerIcon) {
            normalMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.rflowers_map);
        }
        return normalMarkerIcon;
    }

    private void setMapUI(UiSettings uiSettings) {
        //隐藏缩放控件
        uiSettings.setRotateGesturesEnabled(false);//禁止旋转
        uiSettings.setTiltGesturesEnabled(false);//禁止倾斜
        uiSettings.setZoomControlsEnabled(false);//设置放大缩小按钮是否显示
    }

    /**
     * Example: snippet "123@x" splits into "123" and "x" and opens spot 123; "abc@x" logs the
     * parse error and leaves id at -1; a snippet without "@" is ignored.
     */
    private void openSpotDetail(String s) {
        int id = -1;
        if (!TextUtils.isEmpty(s) && s.contains("@")) {
            String[] list = s.split("@");
            if (list.length > 1) {
                String id_str = list[0];
                try {
                    id = Integer.parseInt(id_str);
                } catch (NumberFormatException e) {
                    MJLogger.e("RFlowersMapFragment", e);
                }
            }
        }
        // Ids of zero or below, including the -1 left by failed parsing, open nothing.
        if (id > 0) {
            SpotJumpManager.INSTANCE.openSpotDetailActivity(id);
        }
    }

    private void bindMapListeners() {
        //监听地图上　相机视角发生改变的监听器
        aMap.addOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                zoomLevel = aMap.getCameraPosition().zoom;
                skipCameraChange = false;
            }
        });

        //设置地图上的marker的监听器 点击事件的监听
        //弹出消息窗口
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {
                // Taps on the user marker are swallowed: they select nothing and open nothing.
                if (marker == userMarker) {
                    return true;
                }
                // A second tap on the already selected marker opens its detail; a tap on another
                // marker moves the selection there.
                if (selectedMarker == marker) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_NAME_CK, "1");
                    String s = marker.getSnippet();
                    openSpotDetail(s);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_NAME_CK, "0");
                    skipCameraChange = true;
                    if (selectedMarker != null) {
                        // The previous selection goes back to the normal icon so at most one spot
                        // shows the clicked icon.
                        selectedMarker.setIcon(getNormalMarkerIcon());
                    }
                    selectedMarker = marker;
                    marker.showInfoWindow();
                    marker.setIcon(getClickedMarkerIcon());
                    moveCamera(marker.getPosition(), zoomLevel);
                }
                // Returning true marks the tap as handled, so the map's default marker handling is
                // skipped and this code alone sets icon, info window and camera.
                return true;
            }
        });


        aMap.addOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull LatLng latLng) {
                // Tapping empty map clears the selection: info window hidden, icon reset.
                if (selectedMarker != null) {
                    selectedMarker.hideInfoWindow();
                    selectedMarker.setIcon(getNormalMarkerIcon());
                    selectedMarker = null;
                }
            }
        });

        //监听地图上的信息窗口的适配器
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(@NonNull Marker marker) {
                // A fresh view is inflated for each request; with an empty title the view is
                // returned but hidden.
                View infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.rflowers_spot_map_info, null);
                TextView info = infoWindow.findViewById(R.id.ski_info_text);
                // 设置title信息
                String title = marker.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    info.setText(title);
                } else {
                    infoWindow.setVisibility(View.GONE);
                }
                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        //监听地图上的信息窗口的点击监听器
        aMap.addOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // Opening from the info window takes the same snippet path as a second marker tap.
                String s = marker.getSnippet();
                openSpotDetail(s);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_PAGE_CK);
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void updateUserClickedMarker(LatLng latLng) {
        if (aMap == null) {
            return;
        }
        // Only one user marker is ever created; later calls just move it.
        if (userMarker == null) {
            userMarker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.short_time_map_myposition)));
        } else {
            userMarker.setPosition(latLng);
        }
    }


    private void moveCamera(LatLng latLng, double zoomLevel) {
        if (aMap == null) {
            return;
        }
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, (float) zoomLevel);
        // Animates over 300 ms; before the map exists the call is a no-op.
        aMap.animateCamera(cu, 300L, null);
    }

    /**
     * Works in three passes: collect every incoming position and note unseen ones, remove
     * on-screen markers whose position is no longer listed, then add markers for the unseen
     * features.
     */
    private void refreshMarkers(List<SpotMaps.spot_maps.spot_map> spotSkiFeatures) {
        if (aMap == null || getActivity() == null || !this.isAdded() || this.isDetached()) {
            return;
        }
        MJLogger.d("SkiMapFragment", "refreshMarker: ");
        List<SpotMaps.spot_maps.spot_map> newFeatureList = new ArrayList<>();
        List<LatLng> latLngList = new ArrayList<>();
        for (SpotMaps.spot_maps.spot_map feature : spotSkiFeatures) {
            LatLng latLng = new LatLng(feature.getLat(), feature.getLon());
            latLngList.add(latLng);
            // Spots already on the map keep their marker, so repeated refreshes do not stack
            // duplicates.
            if (!markerMap.containsKey(latLng)) {
                newFeatureList.add(feature);
            }
        }

        // Only markers the map reports on screen are removal candidates; the selected and user
        // markers are always kept.
        List<Marker> markerList = aMap.getMapScreenMarkers();
        for (Marker marker : markerList) {
            if (!latLngList.contains(marker.getPosition()) && marker != selectedMarker && marker != userMarker) {
                markerMap.remove(marker.getPosition());
                marker.remove();
            }
        }

        for (SpotMaps.spot_maps.spot_map feature : newFeatureList) {
            MarkerOptions markerOptions = new MarkerOptions();
            LatLng latLng = new LatLng(feature.getLat(), feature.getLon());
            markerOptions.position(latLng);
            markerOptions.title(feature.getSpotName());
            // The spot id comes before the first "@", which is the part openSpotDetail parses; the
            // text after it is not read.
            markerOptions.snippet(String.valueOf(feature.getSpotId()) + "@" + newFeatureList);
            markerOptions.icon(getNormalMarkerIcon());
            Marker marker = aMap.addMarker(markerOptions);
            markerMap.put(latLng, marker);
        }
    }

    private void showCountryView() {
        if (aMap == null) {
            return;
        }
        MJLogger.d("SkiMapFragment", "showCountry: ");
        LatLng latLng = new LatLng(38.8289, 102.4543);
        moveCamera(latLng, 1.8);
    }

    /**
     * The map screenshot arrives asynchronously, and the callback is invoked from the screenshot
     * listener, not from this call.
     */
    public void getShareBitmap(final ShareCallback shareCallback) {

        if (aMap != null) {
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    bitmaps.add(bitmap);
                    // The list holds the map screenshot first and, if available, the root view's
                    // drawing cache second.
                    if (rootView != null) {
                        rootView.destroyDrawingCache();
                        rootView.buildDrawingCache();
                        Bitmap drawingCache = rootView.getDrawingCache();
                        if (drawingCache != null) {
                            bitmaps.add(drawingCache);
                        }
                    }
                    shareCallback.onBack(bitmaps);
                }
            });
        } else {
            // Without a map the callback gets null instead of a list.
            shareCallback.onBack(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == myLocationButton) {
            clickToMyPosition();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markerMap = new SimpleArrayMap<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // If inflating the map layout throws, a toast is shown and no view is returned;
            // initMap never runs, so aMap stays null and loadData never runs.
            rootView = inflater.inflate(R.layout.fragment_rflowers_map, container, false);
        } catch (Throwable e) {
            ToastTool.showToast(R.string.mapbox_map_load_error);
            return null;
        }
        mapView = (MapView) rootView.findViewById(R.id.ski_map);
        tipLayout = rootView.findViewById(R.id.ll_red_leaves_scene_map_tip);
        if (mapView != null) {
            // The MapView needs the saved state passed to its own onCreate before it is used.
            mapView.onCreate(savedInstanceState);
        }
        maskView = rootView.findViewById(R.id.map_mask);
        myLocationButton = rootView.findViewById(R.id.iv_my_location);
        myLocationButton.setOnClickListener(this);
        // Kept invisible until loadData confirms a user position, so it cannot be tapped before
        // then.
        myLocationButton.setVisibility(View.INVISIBLE);
        initMap();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Markers belong to the destroyed map, so the cache and user marker are dropped; a
        // recreated view builds them again.
        markerMap.clear();
        userMarker = null;

        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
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

    /**
     * A null mapInfo keeps the previous spot list and position; coordinates are accepted only if
     * LocationUtil considers them valid.
     */
    public void setData(RFlowersMapInfo mapInfo, double lat, double lon) {
        if (null != mapInfo) {
            this.spotMaps = mapInfo.map;
            if (LocationUtil.isLatLanValid(lat, lon)) {
                userPosition = new LatLng(lat, lon);
                hasUserPosition = true;
            }
        }
        MJLogger.d("SkiMapFragment", "setData:  lat = " + lat + "; lon = " + lon);
        // dataReady is set even with null mapInfo, so once the map is loaded loadData still runs
        // and may fall back to the country view.
        dataReady = true;
        loadData();
    }

}
