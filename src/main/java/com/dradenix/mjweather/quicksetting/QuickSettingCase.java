package com.dradenix.mjweather.quicksetting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.IEVENT_TAG;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Daily statistics of the weather tile in the system quick settings: once per calendar day it is
 * reported whether the app offers a quick settings tile on this device ("1") or not ("0").
 */
public class QuickSettingCase {

    static final String PREF_NAME = "quick_setting_tile";
    static final String KEY_LAST_REPORT_DAY = "last_report_day";
    static final String ACTION_QS_TILE = "android.service.quicksettings.action.QS_TILE";

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public QuickSettingCase(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return true when the device supports quick settings tiles (Android 7.0+) and this app
     * declares a tile service
     */
    boolean isTileAvailable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        Intent intent = new Intent(ACTION_QS_TILE).setPackage(mContext.getPackageName());
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        return services != null && !services.isEmpty();
    }

    /**
     * Reports whether the tile is offered, at most once per calendar day.
     *
     * @return true when it was reported now
     */
    public boolean reportEveryDay() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(mPrefs.getString(KEY_LAST_REPORT_DAY, ""))) {
            return false;
        }
        mPrefs.edit().putString(KEY_LAST_REPORT_DAY, today).apply();
        EventManager.getInstance().notifEvent(QuickSettingEvent.QUICK_SETTING_TILE_STATE, isTileAvailable() ? "1" : "0");
        return true;
    }

    /**
     * Statistics events of the quick settings tile.
     */
    enum QuickSettingEvent implements IEVENT_TAG {
        QUICK_SETTING_TILE_STATE("快捷设置天气磁贴状态");

        private final String mDescribe;
        private final EVENT_RECEIVER[] mNodes = {EVENT_RECEIVER.SERVER, EVENT_RECEIVER.UMENG};

        QuickSettingEvent(String describe) {
            mDescribe = describe;
        }

        @Override
        public String getDescribe() {
            return mDescribe;
        }

        @Override
        public EVENT_RECEIVER[] getNodes() {
            return mNodes;
        }
    }
}
