/*
 * Maps a list of AMap GeocodeAddress objects one-to-one and in order onto new MJGeoCodeAddress
 * objects. It copies the administrative fields, formatted address, level and coordinates.
 * AmapGeoResultParser uses it for the address list of a geocode result.
 */
package com.dradenix.location.geo;

import com.amap.api.services.geocoder.GeocodeAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AmapSyncGeoResultParser implements ISyncGeoResultParser<List<GeocodeAddress>> {
    @Override
    public List<MJGeoCodeAddress> parseResult(List<GeocodeAddress> amapResult) {
        // Null input gives null, and an empty list gives the immutable Collections.emptyList(), so
        // callers must not add to that result.
        if (amapResult == null) {
            return null;
        } else if (amapResult.isEmpty()) {
            return Collections.emptyList();
        }

        // Presized to the input size because exactly one output element is added per input
        // element.
        List<MJGeoCodeAddress> mjAddressList = new ArrayList<>(amapResult.size());
        for (GeocodeAddress amapAddress : amapResult) {
            MJGeoCodeAddress mjAddress = new MJGeoCodeAddress();
            mjAddress.setAdcode(amapAddress.getAdcode());
            mjAddress.setBuilding(amapAddress.getBuilding());
            mjAddress.setCity(amapAddress.getCity());
            mjAddress.setDistrict(amapAddress.getDistrict());
            mjAddress.setFormatAddress(amapAddress.getFormatAddress());
            mjAddress.setNeighborhood(amapAddress.getNeighborhood());
            mjAddress.setProvince(amapAddress.getProvince());
            mjAddress.setTownship(amapAddress.getTownship());

            // Without an AMap point, the coordinates of this address are left unset.
            if (amapAddress.getLatLonPoint() != null) {
                mjAddress.setLatLonPoint(
                        new MJLatLonPoint(
                                amapAddress.getLatLonPoint().getLatitude(),
                                amapAddress.getLatLonPoint().getLongitude()));
            }
            mjAddress.setLevel(amapAddress.getLevel());

            mjAddressList.add(mjAddress);
        }

        return mjAddressList;
    }
}
