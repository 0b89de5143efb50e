/*
 * Returns whether the device is connected; when it is not, it also shows the network-unavailable
 * toast before returning false.
 */
package com.dradenix.mjsnowmodule.helper;

import com.dradenix.mjsnowmodule.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

public class CommonHelper {
    public static boolean checkNetOnlineOrNotWithToast() {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_unaviable);
            return false;
        }else {
            return true;
        }
    }
}
