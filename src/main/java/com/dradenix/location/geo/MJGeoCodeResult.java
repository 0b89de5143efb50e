/*
 * Pairs a geocode request with the list of addresses it produced. AmapGeoResultParser builds it
 * from the AMap result.
 */
package com.dradenix.location.geo;

import java.util.ArrayList;
import java.util.List;

public class MJGeoCodeResult {
    /**
     * The constructor replaces this value, so the list is whatever was passed in, which may be
     * null when the source had none.
     */
    private List<MJGeoCodeAddress> geocodeAddressList = new ArrayList<>();
    private MJGeoCodeQuery geocodeQuery;

    public MJGeoCodeResult(MJGeoCodeQuery geocodeQuery, List<MJGeoCodeAddress> geocodeAddressList) {
        this.geocodeQuery = geocodeQuery;
        this.geocodeAddressList = geocodeAddressList;
    }

    /**
     * 获取返回当前一个地理名称编码查询的结果 。
     *
     * @return 地理查询结果
     */
    public List<MJGeoCodeAddress> getGeocodeAddressList() {
        // Returns the stored list itself, not a copy, so changes made by callers appear here.
        return geocodeAddressList;
    }

    /**
     * 获取当前地理名称编码查询
     *
     * @return 查询对象
     */
    public MJGeoCodeQuery getGeocodeQuery() {
        return geocodeQuery;
    }

    /**
     * 设置当前地理名称编码查询的结果
     *
     * @param geocodeAddressList
     */
    public void setGeocodeAddressList(List<MJGeoCodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    /**
     * 设置当前地理名称编码查询
     *
     * @param geocodeQuery
     */
    public void setGeocodeQuery(MJGeoCodeQuery geocodeQuery) {
        this.geocodeQuery = geocodeQuery;
    }
}
