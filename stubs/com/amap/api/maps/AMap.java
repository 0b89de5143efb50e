// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map view needs a native
// renderer that has no build for this host. Plain objects, no rendering: the map keeps its
// camera, markers, overlays, settings and listeners. Once its view is first laid out, the map
// reports that it loaded, as the real map does after its first frame; no gesture, click or
// camera event happens by itself.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Object> overlays = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private final List<OnMapLoadedListener> mapLoadedListeners = new ArrayList<>();
    private final List<OnInfoWindowClickListener> infoWindowClickListeners = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private float minZoomLevel = 3;
    private float maxZoomLevel = 20;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private AMapGestureListener gestureListener;
    private CustomRenderer customRenderer;
    private int renderFps = 60;
    private boolean loaded;

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * The camera listeners added below are not told of this change, unlike the SDK's map, which
     * reports camera changes to its OnCameraChangeListener.
     */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera, view.getWidth(), view.getHeight());
        float zoom = Math.max(minZoomLevel, Math.min(maxZoomLevel, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
    }

    /** Moves at once (nothing is animated here), then tells the callback that the move finished. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, (long) durationMs, callback);
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /** The GL projection and view matrices: identity, as there is no GL view here. */
    public float[] getProjectionMatrix() {
        return identity();
    }

    public float[] getViewMatrix() {
        return identity();
    }

    private static float[] identity() {
        return new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    public float getMinZoomLevel() {
        return minZoomLevel;
    }

    public void setMinZoomLevel(float zoom) {
        minZoomLevel = zoom;
    }

    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoomLevel = zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /**
     * moveToCenter is ignored in this stub; the SDK's map, given true, moves the camera so the
     * added markers are in view.
     */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        for (MarkerOptions option : options) {
            added.add(addMarker(option));
        }
        return added;
    }

    /** The markers on the map that are not removed. */
    public List<Marker> getMapScreenMarkers() {
        // Unlike the SDK, which returns only the markers inside the visible area, this gives every
        // marker added and not removed, wherever the camera is.
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        // The options are not passed on, so the returned polyline holds none of their points,
        // width or colour, unlike the SDK's; the polygon and ground overlay below drop their
        // options the same way.
        Polyline polyline = new Polyline(overlays);
        overlays.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(overlays);
        overlays.add(polygon);
        return polygon;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(overlays);
        overlays.add(overlay);
        return overlay;
    }

    /** Answers with no bitmap (status 0) on the main thread: nothing is rendered to capture. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onMapScreenShot(null);
            listener.onMapScreenShot(null, 0);
        });
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListeners.add(listener);
    }

    /** The view's first layout: the listeners hear on the main thread that the map loaded. */
    void laidOut() {
        if (loaded) {
            return;
        }
        loaded = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnMapLoadedListener listener : new ArrayList<>(mapLoadedListeners)) {
                listener.onMapLoaded();
            }
        });
    }

    void destroyed() {
        mapLoadedListeners.clear();
    }

    public void addOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListeners.add(listener);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListeners.clear();
        infoWindowClickListeners.add(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    public void setCustomRenderer(CustomRenderer renderer) {
        customRenderer = renderer;
    }

    public void setRenderFps(int fps) {
        // The rate is only stored; nothing here renders frames at it.
        renderFps = fps;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
