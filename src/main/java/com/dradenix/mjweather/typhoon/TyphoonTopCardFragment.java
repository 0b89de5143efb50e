/*
 * Shows one typhoon as a card with a small, non-interactive map, a headline, the alert text, the
 * publish time and the user's current city. The typhoon record, the card's position and the card
 * count arrive in the fragment arguments. onCreateView inflates the layout, finds the views and
 * registers for the map-loaded callback. Once the map has loaded, onMapLoaded draws the fixed 24h
 * and 48h reference lines, fills the text and markers through showTyphoonInfo, and frames the
 * typhoon and the user together. The MapView's lifecycle is forwarded from the fragment's own
 * callbacks. Tapping the map area or the location button opens TyphoonMapDetailActivity.
 */
package com.dradenix.mjweather.typhoon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.show.TyphoonDetailInfo;
import com.dradenix.http.show.WindCircle;
import com.dradenix.mjweather.typhoon.presenter.TyphoonDetailPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TyphoonTopCardFragment extends Fragment implements AMap.OnMapLoadedListener, TyphoonDetailPresenter.TyphoonDetailCallBack {

    /**
     * Built in onCreate with this fragment as its callback; it turns wind-circle data into a
     * bitmap and into map points for drawWindCircle.
     */
    private TyphoonDetailPresenter presenter;

    // 24小时线的折点
    public static final LatLng FIRST_24 = new LatLng(0.0D, 105.0D);
    /**
     * Vertices of the solid grey line drawn by addTrackPolylines, joined in declaration order from
     * FIRST_24 to SIXTH_24.
     */
    public static final LatLng SECOND_24 = new LatLng(4.5D, 113.0D);
    public static final LatLng THIRD_24 = new LatLng(11.0D, 119.0D);
    public static final LatLng FOUR_24 = new LatLng(18.0D, 119.0D);
    public static final LatLng FIFTH_24 = new LatLng(22.0D, 127.0D);
    public static final LatLng SIXTH_24 = new LatLng(34.0D, 127.0D);

    // 48小时虚线的折点
    public static final LatLng FIRST_48 = new LatLng(0.0D, 105.0D);
    /**
     * Vertices of the dotted grey line, joined in the order added to options48.
     */
    public static final LatLng SECOND_48 = new LatLng(0.0D, 120.0D);
    public static final LatLng THIRD_48 = new LatLng(15.0D, 132.0D);
    public static final LatLng FOURTH_48 = new LatLng(34.0D, 132.0D);
    /**
     * Position of this card and the number of cards, read from arguments. With the -1 defaults,
     * size - 1 is -2, so neither test in onCreateView matches and the card keeps its layout
     * margins.
     */
    private int index = -1;
    private int size = -1;
    private TyphoonDetailInfo detailInfo;
    /**
     * The ground overlay currently on the map, kept so a redraw over the same bounds can remove
     * the old image first.
     */
    private GroundOverlay overlay;

    private MapView mapView;
    private AMap aMap;

    private TextView cityNameView;
    private TextView publishTimeView;
    private TextView alertContentView;

    private TextView alertView;
    private View mapViewMask; // 地图的蒙层

    private RelativeLayout mapParentLayout;
    private TextView titleView;
    private ImageView myLocationButton; // 我的位置

    /**
     * Bounds of the last overlay added; compared against new bounds to decide whether the old
     * overlay is replaced or another is added.
     */
    private LatLngBounds lastBounds;

    /**
     * 画台风云图
     */
    private void drawWindCircle(Bitmap canvas, WindCircle windCircle, AMap aMap, LatLng center) {
        // With no bitmap there is nothing to place, so neither the overlay nor lastBounds changes.
        if (canvas == null) {
            return;
        }

        int height = windCircle.getHeight();
        int width = windCircle.getWidth();
        int centerX = windCircle.getCenterX();
        int centerY = windCircle.getCenterY();

        MJLogger.i("TyphoonTopCardFragment", "windCircle centerY:" + centerY + ", centerX:" + centerX + ", height:" + height + ", width:" + width);

        // top
        LatLng top = presenter.getLatlng(centerY, center, 0);
        // bottom
        LatLng bottom = presenter.getLatlng(height - centerY, center, 180);
        // left
        LatLng left = presenter.getLatlng(centerX, center, 270);
        // right
        LatLng right = presenter.getLatlng(width - centerX, center, 90);
        MJLogger.i("TyphoonTopCardFragment", "Center:" + center.latitude + ":" + center.longitude + ",Top:" + top.latitude + ":" + top.longitude + ",Bottom:" + bottom.latitude + ":" + bottom.longitude + ",Left:" + left.latitude + ":" + left.longitude + ",Right:" + right.latitude + ":" + right.longitude);
        // The corners combine one edge's latitude with another's longitude; the builder then takes
        // the box enclosing all four, so the bitmap is stretched over that box.
        LatLng topLeft = new LatLng(top.latitude, left.longitude);
        LatLng topRight = new LatLng(top.latitude, right.longitude);
        LatLng bottomLeft = new LatLng(bottom.latitude, right.longitude);
        LatLng bottomRight = new LatLng(bottom.latitude, left.longitude);
        LatLngBounds build = LatLngBounds.builder().include(topLeft).include(topRight).include(bottomLeft).include(bottomRight).build();

        // For matching bounds with an existing overlay, the old image is removed before the new
        // one is added, so only one overlay covers that area and lastBounds can stay as it is.
        if (boundsEqual(build, lastBounds)) {
            if (overlay != null) {
                overlay.remove();
                overlay = this.aMap.addGroundOverlay(new GroundOverlayOptions()
                        .positionFromBounds(build)
                        .image(BitmapDescriptorFactory.fromBitmap(canvas)));


                return;
            }
        }

        // Otherwise, including matching bounds with no overlay yet, the bounds are remembered and
        // an overlay is added without removing any earlier one.
        lastBounds = build;
        overlay = this.aMap.addGroundOverlay(new GroundOverlayOptions()
                .positionFromBounds(build)
                .image(BitmapDescriptorFactory.fromBitmap(canvas)));

    }

    private void addMarker(AMap aMap, MarkerOptions markerOptions) {
        // Guards calls made before mapView.getMap() has set aMap.
        if (aMap == null) {
            return;
        }
        aMap.addMarker(markerOptions);
    }

    private void showTyphoonInfo(final TyphoonDetailInfo info) {
        if (info == null) {
            return;
        }

        String typhoon_name = info.typhoon_name;
        long update_time = info.update_time;
        String typhoon_desc = info.typhoon_desc;
        String typhoo_oper_desc = info.typhoo_oper_desc;

        // Empty fields leave whatever text the layout already shows.
        if (!TextUtils.isEmpty(typhoon_name)) {
            titleView.setText(typhoon_name);
        }

        if (!TextUtils.isEmpty(typhoon_desc)) {
            alertContentView.setText(typhoon_desc);
        }

        if (!TextUtils.isEmpty(typhoo_oper_desc)) {
            alertView.setText(typhoo_oper_desc);
        }

        SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm", AppDelegate.getAppContext().getResources().getConfiguration().locale);

        // Weather for the current area supplies the time zone used to format the publish time and
        // the city label; without it the formatter keeps the device's default zone.
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (weather != null && weather.mDetail != null) {
            format.setTimeZone(weather.mDetail.getTimeZone());
            String areaName = weather.mDetail.mCityName;
            if (!TextUtils.isEmpty(areaName)) {
                cityNameView.setText(areaName);
                if (weather.isLocation()) {
                    // The location icon is sized to its minimum size because setCompoundDrawables
                    // does not set bounds itself and draws nothing without them.
                    Drawable drawable = getResources().getDrawable(R.drawable.typhoon_location_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                    cityNameView.setCompoundDrawables(drawable, null, null, null);
                    cityNameView.setCompoundDrawablePadding(DeviceTool.dp2px(5));
                }
            }
        }

        // 补齐为13位毫秒时间戳
        if (String.valueOf(update_time).length() < 13) {
            // Runs 13 - length times, multiplying by ten each pass. A 10-digit seconds value such
            // as 1600000000 runs three times and becomes 1600000000000 milliseconds; a 13-digit
            // value is left alone.
            for (int i = 13 - String.valueOf(update_time).length() - 1; i >= 0; i--) {
                update_time = update_time * 10;
            }
        }
        String timeString = format.format(new Date(update_time));
        if (!TextUtils.isEmpty(timeString)) {
            publishTimeView.setText(timeString);
        }


        LatLng typhoon = new LatLng(info.typhoon_latitude, info.typhoon_longitude);
        LatLng user = new LatLng(info.user_latitude, info.user_longitude);

        // The user marker is added in every case; only the typhoon itself is drawn one of two ways
        // below.
        MarkerOptions userOptions = new MarkerOptions().position(user).icon(BitmapDescriptorFactory.fromResource(R.drawable.typhoon_user_location));
        addMarker(aMap, userOptions);

        List<WindCircle> wind_circle_list = info.wind_circle_list;
        // With no wind circles the typhoon shows as an icon; otherwise the bitmap from the
        // presenter is placed using the first circle's size and centre.
        if (wind_circle_list == null || wind_circle_list.isEmpty()) {
            MarkerOptions typhoonOptions = new MarkerOptions().position(typhoon).icon(BitmapDescriptorFactory.fromResource(R.drawable.typhoon_icon));
            addMarker(aMap, typhoonOptions);
        } else {
            drawWindCircle(presenter.getCanvasBit(wind_circle_list), wind_circle_list.get(0), aMap, typhoon);
        }

        // Posted so it runs after layout, when getLineCount is known; an alert of fewer than four
        // lines gets a fixed 180dp map area.
        alertContentView.post(new Runnable() {
            @Override
            public void run() {
                if (alertContentView.getLineCount() < 4) {
                    RelativeLayout.LayoutParams layoutParams;
                    layoutParams = (RelativeLayout.LayoutParams) mapParentLayout.getLayoutParams();
                    layoutParams.height = DeviceTool.dp2px(180);
                    mapParentLayout.setLayoutParams(layoutParams);
                }
            }
        });

        // Both the map area and the location button open the same detail screen for this typhoon.
        mapParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(info.typhoon_num, info.typhoon_name);
            }
        });

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(info.typhoon_num, info.typhoon_name);
            }
        });

    }


    private void addTrackPolylines() {
        // Both lines are grey, 1px wide and passed through addPolyline; only the 48h line is
        // dotted.
        aMap.addPolyline((new PolylineOptions()).add(FIRST_24, SECOND_24, THIRD_24, FOUR_24, FIFTH_24, SIXTH_24).color(0xff999999).width(1));

        List<LatLng> options48 = new ArrayList<>();
        options48.add(FIRST_48);
        options48.add(SECOND_48);
        options48.add(THIRD_48);
        options48.add(FOURTH_48);
        aMap.addPolyline((new PolylineOptions()).addAll(options48).color(0xff999999).width(1).setDottedLine(true));

    }

    /**
     * Bounds count as equal only when both are present and both corners match exactly; any missing
     * value gives false, which makes drawWindCircle add a new overlay.
     */
    private boolean boundsEqual(LatLngBounds newPos, LatLngBounds lastBounds) {
        if (newPos == null || lastBounds == null || newPos.northeast == null || lastBounds.northeast == null
                || newPos.southwest == null || lastBounds.southwest == null) {
            return false;
        }

        return newPos.northeast.equals(lastBounds.northeast) && newPos.southwest.equals(lastBounds.southwest);
    }

    private void openDetail(String typhoonNum, String typhoonName) {

        // The click event is recorded before the network check, so it is logged even when the
        // detail screen does not open.
        EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_MAP_CLICK, typhoonNum);

        if (DeviceTool.isConnected()) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, TyphoonMapDetailActivity.class);
            // These extra keys are what the detail activity receives.
            intent.putExtra("typhoonNum", typhoonNum);
            intent.putExtra("typhoonName", typhoonName);
            activity.startActivity(intent);
        } else {
            PatchedToast.makeText(AppDelegate.getAppContext(), getString(R.string.network_connect_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onMapLoaded, so the reference lines are drawn before the typhoon data.
     */
    private void initEvent() {

        addTrackPolylines();
    }

    private void initView(View view) {
        if (view == null) {
            return;
        }
        cityNameView = (TextView) view.findViewById(R.id.typhoon_city_name);
        titleView = (TextView) view.findViewById(R.id.tv_typhoon_title);
        publishTimeView = (TextView) view.findViewById(R.id.typhoon_publish_time);
        alertContentView = (TextView) view.findViewById(R.id.typhoon_alert_content);
        alertView = (TextView) view.findViewById(R.id.tv_typhoon_alert);
        mapView = (MapView) view.findViewById(R.id.map_view);
        mapViewMask = view.findViewById(R.id.map_view_mask);
        // The mask covers the map until onMapLoaded hides it.
        mapViewMask.setVisibility(View.VISIBLE);
        mapParentLayout = (RelativeLayout) view.findViewById(R.id.typhoon_map_parent);
        myLocationButton = (ImageView) view.findViewById(R.id.iv_my_location);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt("index");
            size = arguments.getInt("size");
            // The typhoon record is stored as a Serializable under "info"; if it is absent,
            // detailInfo stays null and showTyphoonInfo returns at once.
            detailInfo = (TyphoonDetailInfo) arguments.getSerializable("info");
        }
        presenter = new TyphoonDetailPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // A failed inflate shows an error toast, finishes the host activity when one exists and
        // returns no view, so none of the setup below runs.
        try {
            view = inflater.inflate(R.layout.layout_typhoon_top_info, container, false);
        } catch (Throwable throwable) {
            MJLogger.e("TyphoonTopCardFragment", throwable);

            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error,
                    Toast.LENGTH_LONG).show();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        if (view == null) {
            return null;
        }
        RelativeLayout card = (RelativeLayout) view.findViewById(R.id.rl_typhoon_card);
        // Only a single card or the last card gets 10dp margins on all four sides; with size 3,
        // index 2 matches and indexes 0 and 1 keep their layout margins.
        if (size == 1 || index == size - 1) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) card.getLayoutParams();
            rlp.setMargins(DeviceTool.dp2px(10), DeviceTool.dp2px(10),
                    DeviceTool.dp2px(10), DeviceTool.dp2px(10));
            card.setLayoutParams(rlp);
        }

        // initView must run first so mapView is set before getMap is called on it.
        initView(view);
        aMap = mapView.getMap();
        aMap.addOnMapLoadedListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            // The map is destroyed together with the fragment's view, so a new view inflates a new
            // MapView.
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
    public void onMapLoaded() {
        // Runs once the map is ready. It hides the mask, caps zoom at 16 and turns off every
        // gesture and the zoom controls, so the card map cannot be panned or zoomed.
        mapViewMask.setVisibility(View.GONE);
        aMap.setMaxZoomLevel(16);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setAllGesturesEnabled(false);

        initEvent();
        showTyphoonInfo(detailInfo);

        // Moves the camera to the smallest box holding both the typhoon and the user, with 15dp
        // padding; if the two points are the same, the box is just that point.
        if (detailInfo != null && aMap != null) {
            LatLng start = new LatLng(detailInfo.typhoon_latitude, detailInfo.typhoon_longitude);
            LatLng end = new LatLng(detailInfo.user_latitude, detailInfo.user_longitude);
            LatLngBounds.Builder builder1 = new LatLngBounds.Builder().include(start).include(end);
            LatLngBounds bounds = builder1.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, DeviceTool.dp2px(15)));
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
        if (mapView != null) {
            // Forwarded here because mapView is only found inside onCreateView, which runs before
            // this callback.
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void loadTyphoonLiveFailed() {

    }

    @Override
    public void loadTyphoonLiveSuccess() {

    }
}
