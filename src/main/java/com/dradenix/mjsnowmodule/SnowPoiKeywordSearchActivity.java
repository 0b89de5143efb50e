/*
 * Lets the user pick a location by panning a map under a fixed center pin, by choosing a keyword
 * suggestion, or by tapping a search result, and returns that place to the caller. When the camera
 * stops moving, a 50 ms debounce schedules onCameraSettled. That method asks the presenter to
 * reverse-geocode the center. onGeoSuccess then starts a nearby search, and onSearchResult fills
 * the list and preselects its first entry. Typed text requests input tips whose callback drives
 * the suggestion list. Confirming puts selectedSite into the result intent under "push_site",
 * using poiSearchResult as the result code.
 */
package com.dradenix.mjsnowmodule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.dradenix.base.MJActivity;
import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.poi.MJInputTips;
import com.dradenix.location.poi.MJInputTipsQuery;
import com.dradenix.location.poi.MJPoiItem;
import com.dradenix.location.poi.MJTip;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjsnowmodule.adapter.PoiSearchResultAdapter;
import com.dradenix.mjsnowmodule.adapter.SnowAutoTextAdapter;
import com.dradenix.mjsnowmodule.bean.PoiSearchResultBean;
import com.dradenix.mjsnowmodule.presenter.SnowPoiKeywordSearchPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动定位选址
 *
 * */
public class SnowPoiKeywordSearchActivity extends MJActivity
        implements SnowPoiKeywordSearchPresenter.SnowPKSearchCallback, AMap.OnCameraChangeListener,
                   View.OnClickListener, MJInputTips.MJInputTipsListener, PoiSearchResultAdapter.PoiResultClickListener {
    /**
     * 定位精度圆形区域的填充和描边颜色
     */
    private static final int CIRCLE_COLOR = Color.argb(20, 66, 148, 234);
    /**
     * Taken from mapView in initData and stays null if the layout has no map view, which is why
     * most map calls check it first.
     */
    private AMap aMap;
    private Marker myLocationMarker;
    private SnowPoiKeywordSearchPresenter presenter;
    private MJLocation myLocation;
    /**
     * Only one circle exists at a time, because updateMyLocationMarker removes the old circle
     * before drawing a new one.
     */
    private Polygon accuracyCircle;
    private LatLng myLatLng;//个人位置
    private MapView mapView;
    private String selectedTipName;
    private AutoCompleteTextView keywordInput;
    private RecyclerView resultRecycler;
    private PoiSearchResultAdapter resultAdapter;
    private LatLng centerLatLng;//地图中心点
    /**
     * Set just before a list tap moves the camera. onCameraSettled compares it with the new center
     * and skips reverse geocoding, so the tapped list is not replaced.
     */
    private LatLng listClickLatLng;//列表选中项移动到的中心点
    private ImageView backToMyLocationView;//回到我的位置
    private ImageView clearInputView;//清除输入内容
    /**
     * Created on the first result or tap and overwritten afterwards. If the user confirms before
     * any result arrives, it is still null.
     */
    private SnowPushDetail.SubPush selectedSite;
    private ListView keywordListView;//关键字联想
    private RelativeLayout keywordLayout;
    private RelativeLayout fakeInputLayout;//假输入框
    private ImageView centerMarkerView;//显示在正中间 标记地图中心点的定位图标
    /**
     * The pin's resting offset, recorded on the first animation; the bounce starts and ends at it.
     */
    private Float markerTranslationY = null;//marker 动画偏移量、终点
    private ObjectAnimator markerAnimator = null;
    /**
     * moveview 时 separate the AMapListener event
     */
    private long lastCameraFinishTime;
    /**
     * One instance is reused so that onCameraChange can cancel a pending settle with
     * removeCallbacks.
     */
    private Runnable cameraFinishRunnable;
    private static float initZoomLevel = 12F;//地图初始缩放比率
    private SnowAutoTextAdapter autoTextAdapter;
    /**
     * Passed to setResult in place of a standard result code, so callers must check for this value
     * (11).
     */
    public static int poiSearchResult = 11;

    /**
     * Adds the marker once and then only moves it. The previous accuracy circle is removed first,
     * and a new one is drawn only while myLocation is known, using its accuracy as the radius in
     * metres.
     */
    private void updateMyLocationMarker(LatLng latLng) {
        if (myLocationMarker == null) {
            myLocationMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.short_time_map_myposition)));
        } else {
            myLocationMarker.setPosition(latLng);
        }
        if (accuracyCircle != null) {
            accuracyCircle.remove();
        }
        if (myLocation != null) {
            drawAccuracyCircle(latLng, myLocation.getAccuracy());
        }
    }

    /**
     * Runs once the debounce delay passes with no further camera change. It stores the center,
     * decides whether to reverse-geocode, updates the back-to-location button and bounces the pin.
     */
    private void onCameraSettled() {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        //当前屏幕中心点
        centerLatLng = cameraPosition.target;
        boolean fromListClick = listClickLatLng != null &&
                LocationUtil.checkDoubleSame(centerLatLng.latitude, listClickLatLng.latitude) &&
                LocationUtil.checkDoubleSame(centerLatLng.longitude, listClickLatLng.longitude);
        // Cleared on every settle, so the next pan by the user triggers geocoding again.
        listClickLatLng = null;
        //根据当前屏幕中心点 逆地理编码 获得大致位置
        if (!fromListClick) {
            presenter.getAddressFromLatlng(centerLatLng);
        }
        //当前位置按钮是否显示
        if (myLatLng != null) {
            // The back button is disabled only when the center matches the device position, e.g.
            // right after moveToMyLocation.
            if (LocationUtil.checkDoubleSame(cameraPosition.target.latitude, myLatLng.latitude) &&
                LocationUtil.checkDoubleSame(cameraPosition.target.longitude, myLatLng.longitude)) {
                backToMyLocationView.setEnabled(false);
            } else {
                backToMyLocationView.setEnabled(true);
            }
        }
        startMarkerAnimation();
    }

    /**
     * Only title, latitude and longitude are written; the POI title serves as the address.
     */
    private void updateSelectedSite(MJPoiItem pitem) {
        if (selectedSite == null) {
            selectedSite = new SnowPushDetail.SubPush();
        }
        selectedSite.address = pitem.getTitle();
        selectedSite.lat = (pitem.getLatLonPoint().getLat());
        selectedSite.lon = (pitem.getLatLonPoint().getLng());
    }

    /**
     * 画圆形区域
     *
     * @param center
     * @param radius
     */
    private void drawAccuracyCircle(LatLng center, double radius) {
        // Builds a 45-point polygon by computing the destination point at each bearing 0, 8, …,
        // 352 degrees. The distance used is radius over the Earth radius of 6371000 m. Example:
        // radius 100 m gives dRatio ≈ 1.57e-5 rad, so the point at bearing 0 lies about 0.0009
        // degrees of latitude north of the center.
        int side = 45;
        int signPerPoint = 8;// 8表示，每8度取一点，共45个点
        double coorLat = center.latitude;
        double coorLng = center.longitude;
        double dRadius = radius;// 一般认为，地球半径R = 6371km，所以仅在赤道上一度对应的弧长近似为111.19km，南北纬一度对应的弧长小于111.19km
        double dRatio = dRadius / 6371000;
        double dPi = Math.PI;
        double latitude;
        double longitude;
        ArrayList<LatLng> list = new ArrayList<>();
        for (int i = 0; i < side; i++) {
            // lat2 = asin(sin lat1·cos d + cos lat1·sin d·cos θ), with all angles in radians.
            latitude = Math.asin(Math.sin(coorLat * dPi / 180.0) * Math.cos(dRatio) +
                                 Math.cos(coorLat * dPi / 180.0) * Math.sin(dRatio) * Math.cos(i * signPerPoint * dPi / 180.0));
            // lon2 = lon1 + atan2(sin θ·sin d·cos lat1, cos d − sin lat1·sin lat2). It needs
            // latitude still in radians, so the conversion to degrees must come after this line.
            longitude = coorLng * dPi / 180.0 + Math.atan2(Math.sin(i * signPerPoint * dPi / 180.0) * Math.sin(dRatio) * Math.cos(coorLat * dPi / 180.0),
                                             Math.cos(dRatio) - Math.sin(coorLat * dPi / 180.0) * Math.sin(latitude));
            latitude = latitude * 180.0 / dPi;
            longitude = longitude * 180.0 / dPi;
            list.add(new LatLng(latitude, longitude));
        }
        accuracyCircle = aMap.addPolygon(new PolygonOptions()
                .addAll(list)
                .fillColor(CIRCLE_COLOR)
                .strokeColor(CIRCLE_COLOR));
    }


    /**
     * Bounces the center pin up by its own height and back in 500 ms. The animator is built once,
     * so the height is the one measured at that first call.
     */
    private void startMarkerAnimation() {
        if (markerTranslationY == null) {
            markerTranslationY = centerMarkerView.getTranslationY();
        }
        if (markerAnimator == null) {
            markerAnimator = ObjectAnimator.ofFloat(centerMarkerView, "translationY", markerTranslationY, -centerMarkerView.getHeight(), markerTranslationY);
            markerAnimator.setDuration(500L);
        // Puts the pin back at its resting offset when the animation ends or is cancelled midway.
        markerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (centerMarkerView !=null) {
                    centerMarkerView.setTranslationY(markerTranslationY);
                }
            }
        });
        }
        //SimpleMarker animation
        if (!markerAnimator.isStarted() && !markerAnimator.isRunning()) {
            // if is not running then cancel
            markerAnimator.cancel();
        }
        markerAnimator.start();
    }

    /**
     * 初始化定位信息
     */
    private void moveToMyLocation() {
        // Does nothing until both the location and the map exist. It jumps the camera without
        // animation to zoom 12, refreshes the marker and circle, then searches by the device's AOI
        // name within its city.
        if (myLocation != null && aMap != null) {
            myLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            CameraPosition cameraPosition =
                    new CameraPosition.Builder().target(myLatLng).zoom(initZoomLevel).build();
            CameraUpdate mapUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            aMap.moveCamera(mapUpdate);
            updateMyLocationMarker(myLatLng);
            startMarkerAnimation();
            //根据当前设备位置的AOI名称和城市搜索
            presenter.doSearchQuery(myLocation.getAoiName(), myLocation.getCity());
        }
    }

    /**
     * The map-loaded callback uses presenter, which is assigned only at the end of this method.
     */
    private void initData() {
        if (aMap == null && mapView != null) {
            aMap = mapView.getMap();
            aMap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    // Zoom is limited to 1.7–16.
                    aMap.setMinZoomLevel(1.7F);
                    aMap.setMaxZoomLevel(16);
                    setMapUI(aMap.getUiSettings());
                    // The camera listener is registered only after load, so camera events that
                    // happen earlier never reach the debounce.
                    aMap.addOnCameraChangeListener(SnowPoiKeywordSearchActivity.this);
                    // The device position is read here and nowhere else, so the back button reuses
                    // this value.
                    myLocation = presenter.getMyPosition();
                    moveToMyLocation();
                }
            });
        }
        presenter = new SnowPoiKeywordSearchPresenter(this);
    }

    /**
     * mapView.onCreate receives the saved state. The other lifecycle methods below forward to the
     * MapView only when it exists.
     */
    private void initView(Bundle b) {
        mapView = findViewById(R.id.poi_keyword_map);
        if (mapView != null) {
            mapView.onCreate(b);
        }
        keywordInput = findViewById(R.id.key_word);
        // Each edit triggers an input-tip request through SearchTextWatcher.
        keywordInput.addTextChangedListener(new SearchTextWatcher());
        clearInputView = findViewById(R.id.clear_input);
        clearInputView.setImageDrawable(new MJStateDrawable(R.drawable.activity_upload_photo_search_clear));
        clearInputView.setOnClickListener(this);
        resultRecycler = findViewById(R.id.search_result_recycler);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        backToMyLocationView = findViewById(R.id.iv_back_to_mylocation);
        backToMyLocationView.setEnabled(true);
        backToMyLocationView.setOnClickListener(this);
        TextView cancelChoose = findViewById(R.id.tv_cancel_choose);
        TextView confirmChoose = findViewById(R.id.tv_confirm_choose);
        cancelChoose.setOnClickListener(this);
        confirmChoose.setOnClickListener(this);
        keywordListView = findViewById(R.id.keyword_list);
        keywordLayout = findViewById(R.id.rl_keyword_layout);
        //真输入框（focused）
        RelativeLayout realLayout = findViewById(R.id.real_input_layout);
        realLayout.setOnClickListener(this);
        //假输入框
        fakeInputLayout = findViewById(R.id.fake_input_layout);
        fakeInputLayout.setOnClickListener(this);
        centerMarkerView = findViewById(R.id.user_marker);
        EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_PAGE_SHOW);
    }

    /**
     * If a change starts within 50 ms of the last finish, the pending settle is cancelled and the
     * next finish schedules it again. Example: finish at t=1000 schedules a settle for 1050. A
     * change at 1030 gives elapsed 30 < 50 and removes it. A finish at 1200 schedules a new settle
     * for 1250.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        long elapsed = SystemClock.uptimeMillis() - lastCameraFinishTime;
        if (elapsed < 50) {
            MJLogger.i("SnowPoiKeywordSearchActivity", "onCameraMoveStarted debounce");
            if (mapView != null && cameraFinishRunnable != null) {
                mapView.removeCallbacks(cameraFinishRunnable);
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (aMap == null) {
            return;
        }
        // The timestamp marks the start of the debounce window that onCameraChange checks.
        lastCameraFinishTime = SystemClock.uptimeMillis();
        if (cameraFinishRunnable == null) {
            cameraFinishRunnable = new Runnable() {
                @Override
                public void run() {
                    onCameraSettled();
                }
            };
        }
        //延迟执行，地图连续移动时去抖
        if (mapView != null) {
            mapView.postDelayed(cameraFinishRunnable, 50);
        } else {
            // Without a view to post to, the settle runs immediately with no debounce.
            onCameraSettled();
        }
    }

    /**
     * button click event
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clear_input) {// clear inputed user words
            keywordInput.setText("");
        } else if (id == R.id.iv_back_to_mylocation) {//back to my position
            // Returns to the device position and empties the search box; the empty text also hides
            // the suggestions through the watcher.
            moveToMyLocation();
            keywordInput.setText("");
        } else if (id == R.id.tv_cancel_choose) {//cancel choose position
            finish();
        } else if (id == R.id.tv_confirm_choose) {//confirm push range
            EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_CHOOSE);
            Bundle bundle = new Bundle();
            // The caller reads the chosen site from this key; it may be null if nothing was
            // selected.
            bundle.putSerializable("push_site", selectedSite);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(poiSearchResult, intent);
            finish();
        } else if (id == R.id.fake_input_layout) {
            // Hides the placeholder box to reveal the real edit text, then focuses it and opens
            // the keyboard.
            fakeInputLayout.setEnabled(false);
            fakeInputLayout.setVisibility(View.GONE);//显示edittext框
            keywordInput.requestFocus();
            DeviceTool.showKeyboard(keywordInput);
        }
    }

    @Override
    protected boolean needTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // If inflating the map layout throws, the error is logged and a toast is shown. The method
        // then finishes and returns before initView, so view fields stay null and the lifecycle
        // methods' null checks apply.
        try {
            setContentView(R.layout.activity_poi_keyword_search);
        } catch (Throwable e) {
            MJLogger.e("SnowPoiKeywordSearchActivity", e);
            PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        initView(savedInstanceState);
        initData();
    }

    @Override
    public void onGeoFail() {
        MJLogger.i("SnowPoiKeywordSearchActivity", "逆地理编码失败");
    }

    @Override
    public void onGeoSuccess(MJReGeoCodeResult geoCodeResult, int i) {
        MJReGeoCodeAddress regeocodeAddress = geoCodeResult.getAddress();
        if (regeocodeAddress == null) {
            return;
        }
        String cityName = regeocodeAddress.getTownship();
        String cityCode = regeocodeAddress.getCity();
        presenter.doAroundSearchQuery(cityName, cityCode, new MJLatLonPoint(centerLatLng.latitude, centerLatLng.longitude));
    }

    @Override
    public void onGetInputTips(List<MJTip> tips, int rCode) {
        // Only a response code of 1000 shows tips; any other code is shown as a toast.
        if (rCode == 1000) {
            // Re-reads the current text rather than the text that was queried, so suggestions are
            // shown against what the box holds now.
            String newText = presenter.checkEditText(keywordInput);
            if (!TextUtils.isEmpty(newText) && tips != null && !tips.isEmpty()) {
                keywordLayout.setVisibility(View.VISIBLE);
                keywordListView.setVisibility(View.VISIBLE);
                if (autoTextAdapter == null) {
                    // The adapter is created once; later responses only replace its data.
                    autoTextAdapter = new SnowAutoTextAdapter(newText, tips, this);
                    autoTextAdapter.setOnDataChangedListener(new MyDataChangedListener(tips));
                    keywordListView.setAdapter(autoTextAdapter);
                } else {
                    autoTextAdapter.updateData(newText, tips);
                }
            } else {
                keywordLayout.setVisibility(View.GONE);
                keywordListView.setVisibility(View.GONE);
            }
        } else {
            ToastTool.showToast(String.valueOf(rCode));
        }
    }

    @Override
    public void onItemClick(List<PoiSearchResultBean> datas, int position) {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).is_select = (i == position);
        }
        updateSelectedSite(datas.get(position).poiItem);
        resultAdapter.updateData(datas);
        EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_LIST_CHOOSE);
        if (aMap != null) {//根据关键词搜索后，移动地图中心点到对应的位置
            CameraPosition cameraPosition =
                    new CameraPosition.Builder().target(new LatLng(datas.get(position).poiItem.getLatLonPoint().getLat(), datas.get(position).poiItem.getLatLonPoint().getLng()))
                                                 .zoom(aMap.getCameraPosition().zoom).bearing(0).build();
            CameraUpdate mapUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            // Stored before the move so that the settle after it recognises the list tap and keeps
            // the list.
            listClickLatLng = cameraPosition.target;
            aMap.moveCamera(mapUpdate);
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
    public void onPointerCaptureChanged(boolean hasCapture) {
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
    protected void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        if (mapView != null) {
            mapView.onSaveInstanceState(b);
        }
    }

    @Override
    public void onSearchFail() {
    }

    @Override
    public void onSearchResult(List<PoiSearchResultBean> poiItems) {
        DeviceTool.hideKeyboard(keywordInput);
        if (resultAdapter == null) {
            resultAdapter = new PoiSearchResultAdapter(poiItems);
            resultAdapter.setResultClickListener(this);
            resultRecycler.setAdapter(resultAdapter);
        } else {
            resultAdapter.updateData(poiItems);
        }
        updateSelectedSite(poiItems.get(0).poiItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Focus is dropped so the edit text no longer holds it while the activity is destroyed.
        if (keywordInput != null) {
            keywordInput.clearFocus();
        }
        if (centerMarkerView != null) {
            centerMarkerView.clearAnimation();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 输入提示回调
     */
    private class MyDataChangedListener implements SnowAutoTextAdapter.OnDataChangedListener {
        private final List<MJTip> tips;

        private MyDataChangedListener(List<MJTip> tips) {
            this.tips = tips;
        }

        @Override
        public void dataChangedListener(MJTip tip) {
            if (tip != null && !TextUtils.isEmpty(tip.getName())) {
                selectedTipName = tip.getName();
                EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_SEARCH_LISTCLICK);
                keywordInput.setText(selectedTipName);
                searchButton(selectedTipName);
                // Clears the list this listener was created with, then passes it to the adapter so
                // no suggestions remain.
                tips.clear();
                autoTextAdapter.updateData(selectedTipName, tips);
                keywordLayout.setVisibility(View.GONE);
                keywordListView.setVisibility(View.GONE);
                if (tip.getPoint() != null) {//根据选中的联想词 移动地图中心点
                    if (aMap != null) {
                        CameraPosition cameraPosition =
                                new CameraPosition.Builder().target(new LatLng(tip.getPoint().getLat(), tip.getPoint().getLng()))
                                                            .zoom(aMap.getCameraPosition().zoom).bearing(0).build();
                        CameraUpdate mapUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        aMap.moveCamera(mapUpdate);
                    }
                }
            }
        }
    }

    /**
     * search button
     *
     * @param newText
     */
    public void searchButton(String newText) {
        EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_SEARCH_CLICK);
        if (TextUtils.isEmpty(newText)) {
            ToastTool.showToast("请输入搜索关键字");
            return;
        }
        presenter.doSearchQuery(newText, "");
    }

    /**
     * set map ui
     */
    protected void setMapUI(UiSettings uiSettings) {
        // Rotation and tilt are disabled, which keeps bearing at 0 for the camera moves that set
        // it explicitly.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
    }

    /**
     * 输入框监听事件
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text hides the clear button and the suggestion panel.
            if (editable != null && !TextUtils.isEmpty(editable)) {
                clearInputView.setVisibility(View.VISIBLE);
            } else {
                clearInputView.setVisibility(View.GONE);
                keywordLayout.setVisibility(View.GONE);
                keywordListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Trimmed, non-empty text that differs from the last chosen tip starts a new
            // asynchronous tip request. Each change sends its own request, and results come back
            // through onGetInputTips.
            String newText = charSequence.toString().trim();
            if (!TextUtils.isEmpty(newText)) {
                if (!TextUtils.equals(selectedTipName, newText)) {//如果是重复搜索一个文字。不搜索
                    MJInputTipsQuery q = new MJInputTipsQuery(newText, "");
                    MJInputTips inputTips = new MJInputTips(SnowPoiKeywordSearchActivity.this, q);
                    inputTips.setInputTipsListener(SnowPoiKeywordSearchActivity.this);
                    inputTips.requestInputTipsAsync();
                }
            }
        }
    }
}
