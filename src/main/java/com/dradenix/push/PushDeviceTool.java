/*
 * Device checks for the vendor push channel, plus the interval returned for showing a dialog.
 */
package com.dradenix.push;

import android.content.Context;
import android.os.Build;

import com.coloros.mcssdk.PushManager;
import com.dradenix.tool.log.MJLogger;

public class PushDeviceTool {
    /**
     * 判断是否是OPPO的手机
     *
     * @return true or false
     */
    public static boolean isOPPODevice() {
        String isOPPOPhone = Build.BRAND.toLowerCase();
        if (isOPPOPhone.contains("oppo") ||
                Build.MANUFACTURER.toLowerCase().contains("oppo")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean supportOPPOPush(Context context){
        if(context == null){
            return false;
        }
        try {
            // Any Throwable from the vendor SDK check is logged and treated as no support.
            return PushManager.isSupportPush(context);
        }catch (Throwable t){
            MJLogger.e("PushDeviceTool",t);
            return false;
        }
    }
    /**
     * 30*24*60*60 = 2,592,000 fits in an int; multiplying by 1000L promotes the result to long,
     * giving 2,592,000,000 ms, which is beyond the int maximum.
     */
    public static long showDialogInterval() {
        //显示的时间间隔---默认为一个月
        return 30 * 24 * 60 * 60 * 1000L;
    }
}
