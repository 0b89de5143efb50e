/*
 * Shows one location on an AMap map inside a fragment, with a marker and an optional button that
 * opens an external map app through a geo intent. onCreateView inflates a layout that holds a mask
 * and the button, puts a map view behind them and calls initMap, which gets the map and registers
 * a load listener. When the map loads, that listener hides the mask, sets zoom limits, locks the
 * map UI, then runs any deferred setPosition and notifies the load listener. setFrom should be
 * called before the view is created, because onViewCreated, setPosition and onClick all read
 * fromType.
 */
package moji.com.mjweatherservicebase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dradenix.base.CustomMapView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import java.util.Locale;

public class ScenesLocationMapFragment extends Fragment implements View.OnClickListener {

    /**
     * Values for fromType: they pick the analytics event sent on a navigation click, and FROM_JP
     * also hides the button and lowers the default zoom.
     */
    public final static int FROM_LEAF = 2;
    public final static int FROM_JP = 3;
    public static final int FROM_SKI_DETAILS = 4;
    public static final int FROM_RFLOWERS_DETAILS = 5;
    private MapView mapView;
    private View maskView;
    private AMap map;
    /**
     * Holds a setPosition call made while map was null; onMapLoaded runs it.
     */
    @Nullable
    private Runnable pendingAction;
    private int retryCount = 0;
    private boolean mapError = false;
    private int fromType;
    private View navigationButton;
    private MapViewLoadListener loadListener;

    /**
     * Index 0 puts the map under the layout's other children, so the mask and button draw on top;
     * onCreate must receive the saved state before the map is used.
     */
    private void createMapView(ViewGroup rootView, Bundle savedInstanceState) {
        mapView = new CustomMapView(rootView.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(mapView, 0, params);
        mapView.onCreate(savedInstanceState);
    }

    /**
     * setAllGesturesEnabled(false) turns off every gesture, so the map works as a still picture
     * that the user cannot pan or zoom.
     */
    private void setMapUI(UiSettings uiSettings) {
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
    }

    public View getButton() {
        return navigationButton;
    }

    public View getMapView() {
        return mapView;
    }


    /**
     * 对地图进行截屏
     *
     * @param callback map为空时也会回调onMapScreenShot(null)
     */
    public void getScreenShot(final AMap.OnMapScreenShotListener callback) {
        // The wrapper passes both screenshot overloads on to the caller and skips them if callback
        // is null.
        if (map != null) {
            map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {

                    if (callback != null) {
                        callback.onMapScreenShot(bitmap);
                    }
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int status) {
                    if (callback != null) {
                        callback.onMapScreenShot(bitmap, status);
                    }

                }
            });
        } else {
            // With no map, both overloads are still called, with a null bitmap and status 0, so
            // the caller always gets an answer.
            if (callback != null) {
                callback.onMapScreenShot(null);
                callback.onMapScreenShot(null, 0);
            }
        }

    }

    public void initMap() {
        // Returns without a map view, leaving map null, so later setPosition calls are deferred.
        if (mapView == null) {
            return;
        }
        map = mapView.getMap();
        map.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The mask covers the map until its tiles are ready; the zoom range is then held
                // between 1.7 and 16.
                maskView.setVisibility(View.GONE);
                map.setMinZoomLevel(1.7f);
                map.setMaxZoomLevel(16);
                setMapUI(map.getUiSettings());
                // Runs after the UI setup, so a deferred setPosition places its marker on a fully
                // set-up map.
                if (pendingAction != null) {
                    pendingAction.run();
                }
                if (loadListener != null) {
                    loadListener.onMapLoaded();
                }
            }
        });
    }

    public boolean isMapError() {
        return mapError;
    }

    @Override
    public void onClick(View v) {
        // Only acts when setPosition has tagged the button with a resolvable Intent; FROM_JP and
        // unknown types send no event but still start the activity.
        Object tag = v.getTag();
        if (tag instanceof Intent) {
            if (fromType == FROM_LEAF) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_DETAILS_MAP_GPS_BUTTON_CLICK);
            } else if (fromType == FROM_SKI_DETAILS) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGDETAILS_MAPGPS_CK);
            } else if (fromType == FROM_RFLOWERS_DETAILS) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSDETAILS_MAPGPS_CK);
            }
            startActivity((Intent) tag);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.sakura_map_layout, container, false);
        maskView = rootView.findViewById(R.id.map_view_mask);
        // The mask is shown before the map view exists, so the user never sees an empty map.
        maskView.setVisibility(View.VISIBLE);
        createMapView(rootView, savedInstanceState);
        initMap();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // With both fields cleared, lifecycle forwarding is skipped and later setPosition calls
        // are deferred instead of using a destroyed map.
        mapView = null;
        map = null;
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navigationButton = view.findViewById(R.id.sakura_map_navigation);
        // FROM_JP leaves the button without a click listener; any other value, including the
        // default 0, wires it to onClick.
        if (fromType == FROM_JP) {
            navigationButton.setVisibility(View.INVISIBLE);
        } else {
            navigationButton.setOnClickListener(this);
        }
    }

    public void setFrom(int from) {
        fromType = from;
    }

    public void setMapViewLoadListener(MapViewLoadListener listener) {
        loadListener = listener;
    }

    public void setPosition(final double latitude, final double longitude, final String markerText) {
        // Default zoom is 9 for FROM_JP and 10 for every other source.
        setPosition(latitude, longitude, markerText, fromType == FROM_JP ? 9 : 10);
    }
    public void setPosition(final double latitude, final double longitude, final String markerText , final double mapZoom) {
        // Requires an attached activity, because its package manager is needed below to resolve
        // the intent.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Each call while the map is null replaces the earlier pending action, so only the last
        // position is applied.
        if (map == null) {
            // 地图尚未加载完成，加载后再设置位置
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    setPosition(latitude, longitude, markerText, mapZoom);
                }
            };
            MJLogger.w("DetailMapFragment", "setPosition mMap null retry time:" + retryCount);
            return;
        }
        retryCount = 0;

        // Every call adds a new marker and keeps older ones; the camera jumps to the point without
        // animation.
        MarkerOptions options = new MarkerOptions();
        LatLng point = new LatLng(latitude, longitude);
        options.position(point);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.spot_position));
        map.addMarker(options);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, (float) mapZoom));

        // Locale.US keeps a decimal point for the numbers; for example 39.9, 116.4 and "A B" give
        // geo:39.900000,116.400000?q=39.900000,116.400000(A%20B).
        Uri gmmIntentUri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)",
                latitude, longitude, latitude, longitude, Uri.encode(markerText)));

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // The button is shown and tagged only if some installed app can handle the geo URI and the
        // source is not FROM_JP.
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null && fromType != FROM_JP) {
            navigationButton.setVisibility(View.VISIBLE);
            navigationButton.setTag(mapIntent);
        } else {
            navigationButton.setVisibility(View.INVISIBLE);
        }

    }

    public void hide() {

    }

    /**
     * Called from onMapLoaded after the mask is hidden and any pending position has been applied.
     */
    public interface MapViewLoadListener {
        void onMapLoaded();
    }

}
