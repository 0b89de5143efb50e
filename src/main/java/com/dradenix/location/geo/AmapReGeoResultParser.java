/*
 * Converts an AMap RegeocodeResult into a MJReGeoCodeResult. The query's point and radius are
 * copied into a new MJReGeoCodeQuery, and the address is handed to AmapSyncReGeoResultParser.
 * Either part stays null when the AMap result lacks it.
 */
package com.dradenix.location.geo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class AmapReGeoResultParser implements IReGeoResultParser<RegeocodeResult> {
    @Override
    public MJReGeoCodeResult parseResult(RegeocodeResult amapResult) {
        if (amapResult == null) {
            return null;
        }

        MJReGeoCodeQuery mjQuery = null;
        RegeocodeQuery amapQuery = amapResult.getRegeocodeQuery();
        if (amapQuery != null) {
            LatLonPoint point = amapQuery.getPoint();
            MJLatLonPoint mjPoint = new MJLatLonPoint(point.getLatitude(), point.getLongitude());
            mjQuery = new MJReGeoCodeQuery(mjPoint, amapQuery.getRadius());
        }

        // When set, this comes from the sync parser, whose road list is never null.
        MJReGeoCodeAddress mjAddress = null;
        RegeocodeAddress amapAddress = amapResult.getRegeocodeAddress();
        if (amapAddress != null) {
            mjAddress = new AmapSyncReGeoResultParser().parseResult(amapAddress);
        }

        return new MJReGeoCodeResult(mjQuery, mjAddress);
    }
}
