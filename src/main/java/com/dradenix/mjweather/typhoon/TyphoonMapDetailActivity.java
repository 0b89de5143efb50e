/*
 * Shows a typhoon's track on an AMap map. Once the map has loaded, it draws fixed reference lines
 * and hands the launch intent to the presenter. The success callback stores the observed points,
 * forecasts and wind circles, and moves the camera to cover them when any exist. A background
 * thread then posts one handler message per valid observed point, about 200 ms apart. The
 * main-thread handler draws each point with a marker, a moving centre icon and a joining segment.
 * After the last point, repeated -1 messages call drawTrack with a falling opacity held in the
 * static field time, which fades the wind-circle overlay and then draws the dotted forecast path.
 */
package com.dradenix.mjweather.typhoon;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradenix.base.MJActivity;
import com.dradenix.http.show.TyphoonForecast;
import com.dradenix.http.show.TyphoonMapDetail;
import com.dradenix.http.show.TyphoonMapInfo;
import com.dradenix.http.show.WindCircle;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.typhoon.presenter.TyphoonDataPresenter;
import com.dradenix.mjweather.typhoon.presenter.TyphoonMapPresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 台风路径地图详情
 */

@Router(path = "typhoon/typhoonMap")
public class TyphoonMapDetailActivity extends MJActivity implements TyphoonMapPresenter.TyphoonMapCallBack, AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {
    private static final String TAG = "TyphoonMapDetailActivity";
    /**
     * Vertices of the solid grey reference polyline drawn in addReferenceLines, in drawing order,
     * as (latitude, longitude).
     */
    public static final LatLng FIRST_24 = new LatLng(0.0, 105.0);
    public static final LatLng SECOND_24 = new LatLng(4.5, 113.0);
    public static final LatLng THIRD_24 = new LatLng(11.0, 119.0);
    public static final LatLng FOUR_24 = new LatLng(18.0, 119.0);
    public static final LatLng FIFTH_24 = new LatLng(22.0, 127.0);
    public static final LatLng SIXTH_24 = new LatLng(34.0, 127.0);
    /**
     * Vertices of the dotted grey reference polyline; FIRST_48 has the same position as FIRST_24,
     * so both lines start at one point.
     */
    public static final LatLng FIRST_48 = new LatLng(0.0, 105.0);
    public static final LatLng SECOND_48 = new LatLng(0.0, 120.0);
    public static final LatLng THIRD_48 = new LatLng(15.0, 132.0);
    public static final LatLng FOURTH_48 = new LatLng(34.0, 132.0);
    /**
     * Id that the retry button uses to re-request map data; loadIntentInfo fills it from its
     * entryTime argument.
     */
    private String typhoonId;
    /**
     * Marker whose info window is open, so that a tap on empty map can close it; set for the
     * newest observed point and on marker clicks.
     */
    private Marker infoMarker;
    /**
     * Observed track points, drawn one at a time by drawPoint and joined in list order; null until
     * data loads.
     */
    private List<TyphoonMapDetail> pointInfoList;
    /**
     * Forecast positions, joined by dotted lines in list order starting from the current typhoon
     * position.
     */
    private List<TyphoonForecast> forecastList;
    /**
     * Wind circles from the map data; only the first is placed on the map, and a null or empty
     * list makes drawTrack skip the fade.
     */
    private List<WindCircle> windCircleList;
    /**
     * Wind-circle image built by the presenter; a null value also sends drawTrack straight to
     * drawing the forecast.
     */
    private Bitmap windCircleBitmap;
    /**
     * Every observed and forecast marker added so far, in the order they were added.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Opacity passed to drawTrack on each fade step; it starts at 1 (overlay opaque) and drops by
     * 0.1 per step. Being static, it is shared by every instance and by the static handler, and
     * initEvent resets it only when the map is first fetched.
     */
    public static float time = 1.0f;
    private MapView mapView;
    private MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;
    private AMap aMap;
    /**
     * Given this activity as its TyphoonMapCallBack; also builds the wind-circle bitmap and the
     * bounds used to place it.
     */
    private TyphoonMapPresenter mapPresenter;
    private TyphoonMapInfo mapInfo;
    /**
     * Turns levels, times, pressures and speeds into the colours and display strings used by
     * markers and lines.
     */
    private TyphoonDataPresenter dataPresenter;
    /**
     * TyphoonDrawHandler created in initEvent on the main thread; every drawing step runs through
     * its messages.
     */
    private Handler handler;

    /**
     * Adds a forecast marker whose snippet holds four "="-joined fields: time, level name,
     * pressure, then wind. render relies on this order when it sees four fields. The icon is the
     * mark layout tinted with the level colour and rendered to a bitmap.
     */
    private void addForecastMarker(LatLng point, TyphoonForecast forecaseBean) {
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(point.latitude, point.longitude));
        markerOptions.title("forecast").snippet(dataPresenter.getTyphoonTime(forecaseBean.time_stamp)
                + "=" + dataPresenter.getTyphoonName(forecaseBean.level)
                + "=" + dataPresenter.getCenterPressureDes(forecaseBean.center_pressure) + "=" + dataPresenter.getCenterWindDes(forecaseBean.speed));
        View markView = LayoutInflater.from(this).inflate(R.layout.layout_map_mark, null, false);
        RoundCornerImageView color = markView.findViewById(R.id.color);
        color.setBackgroundColor(dataPresenter.getTyphoonColor(forecaseBean.level));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(markView)));
        Marker mMarker = aMap.addMarker(markerOptions);
        markers.add(mMarker);
    }

    /**
     * Adds an observed-point marker with a five-field snippet (time, level name, wind, pressure,
     * speed) and the same tinted icon as forecast markers. For the newest point (isLast), the info
     * window opens at once and the marker is kept in infoMarker so a map tap can close it.
     */
    private void addDetailMarker(LatLng point, boolean isLast, TyphoonMapDetail mTyphoonPointInfoBean) {
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(point.latitude, point.longitude));
        markerOptions.title("typhoon").snippet(dataPresenter.getTyphoonTime(mTyphoonPointInfoBean.time)
                + "=" + dataPresenter.getTyphoonName(mTyphoonPointInfoBean.level)
                + "=" + dataPresenter.getCenterWindDes(mTyphoonPointInfoBean.center_wind_power)
                + "=" + dataPresenter.getCenterPressureDes(mTyphoonPointInfoBean.center_pressure)
                + "=" + dataPresenter.gettWindSpeed(mTyphoonPointInfoBean.speed));
        View markView = LayoutInflater.from(this).inflate(R.layout.layout_map_mark, null, false);
        RoundCornerImageView color = markView.findViewById(R.id.color);
        color.setBackgroundColor(dataPresenter.getTyphoonColor(mTyphoonPointInfoBean.level));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(markView)));
        Marker mMarker = aMap.addMarker(markerOptions);
        markers.add(mMarker);
        if (isLast) {
            mMarker.showInfoWindow();
            infoMarker = mMarker;
        }

    }

    /**
     * Scratch options shared by both marker methods; each call replaces it with a new instance
     * before use.
     */
    private MarkerOptions markerOptions;

    /**
     * 画风圈扇形的地图图层及预报路径
     *
     * @param alpha 风圈图层的不透明度
     */
    private void drawTrack(float alpha) {
        if (aMap == null) {
            return;
        }
        // Without a wind-circle image or list there is nothing to fade, so the centre icon is
        // removed and the forecast path is drawn in one pass. The handler sends no further -1
        // message in this case, so this branch runs once.
        if (windCircleBitmap == null || windCircleList == null || windCircleList.isEmpty()) {
            removeCenterOverlay();
            // mapInfo is read without a check because drawTrack is reached only after
            // loadTyphoonMapSuccess stored it. Each forecast is joined to the previous point,
            // starting at the current position. With forecasts F1 and F2 that gives dotted
            // segments current→F1 and F1→F2, each in the colour of its end point's level.
            LatLng typhoonPoint = new LatLng(mapInfo.typhoon_latitude, mapInfo.typhoon_longitude);
            if (null != forecastList && !forecastList.isEmpty()) {
                for (int i = 0; i < forecastList.size(); i++) {
                    TyphoonForecast forecaseBean = forecastList.get(i);
                    int typhoonColor = dataPresenter.getTyphoonColor(forecaseBean.level);
                    if (aMap != null) {
                        LatLng c = new LatLng(forecaseBean.latitude,
                                forecaseBean.longitude);
                        addForecastMarker(c, forecaseBean);
                        List<LatLng> latlngList = new ArrayList<>();
                        latlngList.add(typhoonPoint);
                        latlngList.add(c);
                        PolylineOptions options = new PolylineOptions().color(typhoonColor).width(2).setDottedLine(true);
                        options.setPoints(latlngList);
                        aMap.addPolyline(options);
                        typhoonPoint = c;
                    }
                }
            }
            return;
        }
        // typhoonPoint stays null when mapInfo is missing, and the null check below then keeps the
        // wind-circle overlay from being placed.
        LatLng typhoonPoint = null;
        if (mapInfo != null) {
            typhoonPoint = new LatLng(mapInfo.typhoon_latitude, mapInfo.typhoon_longitude);
        }
        // Previous observed point in the joining loop below; null until the first non-null point.
        LatLng forecastPoint = null;

        if (windCircleList != null && !windCircleList.isEmpty() && aMap != null) {
            // The overlay is created once from the first wind circle; after that only its
            // transparency changes. Transparency is 1 - alpha, so alpha 1.0 shows it opaque and
            // alpha 0.2 makes it 80% transparent.
            if (windCircleOverlay != null) {
                windCircleOverlay.setTransparency(1 - alpha);
            } else {
                MJLogger.i(TAG, "add new windCircle layer");
                WindCircle circle = windCircleList.get(0);
                // The presenter derives the bounds from the circle and the current position; the
                // circle supplies the anchor.
                LatLngBounds latLngBounds = mapPresenter.getBitmapBounds(circle, typhoonPoint);
                if (null != circle && null != typhoonPoint) {
                    windCircleOverlay = aMap.addGroundOverlay(new GroundOverlayOptions()
                            .positionFromBounds(latLngBounds)
                            .anchor(circle.getCenterX(), circle.getCenterY())
                            .transparency(1 - alpha)
                            .image(BitmapDescriptorFactory.fromBitmap(windCircleBitmap)));
                }
            }
        }
        // Near the end of the fade (alpha 0.1 or less), the centre icon is removed and the dotted
        // forecast path and markers are drawn, as in the branch without wind circles.
        if (alpha <= 0.1) {
            removeCenterOverlay();
            if (null != forecastList && !forecastList.isEmpty()) {
                for (int i = 0; i < forecastList.size(); i++) {
                    TyphoonForecast forecaseBean = forecastList.get(i);
                    int typhoonColor = dataPresenter.getTyphoonColor(forecaseBean.level);
                    if (aMap != null) {
                        LatLng c = new LatLng(forecaseBean.latitude,
                                forecaseBean.longitude);
                        addForecastMarker(c, forecaseBean);
                        List<LatLng> latlngList = new ArrayList<>();
                        latlngList.add(typhoonPoint);
                        latlngList.add(c);
                        PolylineOptions polylineFactory = new PolylineOptions().color(typhoonColor).width(2).setDottedLine(true);
                        polylineFactory.setPoints(latlngList);
                        aMap.addPolyline(polylineFactory);
                        typhoonPoint = c;

                    }
                }
            }
        }
        // On every call in this branch, solid segments are drawn between consecutive observed
        // points; a point equal to the previous one adds no segment.
        if (pointInfoList != null && !pointInfoList.isEmpty()) {
            for (int i = 0; i < pointInfoList.size(); i++) {
                if (aMap != null) {
                    TyphoonMapDetail pointInfoBean = pointInfoList.get(i);
                    if (null != pointInfoBean) {
                        LatLng c = new LatLng(pointInfoBean.latitude,
                                pointInfoBean.longitude);
                        int typhoonColor = dataPresenter.getTyphoonColor(pointInfoBean.level);
                        if (forecastPoint != null && !forecastPoint.equals(c)) {
                            aMap.addPolyline(new PolylineOptions().add(forecastPoint, c).color(typhoonColor).width(2));
                        }
                        forecastPoint = c;
                    }
                }
            }
        }
    }

    /**
     * Draws two fixed grey reference lines, a solid one through the *_24 points and a dotted one
     * through the *_48 points, plus a label marker for each built from its layout. Called from
     * onMapLoaded before any typhoon data is drawn.
     */
    private void addReferenceLines() {
        int referenceColor = 0xff999999;
        //24小时线
        aMap.addPolyline(new PolylineOptions().add(FIRST_24, SECOND_24, THIRD_24, FOUR_24, FIFTH_24, SIXTH_24).color(referenceColor).width(1));
        List<LatLng> mFOURPoints = new ArrayList<>();
        mFOURPoints.add(FIRST_48);
        mFOURPoints.add(SECOND_48);
        mFOURPoints.add(THIRD_48);
        mFOURPoints.add(FOURTH_48);
        PolylineOptions optionss = new PolylineOptions();
        optionss.color(referenceColor);
        optionss.width(1);
        optionss.setDottedLine(true);
        optionss.setPoints(mFOURPoints);
        aMap.addPolyline(optionss);
        // Label positions are fixed coordinates placed near each line, not derived from the line
        // vertices.
        View draw24 = LayoutInflater.from(this).inflate(R.layout.layout_24_line, null, false);
        MarkerOptions markerOption2 = new MarkerOptions().position(new LatLng(28, 126))
                .icon(BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(draw24)));
        aMap.addMarker(markerOption2);
        View draw48 = LayoutInflater.from(this).inflate(R.layout.layout_48_line, null, false);
        MarkerOptions markerOption3 = new MarkerOptions().position(new LatLng(25, 131))
                .icon(BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(draw48)));
        aMap.addMarker(markerOption3);
    }

    /**
     * Typhoon icon at the latest drawn position; replaced on each drawPoint and removed when the
     * forecast is drawn.
     */
    private GroundOverlay centerOverlay;

    /**
     * Previous drawn observed point, kept across drawPoint calls so each new point can be joined
     * to it.
     */
    LatLng lastLatLng = null;

    /**
     * Draws observed point i on the main thread: it moves the centre icon, adds the point's marker
     * and joins it to the previous point. A point with invalid coordinates draws nothing and
     * leaves lastLatLng unchanged, so the next valid point joins to the last valid one.
     */
    private void drawPoint(int i) {
        if (aMap != null) {
            TyphoonMapDetail pointInfoBean = pointInfoList.get(i);
            if (null != pointInfoBean) {
                LatLng c = new LatLng(pointInfoBean.latitude,
                        pointInfoBean.longitude);
                if (LocationUtil.isLatLanValid(c.latitude, c.longitude)) {
                    int typhoonColor = dataPresenter.getTyphoonColor(pointInfoBean.level);
                    addCenterOverlay(aMap, c);
                    addDetailMarker(c, i == pointInfoList.size() - 1, pointInfoBean);
                    // The last point starts the fade sequence 500 ms later by posting the -1
                    // message that TyphoonDrawHandler handles.
                    if (i == (pointInfoList.size() - 1)) {
                        handler.sendEmptyMessageDelayed(-1, 500);
                    }
                    // Repeated positions add no zero-length segment; each segment takes the colour
                    // of the new point's level.
                    if (lastLatLng != null && !lastLatLng.equals(c)) {
                        PolylineOptions opt = new PolylineOptions().add(lastLatLng,
                                c).color(typhoonColor).width(1);
                        aMap.addPolyline(opt);
                    }
                    lastLatLng = c;

                }
            }
        }
    }

    /**
     * Leaves the existing title in place when the data carries no name.
     */
    private void showTyphoonName(TyphoonMapInfo typhoonMapInfo) {
        if (null != typhoonMapInfo) {
            String typhoonName = typhoonMapInfo.typhoon_name;
            if (!TextUtils.isEmpty(typhoonName)) {
                titleBar.setTitleText(typhoonName);
            }
        }
    }


    /**
     * Wind-circle ground overlay; null until the first fade step with wind-circle data creates it,
     * then reused so later steps only change its transparency.
     */
    private GroundOverlay windCircleOverlay;


    /**
     * Replaces the centre icon with one stretched over a square 0.3 degrees to each side of c. For
     * c = (20, 130), the bounds run from (19.7, 129.7) to (20.3, 130.3).
     */
    private void addCenterOverlay(AMap aMap, LatLng c) {
        removeCenterOverlay();
        LatLngBounds bounds = LatLngBounds.builder()
                .include(new LatLng(c.latitude - 0.3, c.longitude - 0.3))
                .include(new LatLng(c.latitude - 0.3, c.longitude + 0.3))
                .include(new LatLng(c.latitude + 0.3, c.longitude + 0.3))
                .include(new LatLng(c.latitude + 0.3, c.longitude - 0.3)).build();
        GroundOverlayOptions markerOptions = new GroundOverlayOptions().positionFromBounds(bounds).anchor(0.5f, 0.5f)
                .zIndex(2)
                .image(BitmapDescriptorFactory.fromResource(R.drawable.typhoon_icon));
        centerOverlay = aMap.addGroundOverlay(markerOptions);
    }

    /**
     * Removes the current centre icon if one was added; the field still refers to the removed
     * overlay afterwards.
     */
    private void removeCenterOverlay() {
        if (aMap != null) {
            if (centerOverlay != null) {
                centerOverlay.remove();
            }
        }
    }

    /**
     * Runs drawing steps on the thread whose looper it was created on, which is the main thread
     * via onCreate. Message what = i draws observed point i, and what = -1 runs one fade step of
     * drawTrack. As a static class holding a SoftReference, it keeps no strong reference to the
     * activity, and it checks that the activity is still alive before drawing.
     */
    public static class TyphoonDrawHandler extends Handler {
        private SoftReference<TyphoonMapDetailActivity> activityRef;

        TyphoonDrawHandler(TyphoonMapDetailActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TyphoonMapDetailActivity mTyphoonMapActivity = activityRef.get();
            int i = msg.what;
            if (-1 == i) {
                // Fade steps continue while time is non-negative. Each step draws at the current
                // value, lowers it by 0.1 and, only when wind-circle data exists, schedules the
                // next step 200 ms later. Roughly ten steps take the overlay from opaque to fully
                // transparent.
                if (time >= 0.0f) {
                    if (mTyphoonMapActivity == null || mTyphoonMapActivity.isFinishing() || mTyphoonMapActivity.isDestroyed()) {
                        return;
                    }
                    mTyphoonMapActivity.drawTrack(time);
                    time -= 0.1;
                    if (null != mTyphoonMapActivity.windCircleList && null != mTyphoonMapActivity.windCircleBitmap
                            && !mTyphoonMapActivity.windCircleList.isEmpty()) {
                        sendEmptyMessageDelayed(-1, 200);
                    }
                }
            } else {
                // Point messages come from the background thread in loadTyphoonMapSuccess and can
                // arrive after the activity has closed, hence this check.
                if (mTyphoonMapActivity == null || mTyphoonMapActivity.isFinishing() || mTyphoonMapActivity.isDestroyed()) {
                    return;
                }
                mTyphoonMapActivity.drawPoint(i);
            }
        }
    }

    /**
     * Moves the camera so that all non-null observed and forecast points fit, with 20 dp padding.
     * It is called after the map loads and again when data arrives; whichever call finds points
     * moves the camera.
     */
    private void fitBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;
        if (null != pointInfoList && !pointInfoList.isEmpty()) {
            for (TyphoonMapDetail pointInfoBean : pointInfoList) {
                if (pointInfoBean != null) {
                    builder.include(new LatLng(pointInfoBean.latitude, pointInfoBean.longitude));
                    hasPoint = true;
                }
            }
        }
        if (null != forecastList && !forecastList.isEmpty()) {
            for (TyphoonForecast forecaseBean : forecastList) {
                if (forecaseBean != null) {
                    builder.include(new LatLng(forecaseBean.latitude, forecaseBean.longitude));
                    hasPoint = true;
                }
            }
        }
        // If neither list adds a point, the camera is left as it is.
        if (!hasPoint) {
            return;
        }
        LatLngBounds bounds = builder.build();
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, DeviceTool.dp2px(20f));
        aMap.moveCamera(cu);
    }

    /**
     * Creates the draw handler. On first use it also fetches the map, resets the static fade value
     * and waits for map loading before anything is drawn. Retry shows the loading view and
     * re-requests data with the stored typhoonId.
     */
    private void initEvent() {
        handler = new TyphoonDrawHandler(this);
        if (aMap == null) {
            time = 1.0f;
            aMap = mapView.getMap();
            aMap.addOnMapLoadedListener(this);
        }
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView(TyphoonMapDetailActivity.this.getString(R.string.loading));
                mapPresenter.getTyphoonMapInfo(typhoonId);
            }
        });
    }

    /**
     * Looks up the views; mapView may be null, and onCreate checks for that before using it.
     */
    private void initView() {
        statusLayout = findViewById(R.id.mj_typhoon_map);
        titleBar = findViewById(R.id.typhoon_map_title);
        mapView = findViewById(R.id.map_view);
    }

    /**
     * Supplies the whole info window for any marker, filled from the marker's snippet by render.
     */
    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * Fills an info window from the marker's "="-joined snippet; the title is not read. Five
     * fields come from observed points and fill time, name, wind, pressure and speed in order.
     * Four fields come from forecasts, which are ordered time, name, pressure, wind, so indexes 2
     * and 3 swap and the speed row is hidden. Any other count, or a snippet without "=", leaves
     * the layout as inflated.
     */
    public void render(Marker marker, View view) {
        String title = marker.getSnippet();
        if (!TextUtils.isEmpty(title) && title.contains("=")) {
            String[] split = title.split("=");
            TextView name = view.findViewById(R.id.name);
            TextView typhoonWind = view.findViewById(R.id.wind);
            TextView typhoonPressure = view.findViewById(R.id.pressure);
            TextView typhoonSpeed = view.findViewById(R.id.speed);
            TextView mTime = view.findViewById(R.id.tv_time);
            TextView mSpeedTitle = view.findViewById(R.id.tv_speed);
            if (null != split) {
                if (split.length == 5) {
                    mTime.setText(split[0]);
                    name.setText(" " + split[1]);
                    typhoonWind.setText(" " + split[2]);
                    typhoonPressure.setText(" " + split[3]);
                    typhoonSpeed.setText(" " + split[4]);
                } else if (split.length == 4) {
                    mTime.setText(split[0]);
                    name.setText(" " + split[1]);
                    typhoonWind.setText(" " + split[3]);
                    typhoonPressure.setText(" " + split[2]);
                    mSpeedTitle.setVisibility(View.GONE);
                    typhoonSpeed.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * getInfoWindow returns a complete view for every marker, so no content view is supplied here.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Callback carrying the launch ids. An empty entryTime requests nothing and leaves the loading
     * view hidden. The value is kept as typhoonId so that retry requests the same data.
     */
    @Override
    public void loadIntentInfo(String typhoonId, String entryTime) {
        if (!TextUtils.isEmpty(entryTime)) {
            this.typhoonId = entryTime;
            statusLayout.showLoadingView();
            mapPresenter.getTyphoonMapInfo(entryTime);
        }
    }

    /**
     * Shows the error state in the status layout, whose retry listener is set in initEvent.
     */
    @Override
    public void loadTyphoonMapFailed() {
        statusLayout.showErrorView();
    }

    /**
     * Stores the loaded data, builds the wind-circle bitmap, sets the title and fits the camera,
     * then starts the animated drawing. A background thread posts one message per valid observed
     * point, sleeping 200 ms before each, so points appear about 0.2 s apart. A null point list
     * draws nothing, and the fade sequence then never starts.
     */
    @Override
    public void loadTyphoonMapSuccess(TyphoonMapInfo mTyphoonMapInfo) {
        EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_MAP_SHOW);//展示一次
        statusLayout.hideStatusView();
        mapInfo = mTyphoonMapInfo;
        forecastList = mTyphoonMapInfo.typhoon_forecase_list;
        pointInfoList = mTyphoonMapInfo.typhoon_point_info_list;
        windCircleList = mTyphoonMapInfo.wind_circle_list;
        // drawTrack treats a null bitmap the same as an empty wind-circle list.
        windCircleBitmap = mapPresenter.getCanvasBit(windCircleList);
        showTyphoonName(mTyphoonMapInfo);
        fitBounds();
        if (pointInfoList != null) {
            MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
                @Override
                public void run() {
                    for (int i = 0; i < pointInfoList.size(); i++) {
                        TyphoonMapDetail pointInfoBean = pointInfoList.get(i);
                        // Invalid coordinates are skipped here, so no message or delay is spent on
                        // them; the message's what carries the list index.
                        if (pointInfoBean != null && LocationUtil.isLatLanValid(pointInfoBean.latitude, pointInfoBean.longitude)) {
                            try {
                                // If this sleep is interrupted, the trace is printed, that point's
                                // message is not sent, and the loop moves on.
                                Thread.sleep(200);
                                handler.sendEmptyMessage(i);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, ThreadType.NORMAL_THREAD);
        }
    }

    /**
     * Shows the no-network state in the status layout.
     */
    @Override
    public void netWorkError() {
        statusLayout.showNoNetworkView();
    }

    /**
     * If the layout fails to inflate, the error is logged, a map-load-error toast is shown and the
     * activity finishes. A null mapView also returns early, leaving the handler and presenters
     * unset. The presenters are created after initEvent; the retry listener reads mapPresenter
     * only when clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            setContentView(R.layout.activity_typhoon_map);
        } catch (Throwable e) {
            MJLogger.e(TAG, e);
            PatchedToast.makeText(TyphoonMapDetailActivity.this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        initView();
        if (mapView == null) {
            return;
        }
        // MapView needs the activity's lifecycle calls forwarded, starting here; onResume,
        // onPause, onSaveInstanceState, onLowMemory and onDestroy forward theirs as well.
        mapView.onCreate(savedInstanceState);
        initEvent();
        mapPresenter = new TyphoonMapPresenter(this);
        dataPresenter = new TyphoonDataPresenter(AppDelegate.getAppContext());
    }

    /**
     * Pending point and fade messages are dropped before teardown; messages the background thread
     * posts later are ignored by the handler's isDestroyed check.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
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

    /**
     * Tapping empty map closes the open info window and forgets its marker.
     */
    @Override
    public void onMapClick(@NonNull LatLng latLng) {
        if (infoMarker != null) {
            infoMarker.hideInfoWindow();
            infoMarker = null;
        }
    }

    /**
     * Runs when the map has loaded. It limits zoom to 1.7–16, disables rotate and tilt gestures
     * and the zoom buttons, draws the reference lines, and registers the info window adapter and
     * click listeners.
     */
    @Override
    public void onMapLoaded() {
        aMap.setMinZoomLevel(1.7f);
        aMap.setMaxZoomLevel(16f);
        // The launch intent is handed to the presenter only once the map exists.
        mapPresenter.getIntentInfo(getIntent());
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        addReferenceLines();
        aMap.setInfoWindowAdapter(this);
        aMap.addOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        // If data has already arrived, this frames it; otherwise fitBounds returns early and
        // loadTyphoonMapSuccess frames the data later.
        fitBounds();
    }

    /**
     * Opens the tapped marker's info window and records the marker for onMapClick; returning true
     * marks the click as handled here.
     */
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_MAP_DETAIL);//详情数据
        infoMarker = marker;
        marker.showInfoWindow();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * onStart and onStop only call through; the MapView is driven from the other lifecycle
     * methods.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
