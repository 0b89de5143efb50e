/*
 * Receives the outcome of an asynchronous address-to-coordinate query, such as one from
 * startGeoQuery.
 */
package com.dradenix.location;

import com.dradenix.location.geo.MJGeoCodeResult;

/**
 * 地理编码结果回调，rCode 为地图 SDK 的结果码
 */
public interface MJOnGeoCodeSearchListener {

    void onGeocodeSearched(MJGeoCodeResult geocodeResult, int rCode);
}
