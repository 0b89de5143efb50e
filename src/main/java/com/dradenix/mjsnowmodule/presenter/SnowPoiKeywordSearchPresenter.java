/*
 * Wraps the map SDK for snow-subscription point picking: reverse geocoding of a point reports
 * onGeoSuccess or onGeoFail, and keyword and around searches share one listener that wraps each
 * returned POI in a PoiSearchResultBean and reports onSearchResult or onSearchFail. Searches ask
 * only for the first page of at most 20 items and run asynchronously.
 */
package com.dradenix.mjsnowmodule.presenter;

import android.text.TextUtils;
import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.dradenix.base.MJPresenter;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.MJOnReGeoCodeSearchListener;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.poi.MJOnPoiSearchListener;
import com.dradenix.location.poi.MJPoiItem;
import com.dradenix.location.poi.MJPoiResult;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjsnowmodule.bean.PoiSearchResultBean;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 积雪订阅选点: reverse-geocodes the map centre and searches POIs by keyword or around a point.
 */
public class SnowPoiKeywordSearchPresenter extends MJPresenter<SnowPoiKeywordSearchPresenter.SnowPKSearchCallback> {
    /** Result code of a successful map SDK search */
    private static final int CODE_SUCCESS = 1000;
    private static final int PAGE_SIZE = 20;
    /** Radius of the search around the map centre, in metres */
    private static final int AROUND_RADIUS = 1000;

    /**
     * Used for reverse geocoding only; POI searches go through the static builder instead.
     */
    private final MJLocationManager locationManager = new MJLocationManager();

    public SnowPoiKeywordSearchPresenter(SnowPKSearchCallback callback) {
        super(callback);
    }

    public void getAddressFromLatlng(LatLng latLng) {
        // MJLatLonPoint takes latitude first, so the LatLng fields are passed in that order.
        MJReGeoCodeQuery query = new MJReGeoCodeQuery(new MJLatLonPoint(latLng.latitude, latLng.longitude), 0);
        locationManager.startReGeoQuery(AppDelegate.getAppContext(), query, new MJOnReGeoCodeSearchListener() {
            @Override
            public void onReGeoCodeSearched(MJReGeoCodeResult result, int code) {
                // A non-success code and a null result both end in onGeoFail; on success the code
                // is handed on unchanged.
                if (code == CODE_SUCCESS && result != null) {
                    mCallback.onGeoSuccess(result, code);
                } else {
                    mCallback.onGeoFail();
                }
            }
        });
    }

    public MJLocation getMyPosition() {
        // Returns the last stored map-SDK location rather than requesting a new fix.
        return HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
    }

    /** Searches the keyword within the city; an empty keyword searches nothing */
    public void doSearchQuery(String keyword, String city) {
        // TextUtils.isEmpty catches null and empty but not spaces, so a keyword of spaces is still
        // searched unless trimmed first, as checkEditText does; an empty keyword gets no callback
        // at all.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Page 0 is requested, so only the first 20 matches are ever delivered.
        MJLocationManager.poiSearchBuilder(AppDelegate.getAppContext())
                .setQuery(keyword, "", city)
                .setPageSize(PAGE_SIZE)
                .setPageNum(0)
                .setListener(poiListener)
                .build()
                .searchPOIAsyn();
    }

    /** Searches the places named keyword around the point */
    public void doAroundSearchQuery(String keyword, String city, MJLatLonPoint center) {
        // Unlike doSearchQuery this sends an empty keyword as well; results are bounded to a 1000
        // m radius around center.
        MJLocationManager.poiSearchBuilder(AppDelegate.getAppContext())
                .setQuery(keyword, "", city)
                .setBounds(center, AROUND_RADIUS)
                .setPageSize(PAGE_SIZE)
                .setPageNum(0)
                .setListener(poiListener)
                .build()
                .searchPOIAsyn();
    }

    /** The input text trimmed, empty for no input */
    public String checkEditText(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        // Example: "  snow park " becomes "snow park".
        return editText.getText().toString().trim();
    }

    private final MJOnPoiSearchListener poiListener = new MJOnPoiSearchListener() {
        @Override
        public void onPoiSearched(MJPoiResult result, int code) {
            // A bad code, no result or no POI list all give the single onSearchFail.
            if (code != CODE_SUCCESS || result == null || result.getPois() == null) {
                mCallback.onSearchFail();
                return;
            }
            List<PoiSearchResultBean> beans = new ArrayList<>();
            // Beans keep the SDK's result order; an empty POI list reports an empty success rather
            // than a failure.
            for (MJPoiItem item : result.getPois()) {
                PoiSearchResultBean bean = new PoiSearchResultBean();
                bean.poiItem = item;
                beans.add(bean);
            }
            mCallback.onSearchResult(beans);
        }

        @Override
        public void onPoiItemSearched(MJPoiItem item, int code) {
        }
    };

    public interface SnowPKSearchCallback extends MJPresenter.ICallback {
        void onGeoFail();

        void onGeoSuccess(MJReGeoCodeResult geoCodeResult, int code);

        void onSearchFail();

        void onSearchResult(List<PoiSearchResultBean> poiItems);
    }
}
