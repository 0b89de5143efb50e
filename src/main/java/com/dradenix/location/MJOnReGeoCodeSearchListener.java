/*
 * Receives the outcome of an asynchronous coordinate-to-address query, such as one from
 * startReGeoQuery.
 */
package com.dradenix.location;

import com.dradenix.location.geo.MJReGeoCodeResult;

/**
 * 逆地理编码结果回调，code 为地图 SDK 的结果码
 */
public interface MJOnReGeoCodeSearchListener {

    void onReGeoCodeSearched(MJReGeoCodeResult result, int code);
}
