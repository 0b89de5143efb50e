/*
 * Copies one AMap RegeocodeAddress into a new MJReGeoCodeAddress. This covers the administrative
 * names and codes, the formatted address and the nearby roads. Each road is rebuilt with its
 * direction, distance, id, name and coordinates. AmapReGeoResultParser calls it for the address of
 * a reverse geocode result.
 */
package com.dradenix.location.geo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeRoad;

import java.util.ArrayList;
import java.util.List;

public class AmapSyncReGeoResultParser implements ISyncReGeoResultParser<RegeocodeAddress> {
    @Override
    public MJReGeoCodeAddress parseResult(RegeocodeAddress amapResult) {
        // A null address yields null, and any non-null address yields a new object.
        if (amapResult == null) {
            return null;
        }

        MJReGeoCodeAddress mjAddress = new MJReGeoCodeAddress();
        mjAddress.setAdCode(amapResult.getAdCode());
        mjAddress.setBuilding(amapResult.getBuilding());
        mjAddress.setCity(amapResult.getCity());
        mjAddress.setCityCode(amapResult.getCityCode());
        mjAddress.setDistrict(amapResult.getDistrict());
        mjAddress.setFormatAddress(amapResult.getFormatAddress());
        mjAddress.setNeighborhood(amapResult.getNeighborhood());
        mjAddress.setProvince(amapResult.getProvince());
        mjAddress.setTownship(amapResult.getTownship());

        List<RegeocodeRoad> amapRoadList = amapResult.getRoads();
        // Created unconditionally so the output road list is never null. A null or empty AMap road
        // list gives an empty mutable list.
        List<MJReGeoCodeRoad> mjRoadList = new ArrayList<>();
        if (amapRoadList != null && !amapRoadList.isEmpty()) {
            for (RegeocodeRoad amapRoad : amapRoadList) {
                // Null entries are dropped, so the output can be shorter than the input: three
                // roads with one null give two.
                if (amapRoad == null) {
                    continue;
                }
                MJReGeoCodeRoad mjRoad = new MJReGeoCodeRoad();
                mjRoad.setDirection(amapRoad.getDirection());
                mjRoad.setDistance(amapRoad.getDistance());
                mjRoad.setId(amapRoad.getId());
                mjRoad.setName(amapRoad.getName());
                LatLonPoint latLngPoint = amapRoad.getLatLngPoint();
                // A road without a point keeps its coordinates unset.
                if (latLngPoint != null) {
                    mjRoad.setLatLngPoint(
                            new MJLatLonPoint(latLngPoint.getLatitude(), latLngPoint.getLongitude()));
                }
                mjRoadList.add(mjRoad);
            }
        }
        mjAddress.setRoads(mjRoadList);

        return mjAddress;
    }
}
