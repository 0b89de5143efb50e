// Stand-in for the Baidu ads SDK permission settings, which no registry serves. The stand-in
// SDK reads nothing, so the settings have no effect.
package com.baidu.mobads;

public class MobadsPermissionSettings {
    public static void setPermissionReadDeviceID(boolean allowed) {
    }

    public static void setPermissionAppList(boolean allowed) {
    }

    public static void setPermissionLocation(boolean allowed) {
    }
}
