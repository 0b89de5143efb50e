/*
 * Lists the outcomes of a city weather or location update, with two grouping checks: isFail picks
 * out failure states and isRealUpdate picks out states that start an update. Each check logs its
 * result before returning it.
 */
package com.dradenix.weatherprovider.event;

import com.dradenix.tool.log.MJLogger;

public enum CITY_STATE {
    UPDATE,//更新逻辑相关
    SUCCESS,
    FAIL,
    LOCATION_FAIL,
    PERMISSION_FAIL,
    NORMAL,
    NET_UNAVIABLE,//网络不可用
    NO_NET,
    RETRY,
    LOCATION_CLOSE,
    SERVER_ERROR,
    TIME_OUT,
    SERVER_NO_DATA,//服务器无数据
    ACCURACY_LOW;
    /**
     * 3 * 1000 gives 3000.
     */
    public static final long EFFECTIVE_TIME = 3 * 1000;
    private static final String TAG = "CITY_STATE";


    public boolean isFail() {
        boolean isFail;
        // NET_UNAVIABLE, SERVER_ERROR, TIME_OUT and ACCURACY_LOW do not count as failures here.
        isFail = this == FAIL || this == LOCATION_FAIL || this == PERMISSION_FAIL || this == NO_NET || this == LOCATION_CLOSE || this == SERVER_NO_DATA;
        MJLogger.d(CITY_STATE.TAG, "isFail: " + isFail);
        return isFail;
    }

    public boolean isRealUpdate() {
        boolean isUpdate;
        isUpdate = this == UPDATE || this == RETRY;
        MJLogger.d(CITY_STATE.TAG, "isRealUpdate: " + isUpdate);
        return isUpdate;
    }
}
