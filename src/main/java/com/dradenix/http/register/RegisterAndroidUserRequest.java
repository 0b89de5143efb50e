/*
 * Builds the json/regAndroid registration request, parsed into RegisterResp. The constructor
 * collects device identifiers, hardware details and memory figures into a map and adds them as
 * parameters. It then adds an optional pid as a common value. The request is sent through
 * POST_JSON with DefaultEncryptParamImpl.
 */
package com.dradenix.http.register;

import android.os.Build;
import android.text.TextUtils;

import com.dradenix.http.weather.entity.RegisterResp;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;
import java.util.Map;

public class RegisterAndroidUserRequest extends RegisterBaseRequest<RegisterResp> {

    public RegisterAndroidUserRequest(String pid) {
        super("json/regAndroid");

        addParamWithMap(collectDeviceInfo());
        // TextUtils.isEmpty is true for both null and "", so either one leaves pid out.
        if (!TextUtils.isEmpty(pid)) {
            addCommonKeyValue("pid", pid);
        }
    }

    private Map<String, Object> collectDeviceInfo() {
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("imeis", DeviceTool.getTotalId(AppDelegate.getAppContext()));
        infoMap.put("model", Build.MODEL);
        infoMap.put("mac", DeviceTool.getRealMac());
        infoMap.put("bluetoothMac", DeviceTool.getBluetoothMAC());
        infoMap.put("androidID", DeviceTool.getAndroidID());

        // Build.SERIAL may throw; report null in that case
        String serialNum = null;
        try {
            serialNum = Build.SERIAL;
        } catch (Exception e) {
            // The exception is logged under the userRegister tag and ignored, so collection
            // continues with serialNum null.
            MJLogger.e("userRegister", e);
        }
        infoMap.put("serialNum", serialNum);
        infoMap.put("cpuID", DeviceTool.getCPUSerial());
        infoMap.put("cpuModel", DeviceTool.getCPUModel());
        infoMap.put("basebandVer", DeviceTool.getBaseBound());
        infoMap.put("sdCardID", DeviceTool.getSDCardID());
        // Each total is read once, so the same value is both sent and used to derive usage.
        long total = DeviceTool.getRAMTotalMemorySize();
        long totalRomSize = DeviceTool.getTotalRomSize();
        infoMap.put("ramTotal", total);
        infoMap.put("romTotal", totalRomSize);
        // Usage is total minus available; for example, a total of 4096 with 1024 available gives
        // 3072, in DeviceTool's units.
        infoMap.put("RamUsage", total - DeviceTool.getRAMAvailableMemorySize());
        infoMap.put("RomUsage", totalRomSize - DeviceTool.getTotalRomAvailableSize());
        return infoMap;
    }


    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
