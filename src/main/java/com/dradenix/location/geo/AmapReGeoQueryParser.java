/*
 * Builds an AMap RegeocodeQuery from a MJReGeoCodeQuery, copying the point's latitude and
 * longitude and the radius.
 */
package com.dradenix.location.geo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class AmapReGeoQueryParser implements IReGeoQueryParser<RegeocodeQuery> {

    @Override
    public RegeocodeQuery parseQuery(MJReGeoCodeQuery mjQuery) {
        if (mjQuery == null) {
            return null;
        }

        MJLatLonPoint mjLatLonPoint = mjQuery.getPoint();
        LatLonPoint latLonPoint = new LatLonPoint(mjLatLonPoint.getLat(), mjLatLonPoint.getLng());

        // The coordinate type argument is fixed to "autonavi" for every query built here.
        return new RegeocodeQuery(latLonPoint, mjQuery.getRadius(), "autonavi");
    }

}
