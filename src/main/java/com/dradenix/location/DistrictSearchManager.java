/*
 * Looks up a disaster's administrative boundary and returns it as lists of points. districtSearch
 * picks a keyword, builds a query that asks for the boundary only, and starts an asynchronous
 * search. The SDK callback passes the result through parseBoundaries and then reports either
 * success, with the point lists and the original disaster, or failure when no list survives
 * parsing. No state is kept between calls, and each call builds its own search object.
 */
package com.dradenix.location;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.dradenix.http.rainclould.entity.DisasterListResult;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 行政区边界查询：the boundary of a disaster's region, by its region code (else its name), through
 * the AMap district search. The listener is called on the main thread.
 */
public class DistrictSearchManager {
    private static final String TAG = "DistrictSearchManager";

    public void districtSearch(Context context, final DisasterListResult.Disaster disaster, final OnDistrictSearchSuccessListener listener) {
        // A positive region code wins. For example, regionCode 0 with a name searches by that
        // name, and regionCode 0 with no name leaves the keyword empty.
        String keywords = disaster.regionCode > 0 ? String.valueOf(disaster.regionCode) : disaster.regionName;
        // With an empty keyword the listener gets a failure at once and no search object is
        // created.
        if (TextUtils.isEmpty(keywords)) {
            listener.onDistrictSearchFail();
            return;
        }
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(keywords);
        query.setShowBoundary(true);
        // Zero sub-district levels, so only the matched district itself comes back, with its
        // boundary.
        query.setSubDistrict(0);
        DistrictSearch search = new DistrictSearch(context);
        search.setQuery(query);
        search.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult result) {
                List<List<MJLatLonPoint>> boundaries = parseBoundaries(result);
                // An empty list covers several cases: a null result, districts with no boundary,
                // and boundaries whose points all failed to parse.
                if (boundaries.isEmpty()) {
                    listener.onDistrictSearchFail();
                } else {
                    listener.onDistrictSearchSuccess(boundaries, disaster);
                }
            }
        });
        search.searchDistrictAsyn();
    }

    /**
     * The first district with a boundary; each boundary is "lng,lat;lng,lat;...".
     */
    private static List<List<MJLatLonPoint>> parseBoundaries(DistrictResult result) {
        List<List<MJLatLonPoint>> boundaries = new ArrayList<>();
        if (result == null || result.getDistrict() == null) {
            return boundaries;
        }
        for (DistrictItem item : result.getDistrict()) {
            String[] polylines = item.districtBoundary();
            if (polylines == null) {
                continue;
            }
            for (String polyline : polylines) {
                List<MJLatLonPoint> points = new ArrayList<>();
                // Points are separated by ';' and each point is 'lng,lat'. The constructor takes
                // latitude first, so '116.4,39.9' becomes latitude 39.9 and longitude 116.4.
                for (String point : polyline.split(";")) {
                    String[] lngLat = point.split(",");
                    // A point without a comma is skipped, and any parts after the second are
                    // ignored.
                    if (lngLat.length < 2) {
                        continue;
                    }
                    try {
                        points.add(new MJLatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
                    } catch (NumberFormatException e) {
                        // A bad number drops only that point; the rest of the polyline still
                        // parses.
                        MJLogger.e(TAG, e);
                    }
                }
                // Polylines with no valid point are left out, so every returned list has at least
                // one point.
                if (!points.isEmpty()) {
                    boundaries.add(points);
                }
            }
            // Stops at the first district that gave any boundary, so boundaries of later matches
            // are never used.
            if (!boundaries.isEmpty()) {
                break;
            }
        }
        return boundaries;
    }

    public interface OnDistrictSearchSuccessListener {
        void onDistrictSearchSuccess(List<List<MJLatLonPoint>> boundaries, DisasterListResult.Disaster disaster);

        void onDistrictSearchFail();
    }
}
