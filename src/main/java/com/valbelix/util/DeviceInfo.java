/*
 * Reads the device's Android id from secure settings, turning a null value or any exception,
 * including one from a null context, into an empty string, so callers never get null.
 */
package com.valbelix.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    /** the Android id, "" when unknown */
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }
}
