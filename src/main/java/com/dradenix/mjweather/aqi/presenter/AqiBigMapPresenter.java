/*
 * Drives the full-screen AQI map. gotoAqiMapActivity packs the area, coordinates, update time and
 * a failure flag into intent extras under fixed keys. initData reads them back under the same keys
 * to set the subtitle, center the map and show or hide the location controls. initData therefore
 * expects an intent built by gotoAqiMapActivity, or the extras fall back to their defaults.
 */
package com.dradenix.mjweather.aqi.presenter;

import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.aqi.AqiMapActivity;
import com.dradenix.mjweather.aqi.view.IAqiMapView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.tool.DeviceTool;

public class AqiBigMapPresenter extends BasePresenter<AqiApi,IAqiMapView> {

    public AqiBigMapPresenter(IAqiMapView iAqiMapView) {
        super(iAqiMapView);
    }

    @Override
    protected AqiApi instanceApi() {
        return new AqiApi();
    }

    public void initData(Intent intent) {
        // When offline, only the network status view is shown; no subtitle, map or location state
        // is set.
        if (!DeviceTool.isConnected()) {
            mView.showNetStatusView(true);
            return;
        }
        mView.showNetStatusView(false);
        AreaInfo areaInfo = intent.getParcelableExtra("AREA");
        // Missing coordinates default to -1, so the map is then given a LatLng of (-1, -1).
        double lat = intent.getDoubleExtra("LAT", -1);
        double lng = intent.getDoubleExtra("LNG", -1);
        String updateTime = intent.getStringExtra("TIME");
        boolean loadFailure = intent.getBooleanExtra("LOC_FAIL", false);
        mView.setSubTitle(updateTime);
        loadCityMap(new LatLng(lat, lng), loadFailure);
        updateLocationState(areaInfo);
    }

    public static void gotoAqiMapActivity(Context mContext, AreaInfo areaInfo, double lat, double lng, String updateTime, boolean loadFailure) {
        Intent intent = new Intent(mContext, AqiMapActivity.class);
        intent.putExtra("AREA", areaInfo);
        intent.putExtra("LAT", lat);
        intent.putExtra("LNG", lng);
        intent.putExtra("TIME", updateTime);
        intent.putExtra("LOC_FAIL", loadFailure);
        mContext.startActivity(intent);
    }

    private void updateLocationState(AreaInfo areaInfo) {
        // A null area counts as a non-located city, so the location action is hidden.
        if (areaInfo != null && areaInfo.isLocation) {
            mView.setIsLocationCity(true);
        } else {
            mView.hideLocationAction();
            mView.setIsLocationCity(false);
        }
    }

    private void loadCityMap(LatLng latLng, boolean fail) {
        mView.loadCityMap(latLng, fail);
    }
}
