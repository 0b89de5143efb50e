/*
 * Works out once, under the class lock, whether more than 5% of device storage is free (a ratio
 * above 0.05f), then returns that cached answer for the rest of the process's life.
 */
package com.dradenix.weatherprovider.work;

import com.dradenix.tool.DeviceTool;

public class WorkManagerPresenter {
    private static Boolean atLeastFivePercentCache;
    public static synchronized Boolean getAtLeastFivePercentRom(){
        if(atLeastFivePercentCache == null){
            atLeastFivePercentCache = DeviceTool.getAvailableRomPercent() > 0.05f;
        }
        return atLeastFivePercentCache;
    }

}
