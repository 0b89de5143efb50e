/*
 * Pairs a reverse geocode request with the single address it produced. AmapReGeoResultParser
 * builds it and passes null for either part the AMap result lacks.
 */
package com.dradenix.location.geo;

/**
 * 逆地理编码查询结果类
 */
public class MJReGeoCodeResult {
    private MJReGeoCodeAddress address;
    private MJReGeoCodeQuery query;

    /**
     * Stores both references as given without copying, so later changes to the query or address
     * show through the getters.
     */
    public MJReGeoCodeResult(MJReGeoCodeQuery query, MJReGeoCodeAddress address) {
        this.query = query;
        this.address = address;
    }

    /**
     * 获取返回当前一个逆地理编码查询的结果
     *
     * @return 逆地理查询结果
     */
    public MJReGeoCodeAddress getAddress() {
        return address;
    }

    /**
     * 获取当前逆地理编码查询
     *
     * @return 查询对象
     */
    public MJReGeoCodeQuery getQuery() {
        return query;
    }

    /**
     * 设置当前逆地理编码查询的结果
     *
     * @param address
     */
    public void setAddress(MJReGeoCodeAddress address) {
        this.address = address;
    }

    /**
     * 设置当前逆地理编码查询
     *
     * @param query
     */
    public void setQuery(MJReGeoCodeQuery query) {
        this.query = query;
    }

}
