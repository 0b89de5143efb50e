/*
 * Connects AbsReGeoWorker to the AMap search SDK: it supplies the AMap parsers for queries and
 * results and runs the query either asynchronously or blocking. The async path registers a
 * GeocodeSearch callback that forwards only reverse-geocode results with their code. The sync path
 * returns the address directly, or null when the SDK throws.
 */
package com.dradenix.location.worker;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dradenix.location.geo.AmapReGeoQueryParser;
import com.dradenix.location.geo.AmapReGeoResultParser;
import com.dradenix.location.geo.AmapSyncReGeoResultParser;
import com.dradenix.location.geo.IReGeoQueryParser;
import com.dradenix.location.geo.IReGeoResultParser;
import com.dradenix.location.geo.ISyncReGeoResultParser;
import com.dradenix.tool.log.MJLogger;

public class AmapReGeoWorker extends AbsReGeoWorker<RegeocodeQuery, RegeocodeResult, RegeocodeAddress> {


    @Override
    IReGeoQueryParser<RegeocodeQuery> createQueryParser() {
        return new AmapReGeoQueryParser();
    }

    @Override
    IReGeoResultParser<RegeocodeResult> createResultParser() {
        return new AmapReGeoResultParser();
    }

    @Override
    ISyncReGeoResultParser<RegeocodeAddress> createSyncResultParser() {
        return new AmapSyncReGeoResultParser();
    }
    @Override
    void doGeoQuery(Context context, final RegeocodeQuery regeocodeQuery, final AbsReGeoWorker.AbsMJOnGeoSearchListener<RegeocodeResult> absMJOnGeoSearchListener) {
        // A new GeocodeSearch is created per call, so concurrent queries do not share a listener.
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // A null listener silently drops the result.
                if (absMJOnGeoSearchListener != null)
                    absMJOnGeoSearchListener.onReGeocodeSearched(result, code);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {

            }
        });
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    @Override
    RegeocodeAddress doSyncGeoQuery(Context context, RegeocodeQuery regeocodeQuery) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        RegeocodeAddress regeocodeAddress;
        try {
            regeocodeAddress = geocodeSearch.getFromLocation(regeocodeQuery);
        } catch (AMapException e) {
            MJLogger.e("AmapReGeoWorker", e);
            regeocodeAddress = null;
        }
        return regeocodeAddress;
    }
}
