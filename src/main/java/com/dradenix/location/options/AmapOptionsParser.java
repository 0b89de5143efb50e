/*
 * Translates the provider-neutral location options into an AMap client option, serving as the AMap
 * implementation of the parser interface. parseOptions builds the option, and the private mode
 * mapper supplies the location mode. In debug mode the mapper is bypassed: sensor-only positioning
 * and mock locations are forced on.
 */
package com.dradenix.location.options;

import com.amap.api.location.AMapLocationClientOption;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

public class AmapOptionsParser implements IOptionsParser<AMapLocationClientOption> {

    /**
     * Falls back to Battery_Saving when the options or their mode are null; each of the three enum
     * values maps to its AMap counterpart.
     */
    private AMapLocationClientOption.AMapLocationMode toAmapLocationMode(MJLocationOptions builder) {
        AMapLocationClientOption.AMapLocationMode locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
        if (builder == null || builder.mode == null) {
            return locationMode;
        }
        switch (builder.mode) {
            case High_Accuracy:
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
                break;
            case Battery_Saving:
                locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
                break;
            case Device_Sensors:
                locationMode = AMapLocationClientOption.AMapLocationMode.Device_Sensors;
                break;
            default:
        }
        return locationMode;
    }

    @Override
    public AMapLocationClientOption parseOptions(MJLocationOptions builder) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        if (builder == null) {
            return option;
        }
        try {
            boolean isDebug = LocationUtil.isDebugMode();
            // Extra data is used only if the caller asked for it and the device has a barometer;
            // this one flag then drives the once-location, interval and sensor settings below.
            boolean needOtherData = builder.needOtherData && DeviceTool.hasBarometer();
            if (!isDebug) {
                option.setLocationMode(toAmapLocationMode(builder));
            } else {
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            }
            option.setNeedAddress(builder.needAddress);
            option.setOnceLocation(!needOtherData);
            option.setWifiActiveScan(builder.forceWifiScan);
            if (!isDebug) {
                option.setMockEnable(builder.allowMockLocation);
            } else {
                option.setMockEnable(true);
            }
            // Continuous updates with extra data always use 2000 ms. Otherwise a non-positive
            // interval also falls back to 2000, so interval 0 gives 2000 while 5000 stays 5000.
            option.setInterval(!needOtherData && builder.interval > 0 ? builder.interval : 2000);
            // A non-positive timeout becomes 15000, so 0 gives 15000 while 8000 stays 8000.
            option.setHttpTimeOut(builder.locationTimeOut > 0 ? builder.locationTimeOut : 15000);
            option.setKillProcess(builder.killProcess);
            option.setSensorEnable(needOtherData);
        } catch (Exception e) {
            MJLogger.e("AmapOptionsParser", e);
        }
        return option;
    }
}
