/*
 * Hosts an AMap radar map inside a RadarMapViewContainerView and relays map events between the
 * map, a MapViewContracts presenter and registered MapEventSubscriber listeners. The fragment
 * creates the presenter in onCreate and builds the container view. Once the map finishes loading,
 * it configures gestures, starts observing radar tiles and asks the presenter for an initial zoom
 * around the user's location. It keeps two markers: a centered dot with an accuracy polygon for
 * the device location, and a bottom-anchored pin for the point last clicked, which is
 * reverse-geocoded through the presenter and reported to subscribers with street and city text.
 * Presenter callbacks such as addTile, initMapZoom, onGeoSuccess and updateServiceView feed
 * results back, and the MapView lifecycle is forwarded from the fragment's own callbacks.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.geo.MJReGeoCodeRoad;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.mjweather.shorttime.entity.ShortMapZoom;
import com.dradenix.mjweather.shorttime.moji.TileData;
import com.dradenix.mjweather.shorttimedetail.PageLoadStatus;
import com.dradenix.mjweather.shorttimedetail.map.MapViewContracts;
import com.dradenix.mjweather.shorttimedetail.map.MapViewViewPresenter;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.mjweather.shorttimedetail.model.MapMode;
import com.dradenix.mjweather.shorttimedetail.weather.MapEventSubscriber;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import moji.com.mjweather.R;

/**
 * Serves as the presenter's view, the map's click listener and the click listener of the
 * my-location button.
 */
public class RadarMapFragment extends MJFragment implements MapViewContracts.IMapView, AMap.OnMapClickListener, View.OnClickListener {
    private MapViewContracts.IMapViewPresenter presenter;
    private Marker myLocMarker;
    /**
     * Accuracy polygon around myLocMarker, redrawn whenever the location marker is updated and the
     * presenter has a position.
     */
    private Polygon myLocCircle;
    private ValueAnimator moveAnimator;
    /**
     * myLatLng is the last dispatched or focused device location and stays null until the first
     * one arrives; animStartLatLng and animTargetLatLng are the endpoints read by the shared
     * animator listener, so restarting the animator picks up new values.
     */
    private LatLng myLatLng, animStartLatLng, animTargetLatLng;
    /**
     * Zoom chosen by initMapZoom; once set it overrides the rain-based default in
     * getWholeCountryZoom.
     */
    private Float cachedZoom;
    /**
     * True only until the first onResume, which dispatches the location and requests service data
     * instead of resuming the container.
     */
    private boolean firstResume;
    private ImageView myLocationButton;
    /**
     * A HashSet, so adding the same subscriber twice registers it once and notification order is
     * not defined.
     */
    private Set<MapEventSubscriber> subscribers = new HashSet<>();
    /**
     * Last point given to updateUserClickedMarker; used to restore the pin and to tag geocode
     * failures.
     */
    @Nullable
    private LatLng userClickedLatLng;
    @Nullable
    private Marker userClickMarker;
    private RadarMapViewContainerView containerView;
    private AMap aMap;
    private CameraPosition cameraPosition;
    private MapView mapView;
    private TextView fpsView;

    private PageLoadStatus loadStatus;
    /**
     * Set by openPush before the view is created; makes the loaded map open the push snow view
     * instead of observing radar tiles.
     */
    private boolean pushOpened;

    private View maskView;

    private static final int innovatingCircleColor = Color.argb(100, 66, 148, 234);
    /**
     * Alpha 20 of 255, used for both fill and stroke of the accuracy polygon, so the circle gets
     * no stronger outline.
     */
    private static final int areaFillColor = Color.argb(20, 66, 148, 234);

    /**
     * Creates the center-anchored location dot on first use or after removal, otherwise shows and
     * moves the existing one; in both branches the accuracy polygon is drawn only when the
     * presenter has a position. Returns early once the fragment has no host so the map is not
     * touched.
     */
    private void updateMyLocation(LatLng curLatlng) {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        if (myLocMarker == null || myLocMarker.isRemoved()) {
            myLocMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(curLatlng.latitude, curLatlng.longitude)).anchor(0.5f, 0.5f)
                    .zIndex(2.f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.feed_my_position_circle)));
            containerView.setMyLocMarker(myLocMarker);
            if (presenter.getMyPosition() != null) {
                drawAccuracyCircle(curLatlng, presenter.getMyPosition().getAccuracy());
            }
        } else {
            if (!myLocMarker.isVisible()) {
                myLocMarker.setVisible(true);
            }
            myLocMarker.setPosition(new LatLng(curLatlng.latitude, curLatlng.longitude));
            // Drop the previous polygon before drawing the new one so only one accuracy circle
            // remains on the map.
            if (myLocCircle != null) {
                myLocCircle.remove();
            }
            if (presenter.getMyPosition() != null) {
                drawAccuracyCircle(curLatlng, presenter.getMyPosition().getAccuracy());
            }
        }
    }

    /**
     * Plays a 300 ms drop of the clicked-point pin: the target is the screen point 50dp above
     * latLng converted back to map coordinates, and the interpolation puts the marker at that
     * raised point when the animated value is 0 and on latLng itself at 1. Needs an existing pin,
     * so the first placement in updateUserClickedMarker is not animated.
     */
    private void animateToPosition(final LatLng latLng) {
        if (latLng == null || aMap == null || userClickMarker == null) {
            return;
        }
        Projection projection = aMap.getProjection();
        Point startPoint = projection.toScreenLocation(latLng);
        // A negative y offset moves the screen point up, so the pin starts above the point and
        // falls onto it.
        startPoint.offset(0, -getResources().getDimensionPixelOffset(R.dimen._50dp));
        animTargetLatLng = projection.fromScreenLocation(startPoint);
        animStartLatLng = latLng;
        // The animator and its listener are built once; the listener reads the fields rather than
        // captured values, so each call only has to update them.
        if (moveAnimator == null) {
            moveAnimator = ObjectAnimator.ofFloat(0f, 1f);
            moveAnimator.setDuration(300);
            moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation != null) {
                        float v = (float) animation.getAnimatedValue();
                        moveUserMarker((double) v * animStartLatLng.latitude + ((double) (1 - v)) * animTargetLatLng.latitude,
                                (double) (1 - v) * animTargetLatLng.longitude + (double) v * animStartLatLng.longitude);
                    }
                }
            });
        }
        // Cancel a drop still in progress so a new click restarts from its own raised point.
        if (moveAnimator.isStarted() || moveAnimator.isRunning()) {
            moveAnimator.cancel();
        }
        moveAnimator.start();
    }

    private boolean isSamePosition(LatLng latlng, double myLatlng, double myLongtitue) {
        return isSameLatLng(latlng, myLatlng, myLongtitue);
    }


    /**
     * False when either the point or the presenter's location is missing; otherwise latitude and
     * longitude are compared separately with LocationUtil.checkDoubleSame.
     */
    private boolean isMyPosition(LatLng userClickedLatLng) {
        if (userClickedLatLng == null) {
            return false;
        }
        MJLocation location = presenter.getMyPosition();
        LatLng myLatlng;
        if (location == null) {
            return false;
        } else {
            myLatlng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        return isSamePosition(userClickedLatLng, myLatlng.latitude, myLatlng.longitude);
    }


    private boolean isSameLatLng(LatLng latlng, double mylat, double myLng) {
        return LocationUtil.checkDoubleSame(latlng.latitude, mylat)
                && LocationUtil.checkDoubleSame(latlng.longitude, myLng);
    }


    /**
     * Records the location as myLatLng and publishes it to every subscriber with the true flag and
     * the location area. Street text under two characters becomes empty, and city plus district
     * under two characters falls back to the location's MJ city name. If the loaded map was still
     * waiting for a first location, the initial zoom request is sent from here.
     */
    private void dispatchLocation(final MJLocation location) {
        myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        String street = location.getStreet(), city = location.getCity() + location.getDistrict();
        if (TextUtils.isEmpty(street) || street.length() < 2) {
            street = "";
        }
        if (TextUtils.isEmpty(city) || city.length() < 2) {
            city = location.getMJCityName();
        }
        for (MapEventSubscriber subscriber : subscribers) {
            subscriber.onMapClickedMarkerPositionChange(myLatLng, street, city, true, MJAreaManager.getLocationArea());
        }
        // Set by the map-loaded callback when no location was known yet; cleared so the zoom
        // request is sent only once.
        if (pendingInitZoom) {
            presenter.requestInitZoom(myLatLng.latitude, myLatLng.longitude);
            pendingInitZoom = false;
        }
    }

    private boolean pendingInitZoom = false;

    /**
     * Approximates the accuracy radius, in meters, as a 45-vertex polygon on a sphere of radius
     * 6371000 m, using the great-circle destination formula for each bearing. For an accuracy of
     * 100 m the angular radius is 100 / 6371000, about 1.57e-5 rad or roughly 0.0009 degrees. The
     * polygon is stored in myLocCircle.
     */
    private void drawAccuracyCircle(final LatLng curLatlng, double accuracy) {
        int plot = (int) Math.floor(45);
        double[] x = new double[plot];
        double[] y = new double[plot];
        double radiusInRad = accuracy / 6371000;
        double latToRad = curLatlng.latitude * Math.PI / 180;
        double lonToRad = curLatlng.longitude * Math.PI / 180;
        for (int i = 0; i < plot; i++) {
            // Integer arithmetic is exact here because 360 divides evenly by 45, giving bearings
            // of 0, 8, 16, up to 352 degrees.
            double degree = i * 360 / plot;
            double radian = degree * Math.PI / 180;
            // Latitude of the point reached at the angular radius along this bearing.
            y[i] = Math.asin(
                    Math.sin(latToRad) * Math.cos(radiusInRad) + Math.cos(latToRad) * Math.sin(radiusInRad) * Math.cos(radian));
            // Longitude offset along the same bearing; atan2 keeps the sign on the bearing's east
            // or west side.
            x[i] = lonToRad + Math.atan2(Math.sin(radian) * Math.sin(radiusInRad) * Math.cos(latToRad), Math.cos(radiusInRad)
                    - Math.sin(latToRad) * Math.sin(y[i]));
        }
        List<LatLng> positions = new ArrayList<>();
        double a, b;
        // Convert radians back to degrees for AMap's LatLng.
        for (int i = 0; i < plot; i++) {
            a = y[i] * 180 / Math.PI;
            b = x[i] * 180 / Math.PI;
            positions.add(new LatLng(a, b));
        }
        myLocCircle = aMap.addPolygon(new PolygonOptions().addAll(positions).fillColor(areaFillColor)
                .strokeColor(areaFillColor));
    }

    /**
     * Hides or shows the clicked-point pin; when showing a pin the map has already removed, it is
     * re-added at userClickedLatLng.
     */
    private void setUserMarkerVisible(boolean show) {
        if (aMap == null) {
            return;
        }
        if (userClickMarker == null) {
            return;
        }
        userClickMarker.setVisible(show);
        if (show && userClickMarker.isRemoved()) {
            updateUserClickedMarker(userClickedLatLng);
        }
    }

    /**
     * Called on every animator frame; coordinates failing LocationUtil.isLatLanValid are skipped
     * rather than applied.
     */
    private void moveUserMarker(final double latitude, final double longitude) {
        if (!LocationUtil.isLatLanValid(latitude, longitude)) {
            return;
        }
        if (aMap == null) {
            return;
        }
        if (userClickMarker != null) {
            userClickMarker.setPosition(new LatLng(latitude, longitude));
        }
    }

    /**
     * Must be called before notifyMapLoadSuccess, which uses the stored status without a null
     * check.
     */
    public void addLoadCallback(PageLoadStatus status) {
        loadStatus = status;
    }

    /**
     * These pass-through helpers return null until onViewCreated has obtained the map.
     */
    public Marker addMarker(MarkerOptions options) {
        return aMap == null ? null : aMap.addMarker(options);
    }

    public Polygon addPoly(PolygonOptions options) {
        return aMap == null ? null : aMap.addPolygon(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return aMap == null ? null : aMap.addPolyline(options);
    }

    public void addSubscriber(MapEventSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    /**
     * Receives radar tiles from the presenter's live data and hands them to the container; a null
     * tile is reported as a SHOWER_MAP_LACK event with value "4" instead. Ignored once the
     * fragment has no host.
     */
    @Override
    public void addTile(TileData mTileData) {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        if (mTileData != null) {
            this.containerView.addTile(mTileData);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_MAP_LACK, "4");
        }
    }

    public void beginShare() {
        if (aMap == null) {
            return;
        }
        UiSettings settings = aMap.getUiSettings();
    }

    /**
     * Handles the my-location button. When a position exists and the map is ready, it recenters
     * with a 200 ms camera animation at the current zoom and moves the pin there; subscribers are
     * told only when the container allows map clicks. The locate-click event and the container
     * pop-up happen even without a position.
     */
    public void clickToMyPosition() {
        MJLocation myPosition = presenter.getMyPosition();
        if (myPosition != null && aMap != null) {
            myLatLng = new LatLng(myPosition.getLatitude(), myPosition.getLongitude());
            if (containerView.isMapEnableClick()) {
                dispatchLocation(myPosition);
                MJLogger.d("RadarMapFragment", "clickToMyPosition");
            }
            // myLatLng is read here. It was just set from the current position.
            cameraPosition = new CameraPosition.Builder().target(myLatLng).zoom(aMap.getCameraPosition().zoom).build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            updateUserClickedMarker(myLatLng);
            MJLogger.d("RadarMapFragment", "clickToMyPosition");
            aMap.animateCamera(cameraUpdate, 200L, null);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_LOCATE_CLICK);
        containerView.showPop();
    }

    public void endShare() {
        if (aMap == null) {
            return;
        }
        UiSettings settings = aMap.getUiSettings();
    }

    /**
     * Forwards AMap's screenshot result to callback. Without a map, a non-null callback still gets
     * both overloads at once, with a null bitmap and state 0, so it is answered either way.
     */
    public void getScreenShot(AMap.OnMapScreenShotListener callback) {
        if (aMap != null) {
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    if (callback != null) {
                        callback.onMapScreenShot(bitmap);
                    }
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int state) {
                    if (callback != null) {
                        callback.onMapScreenShot(bitmap, state);
                    }
                }
            });
        } else if (callback != null) {
            callback.onMapScreenShot(null);
            callback.onMapScreenShot(null, 0);
        }
    }

    public void hideMarker() {
        setUserMarkerVisible(false);
    }

    /**
     * Chooses the starting zoom around myLatLng. With mIsMyLocationRain set the zoom stays 6.5.
     * Otherwise, if there is a nearby rain point, the camera is first fitted to both points, that
     * zoom is scaled by changeZoomLevel and clamped to 3..6.5; without one it is 3. The map is
     * then centered on myLatLng and the value cached for getWholeCountryZoom.
     */
    @Override
    public void initMapZoom(ShortMapZoom shortMapZoom) {
        if (aMap == null || myLatLng == null) {
            return;
        }
        CameraUpdate cameraUpdate;
        float refactorZoom = 6.5f;
        if (!shortMapZoom.mIsMyLocationRain) {
            if (shortMapZoom.mNearByRainPoint != null) {
                LatLngBounds bounds =
                        new LatLngBounds.Builder().include(myLatLng).include(shortMapZoom.mNearByRainPoint).build();
                // 35% of the width or height on each side leaves the middle 30% of the view for
                // the two points.
                int padding35X = (int) (mapView.getWidth() * 0.35);
                int padding35Y = (int) (mapView.getHeight() * 0.35);
                cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, padding35X, padding35Y, padding35X, padding35Y);
                aMap.moveCamera(cameraUpdate);
                CameraPosition cameraPosition = aMap.getCameraPosition();
                float newZoom;
                if (cameraPosition != null) {
                    // A fitted zoom of 15.3 becomes 15.3 / 25.5 * 16 = 9.6, which the clamp below
                    // cuts to 6.5; 7.65 becomes 4.8 and is kept.
                    newZoom = changeZoomLevel(cameraPosition.zoom);
                } else {
                    newZoom = 3.f;
                }
                if (newZoom < 3.f) {
                    refactorZoom = 3.f;
                } else if (newZoom > 6.5f) {
                    refactorZoom = 6.5f;
                } else {
                    refactorZoom = newZoom;
                }
            } else {
                refactorZoom = 3.f;
            }
        }
        // The fitted camera was only used to measure a zoom; the final view is centered on the
        // user's location in every branch.
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLatLng, refactorZoom);
        aMap.moveCamera(cameraUpdate);
        cachedZoom = refactorZoom;

    }

    /**
     * Places both markers at myLatLng and resumes the container; expects myLatLng to have been set
     * by a dispatched location.
     */
    @Override
    public void initMapZoomAndCenter() {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        updateMyLocation(myLatLng);
        updateUserClickedMarker(myLatLng);
        containerView.onResume();
    }

    /**
     * Jumps the camera without animation and moves the pin there. A point other than the user's
     * location is reverse-geocoded, with the result arriving in onGeoSuccess or onGeoFail; the
     * user's own location is published directly.
     */
    public void moveToPosition(LatLng position, double zoom) {
        if (position == null || aMap == null) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(position).zoom((float) zoom).build());
        updateUserClickedMarker(position);
        if (presenter != null) {
            if (!isMyPosition(position)) {
                presenter.getAddressFromLatlng(position);
            } else {
                dispatchLocation(presenter.getMyPosition());
            }
        }
        aMap.moveCamera(cameraUpdate);
    }

    public void notifyMapModeChange(MapMode mode) {
        for (MapEventSubscriber subscriber : subscribers) {
            subscriber.onMapModeChange(mode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_location:
                clickToMyPosition();
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = true;
        presenter = new MapViewViewPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Building the container can throw; the error is logged, a toast shown and the activity
        // finished, and a plain View is returned so onViewCreated skips all map setup.
        View view = null;
        try {
            view = new RadarMapViewContainerView(getContext());
        } catch (Throwable e) {
            MJLogger.e("RadarMapFragment", e);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        if (view == null) {
            view = new View(getContext());
        }
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // AMap's MapView needs its lifecycle calls forwarded; it is ended together with the
        // fragment's view.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /** The point asked about is published with no street or address (the title then shows its coordinates). */
    @Override
    public void onGeoFail() {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        for (MapEventSubscriber subscriber : subscribers) {
            subscriber.onMapClickedMarkerPositionChange(userClickedLatLng, "", "", false, null);
        }
    }

    /**
     * Publishes the clicked point's address to subscribers unless the point is the user's own
     * location, which dispatchLocation reports. City text is city plus district, or the formatted
     * address when both are empty, and street text is the first road name; either becomes empty
     * when shorter than two characters. The position comes from the geocode query, not from
     * userClickedLatLng.
     */
    @Override
    public void onGeoSuccess(MJReGeoCodeResult poi, int rcode) {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        if (isMyPosition(userClickedLatLng)) {
            return;
        }
        MJLogger.d("RadarMapFragment", "onGeoSuccess");
        MJLatLonPoint cur = poi.getQuery().getPoint();
        LatLng position = new LatLng(cur.getLat(), cur.getLng());
        MJReGeoCodeAddress address = poi.getAddress();
        if (address == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(address.getCity())) {
            builder.append(address.getCity());
        }
        if (!TextUtils.isEmpty(address.getDistrict())) {
            builder.append(address.getDistrict());
        }
        if (builder.length() == 0) {
            builder.append(address.getFormatAddress());
        }
        String content = builder.length() < 2 ? "" : builder.toString();
        String other;
        List<MJReGeoCodeRoad> roads = address.getRoads();
        if (roads.isEmpty()) {
            other = "";
        } else {
            other = roads.get(0).getName();
        }
        // With no subscribers nothing is built or sent.
        if (subscribers.size() > 0) {
            if (other.length() < 2) {
                other = "";
            }
            for (MapEventSubscriber subscriber : subscribers) {
                subscriber.onMapClickedMarkerPositionChange(position, other, content, false, null);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (this.mapView != null) {
            this.mapView.onLowMemory();
        }
    }

    /**
     * A tap consumed by the container's own markers stops here; otherwise, when map clicks are
     * allowed, the pin moves to the tap, its address is requested and the click is logged.
     */
    @Override
    public void onMapClick(@NonNull LatLng latLng) {
        // Called before any check, so the container sees every tap, including those it then
        // ignores.
        containerView.onUserInteraction();
        if (!containerView.checkMarkerClick(latLng)) {
            if (!containerView.isMapEnableClick()) {
                return;
            }
            updateUserClickedMarker(latLng);
            presenter.getAddressFromLatlng(latLng);
            containerView.eventMapClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (containerView != null) {
            containerView.onPause();
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * The first resume publishes the known location and requests short-term service data for the
     * current area; later resumes only resume the container. The MapView is resumed every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            MJLocation myPosition = presenter.getMyPosition();
            if (myPosition != null) {
                dispatchLocation(myPosition);
            }
            presenter.requestShortService(MJAreaManager.getCurrentArea());
        } else {
            containerView.onResume();
        }
        if (mapView != null) {
            this.mapView.onResume();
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
     * Wires the container only when onCreateView produced one. The mask stays visible until the
     * map loads; tiles are requested now unless the push flag is set, and everything needing the
     * loaded map is done in the OnMapLoadedListener.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof RadarMapViewContainerView) {
            containerView = (RadarMapViewContainerView) view;
            containerView.setFragment(this);
            maskView = containerView.findViewById(R.id.map_view_mask);
            maskView.setVisibility(View.VISIBLE);
            mapView = containerView.findViewById(R.id.map_view_container);
            if (mapView != null) {
                mapView.onCreate(savedInstanceState);
            }
            // The FPS view is looked up only in developer mode and is otherwise passed to the
            // container as null.
            if (SettingDevelopConsoleFragment.isDevelopMod()) {
                fpsView = containerView.findViewById(R.id.android_fps_viewer);
            }
            myLocationButton = view.findViewById(R.id.iv_my_location);
            myLocationButton.setOnClickListener(this);
            // Without a MapView the button listener is still set but no map setup is done.
            if (mapView == null) {
                return;
            }
            if (!pushOpened) {
                requestTile();
            }
            aMap = mapView.getMap();
            containerView.setRender(aMap);
            aMap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    // From here the map is usable: hide the mask, cap zoom at 16, disable tilt,
                    // rotation and the zoom buttons, then register camera and click listeners.
                    maskView.setVisibility(View.GONE);
                    aMap.getUiSettings().setTiltGesturesEnabled(false);
                    aMap.setMaxZoomLevel(16.f);
                    containerView.setAMap(mapView, aMap, fpsView);
                    UiSettings settings = aMap.getUiSettings();
                    settings.setZoomControlsEnabled(false);
                    settings.setRotateGesturesEnabled(false);
                    settings.setTiltGesturesEnabled(false);
                    aMap.addOnCameraChangeListener(containerView);
                    aMap.addOnMapClickListener(RadarMapFragment.this);
                    // Push mode opens the snow view; otherwise radar tiles are observed for the
                    // view's lifetime and the initial zoom is requested now or, without a location
                    // yet, deferred to dispatchLocation.
                    if (pushOpened) {
                        containerView.openSnowByPush();
                    } else {
                        presenter.getRadarLiveData().observe(getViewLifecycleOwner(), (Observer<TileData>) tileData -> addTile(tileData));
                        if (myLatLng != null) {
                            presenter.requestInitZoom(myLatLng.latitude, myLatLng.longitude);
                        } else {
                            pendingInitZoom = true;
                        }
                    }
                }
            });
        }
    }


    /**
     * Must be called before onViewCreated for the flag to affect the tile request and the
     * map-loaded branch.
     */
    public void openPush() {
        pushOpened = true;
    }

    /**
     * Returns the zoom cached by initMapZoom when present; otherwise the rain constant when the
     * location area's short data has rain == 1, else the plain whole-country constant.
     */
    Float getWholeCountryZoom() {
        if (cachedZoom != null) {
            return cachedZoom;
        }
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
        if (weather != null && weather.mDetail != null && weather.mDetail.mShortData != null && weather.mDetail.mShortData.rain == 1) {
            return RadarMapViewContainerView.MAP_ZOOM_WHOLE_COUNTRY_RAIN;
        }
        return RadarMapViewContainerView.MAP_ZOOM_WHOLE_COUNTRY;
    }

    /**
     * Restores markers that are missing, removed or hidden, using the last known location (none
     * before the first fix) and clicked point.
     */
    public void reAddMarkers() {
        if (myLatLng != null && (myLocMarker == null || myLocMarker.isRemoved() || !myLocMarker.isVisible())) {
            updateMyLocation(myLatLng);
        }
        if (userClickedLatLng != null && (userClickMarker == null || userClickMarker.isRemoved() || !userClickMarker.isVisible())) {
            updateUserClickedMarker(userClickedLatLng);
        }
    }

    public void requestTile() {
        presenter.requestTile();
    }

    public void requestTileByTimer() {

    }

    @Override
    public void setPresenter(MapViewContracts.IMapViewPresenter presenter) {
        this.presenter = presenter;
    }

    public void showMarkers() {
        setUserMarkerVisible(true);
    }

    void notifyMapLoadSuccess() {
        loadStatus.onMapViewLoadSuccess();
    }

    /**
     * Recenters on myLatLng at the given zoom without animation and moves the pin there; does
     * nothing until a location has been dispatched and the map exists. notifyLocation decides
     * whether subscribers are told again.
     */
    public void toMyPosition(final Float zoom, final boolean notifyLocation) {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        if (presenter == null) {
            return;
        }
        MJLocation myPosition = presenter.getMyPosition();
        if (myPosition == null || aMap == null || myLatLng == null) {
            return;
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(myLatLng).zoom(zoom)
                .build());
        updateUserClickedMarker(myLatLng);
        if (notifyLocation) {
            dispatchLocation(myPosition);
        }
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * Applies service data: rain data goes to the container, a non-empty event list goes to
     * subscribers, and a thunderstorm entry makes the container load it. Each part is checked on
     * its own, so a model may trigger any subset.
     */
    @Override
    public void updateServiceView(EventModel model) {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        if (model != null && model.mRain != null) {
            containerView.loadRight(model.mRain);
        }
        if (model != null && model.mEvents != null && model.mEvents.size() > 0) {
            for (MapEventSubscriber subscriber : subscribers) {
                subscriber.onServiceDataLoad(model);
            }
        }
        if (model != null && model.mHasThunderStormEntry) {
            containerView.loadThunder();
        }
    }

    /**
     * Moves the clicked-point pin to latLng and records it. The location button turns blue when
     * the point matches the user's position and reverts otherwise, and a network check may show a
     * toast. A missing or removed pin is created bottom-anchored so its tip sits on the point and
     * is registered with the container; an existing one is shown and dropped into place by
     * animateToPosition.
     */
    public void updateUserClickedMarker(LatLng latLng) {
        if (aMap == null) {
            return;
        }
        // Stricter than the other guards: it also skips while the fragment is being removed or the
        // activity is finishing.
        if (getActivity() == null || !isAdded() || isDetached() || isRemoving() || getActivity().isFinishing()) {
            return;
        }
        userClickedLatLng = latLng;
        if (presenter.getMyPosition() != null) {
            MJLocation location = presenter.getMyPosition();
            if (isSamePosition(latLng, location.getLatitude(), location.getLongitude())) {
                myLocationButton.setImageResource(R.drawable.short_time_map_my_location_blue_selector);
            } else {
                myLocationButton.setImageResource(R.drawable.short_time_map_my_location_selector);
            }
        }
        UIHelper.checkNetOnlineOrNotWithToast();
        if (userClickMarker == null || userClickMarker.isRemoved()) {
            userClickMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(latLng.latitude, latLng.longitude)).anchor(0.5f, 1)
                    .zIndex(2.f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.short_time_map_click_marker)));
            containerView.setUserClickMarker(userClickMarker);
        } else {
            if (!userClickMarker.isVisible()) {
                userClickMarker.setVisible(true);
            }
            animateToPosition(latLng);
        }
    }

    /**
     * Scales linearly from a 0..25.5 range to 0..16; for example 12.75 becomes 8.
     */
    public float changeZoomLevel(float mojiZoomLevel) {
        // 按比例把原始zoomLevel换算为地图的zoomLevel
        int mapMaxZoomLevel = 16;
        float mapMojiMaxZoomLevel = 25.5f;

        float newZoomLevel = (mojiZoomLevel / mapMojiMaxZoomLevel) * mapMaxZoomLevel;

        return newZoomLevel;
    }
}
