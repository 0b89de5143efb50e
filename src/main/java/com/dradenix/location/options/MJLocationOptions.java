package com.dradenix.location.options;

/**
 * 定位选项
 */
public class MJLocationOptions {
    /**
     * AmapOptionsParser treats a null mode as Battery_Saving. A non-positive interval or
     * locationTimeOut falls back to that parser's defaults.
     */
    public enum MJLocationMode {
        Battery_Saving,
        Device_Sensors,
        High_Accuracy
    }

    /**
     * 是否允许模拟定位
     */
    public boolean allowMockLocation;

    /**
     * 是否需要气压等其他数据
     */
    public boolean needOtherData;

    /**
     * 是否需要获取地址详情
     */
    public boolean needAddress;

    /**
     * 强制刷新 Wifi 列表
     */
    public boolean forceWifiScan;

    /**
     * 是否只定位一次
     */
    public boolean locationOnce;

    /**
     * 定位请求超时时间
     */
    public long locationTimeOut;

    /**
     * 定位请求间隔
     */
    public long interval;

    /**
     * 查询模式
     * 默认是 {@link MJLocationMode#Battery_Saving} 模式
     */
    public MJLocationMode mode;

    /**
     * 杀死当前进程
     */
    public boolean killProcess;
}
