/*
 * Forward-geocoding worker backed by the AMap services GeocodeSearch API. It supplies the AMap
 * query and result parsers to the base class, runs asynchronous queries through
 * getFromLocationNameAsyn, and runs synchronous ones through getFromLocationName. Each query
 * builds its own GeocodeSearch, and the base class converts the returned AMap results into the
 * app's address types.
 */
package com.dradenix.location.worker;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dradenix.location.geo.AmapGeoQueryParser;
import com.dradenix.location.geo.AmapGeoResultParser;
import com.dradenix.location.geo.AmapSyncGeoResultParser;
import com.dradenix.location.geo.IGeoQueryParser;
import com.dradenix.location.geo.IGeoResultParser;
import com.dradenix.location.geo.ISyncGeoResultParser;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

public class AmapGeoWorker extends
        AbsGeoWorker<GeocodeQuery, GeocodeResult, List<GeocodeAddress>> {

    /**
     * A new parser instance is returned on every call; the base asks for one per query.
     */
    @Override
    IGeoQueryParser<GeocodeQuery> createQueryParser() {
        return new AmapGeoQueryParser();
    }

    @Override
    IGeoResultParser<GeocodeResult> createResultParser() {
        return new AmapGeoResultParser();
    }

    @Override
    ISyncGeoResultParser<List<GeocodeAddress>> createSyncResultParser() {
        return new AmapSyncGeoResultParser();
    }

    @Override
    void doGeoQuery(Context pActivity, GeocodeQuery pQuery, final AbsMJOnGeoSearchListener<GeocodeResult> searchListener) {
        // 地理编码查询回调
        final GeocodeSearch.OnGeocodeSearchListener mOnGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {

            @Override
            public void onGeocodeSearched(GeocodeResult pResult, int pRCode) {
                if (searchListener != null) {
                    searchListener.onGeocodeSearched(pResult, pRCode);
                }
            }

            // 逆地理编码结果不处理
            @Override
            public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

            }

        };

        // 初始化地理编码查询
        GeocodeSearch geocoderSearch = new GeocodeSearch(pActivity);
        // 设置地理编码查询监听
        geocoderSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener);

        // 发起地理编码查询
        geocoderSearch.getFromLocationNameAsyn(pQuery);
    }

    @Override
    List<GeocodeAddress> doSyncGeoQuery(Context pActivity, GeocodeQuery pQuery) {
        // Runs the query on the calling thread and returns AMap's address list directly.
        GeocodeSearch geocodeSearch = new GeocodeSearch(pActivity);
        try {
            return geocodeSearch.getFromLocationName(pQuery);
        } catch (AMapException e) {
            // An AMapException is logged and turned into null, which AbsGeoWorker returns as a
            // null result without parsing.
            MJLogger.e("AmapGeoWorker", e);
        }
        return null;
    }
}
