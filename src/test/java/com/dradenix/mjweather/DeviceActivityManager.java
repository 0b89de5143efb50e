package com.dradenix.mjweather;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host's part (robolectric.properties): the device configuration reports OpenGL ES 2.0, as every
 * device the app targets does (GPUImage and the weather scene ask for it). Robolectric's reports none.
 */
@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {

    public DeviceActivityManager() {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        setDeviceConfigurationInfo(gles2);
    }
}
