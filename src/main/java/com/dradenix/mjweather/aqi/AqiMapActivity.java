/*
 * Shows a full-screen air-quality map. The activity embeds an AqiMapFullScreenViewControl,
 * forwards each lifecycle callback to it, and fills it with the AreaInfo passed under "AREA".
 * Loading data through AqiBigMapPresenter waits for the map's onMapLoad callback, which also
 * installs the retry handler. The IAqiMapView methods delegate to the map control, the title bar
 * or the status layout.
 */
package com.dradenix.mjweather.aqi;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.aqi.control.AQIMapViewControl;
import com.dradenix.mjweather.aqi.control.AqiMapFullScreenViewControl;
import com.dradenix.mjweather.aqi.presenter.AqiBigMapPresenter;
import com.dradenix.mjweather.aqi.view.IAqiMapView;
import com.dradenix.mjweather.common.MJMVPActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import moji.com.mjweather.R;

public class AqiMapActivity extends MJMVPActivity<AqiBigMapPresenter> implements IAqiMapView, AQIMapViewControl.OnMapLoadListener {
    AQIMapViewControl mapViewControl;
    MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pixel format is set on the window before super.onCreate and before any content view
        // exists.
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqi_map);
        LinearLayout contentView = findViewById(R.id.ll_container);
        titleBar = findViewById(R.id.mj_title_bar);
        statusLayout = findViewById(R.id.status_layout);
        titleBar.setTitleText("空气质量地图");
        // The map view is created and added first, then onMapCreate receives the saved state. The
        // load listener is registered before initMapViewControl and fillData, so a load
        // notification raised during them reaches onMapLoad.
        mapViewControl = new AqiMapFullScreenViewControl(this);
        mapViewControl.setMapName("FullScreen");
        contentView.addView(mapViewControl.createView());
        mapViewControl.onMapCreate(savedInstanceState);
        mapViewControl.setOnMapLoadListener(this);
        mapViewControl.initMapViewControl();
        // The "AREA" parcelable is passed straight to fillData, even when the extra is absent and
        // it is null.
        AreaInfo info = getIntent().getParcelableExtra("AREA");
        mapViewControl.fillData(info);
    }

    @Override
    protected AqiBigMapPresenter instancePresenter() {
        return new AqiBigMapPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapViewControl.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapViewControl.onMapLowMemory();
    }

    @Override
    public void onMapLoad() {
        getPresenter().initData(getIntent());
        addListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapViewControl.onMapPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapViewControl.onMapResume();
        EventManager.getInstance().notifEvent(EVENT_TAG.AQI_MAP_FULL_SHOW);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapViewControl.onMapSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Any Throwable from starting the map is caught and logged; a toast is shown and the
            // activity finishes instead of crashing.
            if (mapViewControl != null) {
                mapViewControl.onMapStart();
            }
        } catch (Throwable e) {
            MJLogger.e("AqiMapActivity", e);
            PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapViewControl.onMapStop();
    }


    @Override
    public void hideLocationAction() {
        mapViewControl.showLocationActionIcon(false);
    }


    @Override
    public void loadCityMap(LatLng target, boolean dotVisible) {
        mapViewControl.loadCityMap(target, dotVisible);

    }

    @Override
    public void loadCurrentLocation(boolean moveToPosition) {
        mapViewControl.locatedMyLocation(9.0F);
    }

    @Override
    public void movePosition(LatLng latLng, float maxIndex) {
        mapViewControl.movePosition(latLng, maxIndex);
    }

    @Override
    public void setIsLocationCity(boolean isLocationCity) {
        mapViewControl.setIsLocationCity(isLocationCity);
    }


    @Override
    public void setSubTitle(String subTitle) {
        titleBar.setSubTitleText(subTitle);
    }

    private void addListener() {
        // Retry repeats the same initData call with the activity's original intent.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().initData(getIntent());
            }
        });
    }

    @Override
    public void showNetStatusView(boolean isNetError) {
        {
            // true shows the no-network view; false restores the content view.
            if (isNetError) {
                statusLayout.showNoNetworkView();
            } else {
                statusLayout.showContentView();
            }
        }
    }
}
