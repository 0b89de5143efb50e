/*
 * Snapshot of one SDK input tip, copied once into final fields and exposed through this module's
 * own point type.
 */
package com.dradenix.location.poi;

import com.amap.api.services.help.Tip;
import com.dradenix.location.geo.MJLatLonPoint;

/**
 * 输入提示的一条结果
 */
public class MJTip {

    private final String name;
    private final String district;
    private final String address;
    private final String poiID;
    private final String adcode;
    private final MJLatLonPoint point;

    /**
     * Each field is read once, so later changes to the SDK object are not seen here; a null tip
     * fails on the first call.
     */
    public MJTip(Tip tip) {
        name = tip.getName();
        district = tip.getDistrict();
        address = tip.getAddress();
        poiID = tip.getPoiID();
        adcode = tip.getAdcode();
        // The SDK point is rebuilt as an MJLatLonPoint with latitude first, and a null point stays
        // null.
        point = tip.getPoint() == null ? null : new MJLatLonPoint(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiID() {
        return poiID;
    }

    public String getAdcode() {
        return adcode;
    }

    /**
     * 公交线路等提示没有坐标，返回 null
     */
    public MJLatLonPoint getPoint() {
        return point;
    }
}
