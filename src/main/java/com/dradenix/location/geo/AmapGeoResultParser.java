/*
 * Converts an AMap GeocodeResult into a MJGeoCodeResult. The query is rebuilt from its location
 * name and city, and the address list is passed to AmapSyncGeoResultParser.
 */
package com.dradenix.location.geo;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;

import java.util.List;

public class AmapGeoResultParser implements IGeoResultParser<GeocodeResult> {
    @Override
    public MJGeoCodeResult parseResult(GeocodeResult amapResult) {
        if (amapResult == null) {
            return null;
        }

        MJGeoCodeQuery mjQuery = null;
        GeocodeQuery amapQuery = amapResult.getGeocodeQuery();
        if (amapQuery != null) {
            mjQuery = new MJGeoCodeQuery(amapQuery.getLocationName(), amapQuery.getCity());
        }

        // Stays null when the AMap result has no list. An empty list becomes an immutable empty
        // list from the list parser.
        List<MJGeoCodeAddress> mjAddressList = null;
        List<GeocodeAddress> amapAddressList = amapResult.getGeocodeAddressList();
        if (amapAddressList != null) {
            mjAddressList = new AmapSyncGeoResultParser().parseResult(amapAddressList);
        }

        return new MJGeoCodeResult(mjQuery, mjAddressList);
    }
}
