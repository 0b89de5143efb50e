package com.dradenix.location;

/**
 * 定位来源。HistoryLocationHelper 以 ordinal 作为历史定位的行号，新增来源只能加在末尾
 */
public enum MJLocationSource {
    /**
     * 高德定位
     */
    AMAP_LOCATION,
    /**
     * 高德或基站定位后由服务器确定城市
     */
    MOJI_LOCATION,
    /**
     * 新版城市定位（天气更新使用）
     */
    MOJI_V3_LOCATION,
    GSM_NETWORK,
    CDMA_NETWORK,
    IP_LOCATION,
    /**
     * 电视设备：高德失败时用 IP 定位
     */
    TV_LOCATION
}
