/*
 * Converts a MJGeoCodeQuery into an AMap GeocodeQuery with the same location name and city, or
 * returns null for null input.
 */
package com.dradenix.location.geo;

import com.amap.api.services.geocoder.GeocodeQuery;

public class AmapGeoQueryParser implements IGeoQueryParser<GeocodeQuery> {
    @Override
    public GeocodeQuery parseQuery(MJGeoCodeQuery mjQuery) {
        if (mjQuery == null) {
            return null;
        }

        return new GeocodeQuery(mjQuery.getLocationName(), mjQuery.getCity());
    }

}
