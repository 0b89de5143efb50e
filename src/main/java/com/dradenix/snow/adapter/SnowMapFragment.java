/*
 * Shows snow depth readings on an AMap map inside a fragment, with one marker per reading whose
 * style depends on zoom. setData stores the readings and publication time, and onCreateView builds
 * the map view, legend and date label. initMap assigns aMap at once, but zoom limits, UI settings
 * and listeners are applied only when the map reports it has loaded. Both setData and that
 * callback end in loadData, which plots markers once, when a map and a non-empty list both exist.
 * Camera events re-icon the visible markers when the zoom crosses the threshold, reading each
 * depth back from snowDepthByPosition.
 */
package com.dradenix.snow.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradenix.base.MJFragment;
import com.dradenix.common.bean.snow.SnowDepthMaps.snow_depth_maps.snow_depth_map;
import com.dradenix.share.ShareImageManager;
import com.dradenix.snow.R;
import com.dradenix.snow.SnowRecordActivity;
import com.dradenix.snow.view.MarkerView;
import com.dradenix.snow.viewmodel.SnowMapInfo;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 地图模式 */
public class SnowMapFragment extends MJFragment {

    private MapView mapView;
    /**
     * Assigned in initMap and stays null if onCreateView failed or has not run; loadData,
     * moveCamera and getShareBitmap check for that.
     */
    private AMap aMap;

    /**
     * Set in onCreateView and used as the target of every reset done by moveToDefaultCenter.
     */
    private LatLng centerLatLng;

    /**
     * Its info window is hidden and the field cleared on any tap on the map.
     */
    private Marker selectedMarker;

    /**
     * Zoom at which marker style was last checked; it starts at the default zoom 1.8 and changes
     * only when the zoom moves by more than 0.2.
     */
    private float lastZoom = 1.8f;
    private float currentZoom = 1.8f;

    private TextView dateView;
    private View rootView;
    /**
     * Kept so onCreateView can fill the date label when setData ran before the view existed; 0 or
     * less leaves the label untouched.
     */
    private long pubTime;
    /**
     * Readings from the last setData; the camera listener re-icons markers from this list.
     */
    private List<snow_depth_map> depthMaps;

    /** 数据是否已经打点到地图上 */
    private boolean dataLoaded = false;
    /** 点的切换临界点 */
    private double zoomThreshold = 5.0;
    /**
     * 当前是否使用的View形式的Marker
     */
    private boolean useViewMarker = 1.8f > this.zoomThreshold;
    /**
     *  经纬度 —— 雪深 的映射
     */
    private HashMap<LatLng, Float> snowDepthByPosition = new HashMap<>();
    private UiSettings uiSettings;
    /**
     * When true, refreshMarkers takes the fakerCircleMarker path instead of the real readings.
     */
    private boolean useFakeMarkers = false;

    /**
     * Always recentres the camera first, then plots only when a map exists, the list is non-empty
     * and dataLoaded is false, so markers appear whether the data or the map arrives first.
     */
    private void loadData() {
        moveToDefaultCenter();
        if (dataLoaded || aMap == null) {
            return;
        }
        if (depthMaps == null || depthMaps.isEmpty()) {
            return;
        }
        refreshMarkers(this.depthMaps, true);
        // Set only after a full pass so later calls cannot add a second set of markers;
        // onDestroyView clears it so a new view gets plotted again.
        dataLoaded = true;
    }

    /**
     * 点型marker
     */
    private BitmapDescriptor createCircleIcon(float snowDepthValue) {
        Drawable drawable = DeviceTool.getDrawableByID(R.drawable.snow_marker_circle);
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        // Takes the band colour from getDepthColor, e.g. a depth of 2.5 gets the >=1 band colour.
        gradientDrawable.setColor(getDepthColor(snowDepthValue));
        return BitmapDescriptorFactory.fromBitmap(BitmapTool.drawable2Bitmap(R.drawable.snow_marker_circle));
    }

    /**
     * View型marker
     */
    private BitmapDescriptor createViewIcon(float snowDepthValue) {
        // Renders a new MarkerView off-screen to a bitmap for each marker, so a full refresh
        // renders one view per reading.
        MarkerView markerView = new MarkerView(getContext());
        markerView.setProperty(getDepthColor(snowDepthValue), (int) snowDepthValue);
        return BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(markerView));
    }


    /**
     * Called from onMapLoaded, so none of these listeners exist before the map has loaded.
     */
    private void setMapListeners() {
        aMap.addOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                currentZoom = cameraPosition.zoom;
                // Small changes are ignored. Example: lastZoom 1.8 and the user zooms to 6.0; the
                // difference 4.2 is over 0.2, useViewMarker is false and 6.0 >= 5.0, so it becomes
                // true and visible markers get view icons.
                if (Math.abs(lastZoom - currentZoom) > 0.2f) {
                    // 上次是View类型的，这次缩小到临界点以下，切换为circle
                    if (useViewMarker && currentZoom < zoomThreshold) {
                        useViewMarker = false;
                        // Passing false re-icons only the markers on screen; markers off screen
                        // keep their old style until a later crossing.
                        refreshMarkers(depthMaps, false);
                        // 上次不是View类型的，但是这次放大了，目前是View了
                    } else if (!useViewMarker && currentZoom >= zoomThreshold) {
                        useViewMarker = true;
                        refreshMarkers(depthMaps, false);
                    }
                    MJLogger.d("SnowMapFragment", "111111: " + currentZoom + " " + lastZoom);
                    // Updated after any move larger than 0.2, whether or not the style switched.
                    lastZoom = currentZoom;
                }
                MJLogger.d("SnowMapFragment", "onCameraIdle: " + aMap.getCameraPosition().zoom);
            }
        });

        aMap.addOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                MJLogger.d("SnowMapFragment", "onMapClick: ");
                // A tap on the map closes any open info window.
                if (selectedMarker != null) {
                    selectedMarker.hideInfoWindow();
                    selectedMarker = null;
                }
            }
        });

        aMap.setAMapGestureListener(new AMapGestureListener() {

            @Override
            public void onDoubleTap(float v, float v1) {

            }

            @Override
            public void onDown(float v, float v1) {

            }

            @Override
            public void onFling(float v, float v1) {

            }

            @Override
            public void onLongPress(float v, float v1) {

            }

            @Override
            public void onMapStable() {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_MAP_SD);// 雪深地图用户行为事件
            }

            @Override
            public void onScroll(float v, float v1) {

            }

            @Override
            public void onSingleTap(float v, float v1) {

            }

            @Override
            public void onUp(float v, float v1) {

            }
        });

    }

    /**
     * Animates to the target over 300 ms; with no map it does nothing.
     */
    private void moveCamera(LatLng target, double zoom) {
        if (aMap == null) {
            return;
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, (float) zoom);
        aMap.animateCamera(update, 300, null);
    }

    /**
     * With refreshAll true, adds a new marker per reading and records its depth by position; with
     * false, it only swaps icons on visible markers, looking each depth up by position.
     */
    private void refreshMarkers(List<snow_depth_map> depthMapList, boolean refreshAll) {
        if (depthMapList == null) {
            return;
        }
        MJLogger.d("SnowMapFragment", "refreshMarker: " + currentZoom);
        if (useFakeMarkers) {
            fakerCircleMarker();
        } else {
            if (refreshAll) {
                // 刷新所有，第一次渲染用
                for (snow_depth_map item : depthMapList) {
                    MarkerOptions options = new MarkerOptions();
                    LatLng latLng = new LatLng(item.getLat(), item.getLon());
                    options.position(latLng);
                    // Depth is divided by 1000, e.g. 2500 -> 2.5 and 999 -> 0.999; the view marker
                    // writes it truncated toward zero.
                    float snowDepth = item.getSnowDepth() / 1000.f;
                    options.icon(useViewMarker ? createViewIcon(snowDepth) : createCircleIcon(snowDepth));
                    // Stored so the zoom path can recover a marker's depth from its position
                    // without walking the list.
                    snowDepthByPosition.put(latLng, snowDepth);
                    aMap.addMarker(options);
                }
            } else {
                //刷新哪些当前屏幕可见的marker
                List<Marker> markers = aMap.getMapScreenMarkers();
                for (Marker marker : markers) {
                    // A position not found in the map falls back to 0, which getDepthColor turns
                    // into colour 0.
                    float sd = 0;
                    if (snowDepthByPosition.containsKey(marker.getPosition())) {
                        sd = snowDepthByPosition.get(marker.getPosition());
                    }
                    marker.setIcon(useViewMarker ? createViewIcon(sd) : createCircleIcon(sd));
                }
            }
        }
    }

    private void moveToDefaultCenter() {
        // Zoom 1.8 matches the initial lastZoom, so settling at the default view does not pass the
        // 0.2 check.
        moveCamera(centerLatLng, 1.8);
    }

    /**
     * Builds options for two fixed points, with depths 1 and 100.
     */
    public void fakerCircleMarker() {
        //增加marker测试
        double[] lat = {39.9655645596, 39.9034237549};
        double[] lon = {116.4798242119, 116.2120178018};
        for (int i = 0; i < 2; i++) {
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(lat[i], lon[i]));
            int snowDepth = i == 1 ? 100 : 1;
            options.icon(useViewMarker ? createViewIcon(snowDepth) : createCircleIcon(snowDepth));
        }
    }


    /**
     * Calls back with null when there is no map, no screenshot or no drawing cache; otherwise it
     * passes the root view image and then the map screenshot.
     */
    public void getShareBitmap(final SnowRecordActivity.ShareCallback callback) {
        if (aMap != null) {
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(@Nullable Bitmap bitmap) {

                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {
                    if (bitmap == null) {
                        callback.onBack(null);
                        return;
                    }

                    // Destroying the cache first makes the rebuild reflect the view's current
                    // state rather than an earlier image.
                    rootView.destroyDrawingCache();
                    rootView.buildDrawingCache();
                    Bitmap rootFV = rootView.getDrawingCache();

                    if (rootFV == null) {
                        callback.onBack(null);
                        return;
                    }

                    // Root view image at index 0, map screenshot at index 1.
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    bitmaps.add(rootFV);
                    bitmaps.add(bitmap);
                    callback.onBack(bitmaps);
                }
            });
        } else {
            callback.onBack(null);
        }


    }

    /**
     * Needs mapView from onCreateView; the aMap it assigns right away is what lets setData plot
     * markers even before the map has loaded.
     */
    public void initMap() {
        aMap = mapView.getMap();
        aMap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Zoom range is 1.7 to 16, so the default zoom of 1.8 sits just inside the lower
                // limit.
                aMap.setMinZoomLevel(1.7f);
                aMap.setMaxZoomLevel(16f);
                uiSettings = aMap.getUiSettings();
                setMapUI(uiSettings);
                setMapListeners();
                SnowMapFragment.this.loadData();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflation or MapView creation throws, a toast is shown and null is returned; aMap
        // then stays null, so loadData and getShareBitmap skip the map.
        try {
            rootView = inflater.inflate(R.layout.layout_map_view, container, false);
            mapView = rootView.findViewById(R.id.map_view);
            mapView.onCreate(savedInstanceState);
        } catch (Exception e) {
            ToastTool.showToast(R.string.mapbox_map_load_error);
            MJLogger.i("SnowMapFragment", "onCreateView: map error" + e.getMessage());
            return null;
        }

        /// 各雪深等级
        LinearLayout labelView = rootView.findViewById(R.id.mLabelView);
        // Starts at 1, so the first child is skipped and child n gets getLabelColor(n - 1); e.g.
        // child 1 gets the colour of the >=100 band. Each later child must be a TextView.
        for (int index = 1; index < labelView.getChildCount(); index++) {
            TextView labelTextChild = (TextView) labelView.getChildAt(index);
            // mutate() gives each label its own drawable, so setting one colour does not recolour
            // the others.
            GradientDrawable drawable = (GradientDrawable) DeviceTool.getDrawableByID(R.drawable.snow_map_shape).mutate();
            drawable.setColor(getLabelColor(index - 1));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            labelTextChild.setCompoundDrawables(drawable, null, null, null);
        }
        //雪量时间tips
        dateView = rootView.findViewById(R.id.mDateView);
        if (pubTime > 0) {
            dateView.setText(DateFormatTool.format(pubTime, DeviceTool.getStringById(R.string.snow_map_date)));
        }
        //甘肃
        centerLatLng = new LatLng(38.8289,102.4543);
        // Runs after centerLatLng is set, because loadData's first camera move needs it.
        initMap();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Lets the next view created for this fragment plot its markers again.
        dataLoaded = false;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }


    /**
     * MapView lifecycle calls are forwarded by hand; SnowMapHolder also calls onResume and onPause
     * directly.
     */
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
            MJLogger.d("SnowMapFragment", "onresume");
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

    /**
     * A null info leaves earlier data in place but still runs loadData, which recentres the
     * camera.
     */
    public void setData(SnowMapInfo info) {
        if (info != null) {
            depthMaps = info.map;
            pubTime = info.pubTime;
            if (dateView != null) {
                dateView.setText(DateFormatTool.format(info.pubTime, DeviceTool.getStringById(R.string.snow_map_date)));
            }
        }
        loadData();
    }

    /**
     * Turns off rotate and tilt gestures so the map stays north-up and flat.
     */
    protected void setMapUI(UiSettings mapUI) {
        mapUI.setRotateGesturesEnabled(false);
        mapUI.setTiltGesturesEnabled(false);
    }

    /**
     * Indexes 0 to 7 give the same colours as the getDepthColor bands from >=100 down to >=0.1, so
     * the legend matches the markers; any other index gives 0.
     */
    private int getLabelColor(int index) {
        int colorInt = 0;
        if (index == 0) {
            colorInt = 0xff054080;
        }else if (index == 1) {
            colorInt = 0xff0d539e;
        } else if (index == 2) {
            colorInt = 0xff216ab8;
        } else if (index == 3) {
            colorInt = 0xff2577cf;
        } else if (index == 4) {
            colorInt = 0xff4293eb;
        } else if (index == 5) {
            colorInt = 0xff6eaff5;
        } else if (index == 6) {
            colorInt = 0xff9ac6f5;
        } else if (index == 7) {
            colorInt = 0xffc2defc;
        }

        return colorInt;
    }

    /**
     * Bands by depth: >=100, >=50, >=30, >=20, >=10, >=5, >=1, >=0.1; e.g. 25 falls in the >=20
     * band. Below 0.1, 0 and negatives return 0.
     */
    private int getDepthColor(float snowDepth) {
        int colorInt = 0;
        if (snowDepth >= 100) {
            colorInt = 0xff054080;
        } else if (snowDepth >= 50) {
            colorInt = 0xff0d539e;
        } else if (snowDepth >= 30) {
            colorInt = 0xff216ab8;
        } else if (snowDepth >= 20) {
            colorInt = 0xff2577cf;
        } else if (snowDepth >= 10) {
            colorInt = 0xff4293eb;
        } else if (snowDepth >= 5) {
            colorInt = 0xff6eaff5;
        } else if (snowDepth >= 1) {
            colorInt = 0xff9ac6f5;
        } else if (snowDepth >= 0.1) {
            colorInt = 0xffc2defc;
        }

        return colorInt;
    }


}
