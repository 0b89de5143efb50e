/*
 * Decides whether the storage permission request dialog may appear. It combines a one-time pass on
 * first launch, a per-calendar-day show cap kept in ProcessPrefer, and an in-memory count of
 * weather tab clicks. The single instance loads the stored timestamp and count when it is created.
 * Callers set the limits with setStorageDialogParams, report clicks with recordWeatherTabClick,
 * ask shouldShowStoragePermissionDialog, and report each display with recordStorageDialogShow.
 * Until the limits are parsed both stay 0, so after the first-launch pass isWithinDailyLimit
 * returns false.
 */
package com.dradenix.appupdate;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 存储权限申请框管理类
 */
public class StoragePermissionDialogManager {
    /**
     * True only when no timestamp was ever stored. The first call to
     * shouldShowStoragePermissionDialog consumes it.
     */
    private boolean isFirstLaunch = false;

    private static String TAG = "StoragePermissionDialogManager";

    /**
     * A negative cap means no daily limit and 0 means the dialog is never shown. For tab clicks, 0
     * or less removes the click requirement.
     */
    private int maxShowCount = 0;               //存储权限申请框最高日展示次数
    private int maxTabClickCount = 0;            //天气tab最高点击次数
    private int dailyShowCount = 0;              //当日展示次数

    private long lastShowTime = 0;
    /**
     * Used only as a counter. Each click adds an empty string, and nothing is held across process
     * restarts.
     */
    private ArrayList weatherTabClicks = new ArrayList();

    /**
     * The JVM initializes the holder class on the first getInstance call, so the instance is
     * created lazily and only once.
     */
    private static final class InstanceHolder {
        private static final StoragePermissionDialogManager instance = new StoragePermissionDialogManager();
    }

    public static StoragePermissionDialogManager getInstance() {
        return InstanceHolder.instance;
    }

    private StoragePermissionDialogManager() {
        ProcessPrefer prefer = new ProcessPrefer();
        lastShowTime = prefer.getStorageDialogTimeStamp();
        isFirstLaunch = (lastShowTime == 0);

        // A stored 0 is the epoch and never today, so a first launch also takes the else branch.
        // That branch stores the current time, so the next process start is not treated as a first
        // launch.
        if (isSameDay(lastShowTime)) {
            dailyShowCount = prefer.getStorageDialogShowNumber();
        } else {
            prefer.setStorageDialogShowNumber(0);
            lastShowTime = System.currentTimeMillis();
            prefer.setStorageDialogTimeStamp(lastShowTime);
        }
    }

    /**
     * 是否展示存储权限申请框
     */
    public boolean shouldShowStoragePermissionDialog() {
        if (isFirstLaunch) {
            isFirstLaunch = false;
            return true;
        } else {
            // After a day rollover only the in-memory count is cleared. The stored count and
            // timestamp are renewed by recordStorageDialogShow.
            if (!isSameDay(lastShowTime)) {
                dailyShowCount = 0;
            }
            // The && short-circuits, so the tab clicks are cleared only when the daily limit still
            // allows a show.
            return isWithinDailyLimit() && resetTabClicksIfExceeded();
        }
    }

    /**
     * weatherTabClicks被清空表示可以触发申请框
     */
    private boolean resetTabClicksIfExceeded() {
        boolean shouldRequestPermission = false;
        if (maxTabClickCount <= 0) {
            shouldRequestPermission = true;

        } else {
            // The test is strictly greater than. With a limit of 3, the fourth recorded click
            // returns true and empties the list, so the next request needs four more clicks.
            if (weatherTabClicks.size() > maxTabClickCount) {
                //点击次数超过上限，清空数组
                weatherTabClicks.clear();
                shouldRequestPermission = true;
            }
        }
        return shouldRequestPermission;
    }

    /**
     * 当日展示次数是否未达上限
     */
    private boolean isWithinDailyLimit() {
        boolean shouldRequestPermission = true;
        if (maxShowCount < 0) {
            shouldRequestPermission = true;
        } else if (maxShowCount == 0) {
            shouldRequestPermission = false;
        } else {
            // For example, with a cap of 2 and two shows today this returns false.
            if (dailyShowCount >= maxShowCount) {
                //当日展示次数达到上限
                shouldRequestPermission = false;
            }
        }
        return shouldRequestPermission;
    }

    /**
     * 是否同一天
     */
    private boolean isSameDay(long timeStamp) {
        // Calendar.getInstance uses the default time zone, so "same day" follows the device's
        // local date.
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        day.setTimeInMillis(timeStamp);
        return (today.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == day.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 当日展示次数+1，记录数据
     */
    public void recordStorageDialogShow() {
        ProcessPrefer processPrefer = new ProcessPrefer();
        // On a new day the count restarts at 1 and the timestamp moves to now.
        if (isSameDay(lastShowTime)) {
            dailyShowCount++;
            processPrefer.setStorageDialogShowNumber(dailyShowCount);
        } else {
            dailyShowCount = 1;
            processPrefer.setStorageDialogShowNumber(dailyShowCount);
            lastShowTime = System.currentTimeMillis();
            processPrefer.setStorageDialogTimeStamp(lastShowTime);
        }

    }

    /**
     * 记录天气tab点击次数
     */
    public void recordWeatherTabClick() {
        weatherTabClicks.add("");
    }

    /**
     * 设置需要点击天气tab次数，以及日最高展示次数
     *
     * @param showTimes     日展示次数
     * @param tabClickTimes 需要点击天气tab次数
     */
    public void setStorageDialogParams(String showTimes, String tabClickTimes) {
        try {
            // If showTimes parses but tabClickTimes does not, maxShowCount is already updated
            // while maxTabClickCount keeps its old value. A null string also throws
            // NumberFormatException and is only logged.
            maxShowCount = Integer.parseInt(showTimes);
            maxTabClickCount = Integer.parseInt(tabClickTimes);
        } catch (NumberFormatException e) {
            MJLogger.e(TAG, e);
        }
    }
}
