/*
 * Stores weather-card settings in a private shared-preferences file: a global keep-running flag,
 * plus request times and last-show dates kept per city. Per-city getters return 0 for a null city
 * or a missing entry, and setters ignore a null city. Changing the keep-running flag clears every
 * city's request time on a pool thread and posts a RunSettingEvent. needShowNewCard combines
 * several other preference sources into one yes/no answer.
 */
package com.dradenix.card.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.event.RunSettingEvent;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.IPreferKey;
import com.dradenix.tool.thread.MJPools;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeatherCardPreference {
    private SharedPreferences preferences;

    public WeatherCardPreference() {
        this.preferences = AppDelegate.getAppContext().getSharedPreferences(getPreferenceName(), getPreferenceMode());
    }

    private String getPreferenceName() {
        return PreferenceNameEnum.WEATHER_SERVICE_CARD.toString();
    }

    private int getPreferenceMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * The constant names are the stored keys, so renaming one leaves data saved under the old name
     * unread.
     */
    private enum KeyConstant implements IPreferKey {
        KEEP_RUNNING,
        LAST_REQUEST_TIME,
        ALLERGY_LAST_SHOW_DATE,
        RUNNING_LAST_SHOW_DATE,
        SUNSTROKE_LAST_SHOW_DATE
    }

    /**
     * 设置 最后一次跑步状态
     */
    public void setKeepRunning(boolean keep) {
        // Request times are cleared only when the flag actually changes, while the event below is
        // posted on every call.
        if (getKeepRunning() != keep) {
            resetRequestTimes();
        }
        // apply() writes asynchronously, so the flag may be stored before or after the background
        // reset finishes.
        preferences.edit().putBoolean(KeyConstant.KEEP_RUNNING.name(), keep).apply();
        EventBus.getDefault().post(new RunSettingEvent(keep));
    }

    public boolean getKeepRunning() {
        return preferences.getBoolean(KeyConstant.KEEP_RUNNING.name(), false);
    }

    public void setRequestSuccessTime(AreaInfo city, long time) {
        if (city == null) {
            return;
        }
        // The key is the constant name followed directly by the city's cache key, with no
        // separator, so each city gets its own entry.
        preferences.edit().putLong(KeyConstant.LAST_REQUEST_TIME.name() + city.getCacheKey(), time).apply();
    }

    public long getLastRequestSuccessTime(AreaInfo city) {
        if (city == null) {
            return 0L;
        }
        return preferences.getLong(KeyConstant.LAST_REQUEST_TIME.name() + city.getCacheKey(), 0L);
    }

    private void resetRequestTimes() {
        // Runs on the shared thread pool because it walks every stored area. It returns early when
        // there are none and skips null entries.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                MJLogger.i("WeatherCardPreference", "resetRequestTime for all cities");
                List<AreaInfo> cities = MJAreaManager.getAllAreas();
                if (cities == null || cities.isEmpty()) {
                    return;
                }
                for (AreaInfo city : cities) {
                    if (city == null) {
                        continue;
                    }
                    // Zero equals the getter's default, so each city then reads as never having
                    // had a successful request.
                    setRequestSuccessTime(city, 0);
                }
            }
        });
    }

    public void setAllergyLastShowDate(AreaInfo city, int date) {
        if (city == null) {
            return;
        }
        preferences.edit().putInt(KeyConstant.ALLERGY_LAST_SHOW_DATE.name() + city.getCacheKey(), date).apply();
    }

    public int getAllergyLastShowDate(AreaInfo city) {
        if (city == null) {
            return 0;
        }
        return preferences.getInt(KeyConstant.ALLERGY_LAST_SHOW_DATE.name() + city.getCacheKey(), 0);
    }

    public void setRunningLastShowDate(AreaInfo city, int date) {
        if (city == null) {
            return;
        }
        preferences.edit().putInt(KeyConstant.RUNNING_LAST_SHOW_DATE.name() + city.getCacheKey(), date).apply();
    }

    public int getRunningLastShowDate(AreaInfo city) {
        if (city == null) {
            return 0;
        }
        return preferences.getInt(KeyConstant.RUNNING_LAST_SHOW_DATE.name() + city.getCacheKey(), 0);
    }

    public void setSunStrokeLastShowDate(AreaInfo city, int date) {
        if (city == null) {
            return;
        }
        preferences.edit().putInt(KeyConstant.SUNSTROKE_LAST_SHOW_DATE.name() + city.getCacheKey(), date).apply();
    }

    public int getSunStrokeLastShowDate(AreaInfo city) {
        if (city == null) {
            return 0;
        }
        return preferences.getInt(KeyConstant.SUNSTROKE_LAST_SHOW_DATE.name() + city.getCacheKey(), 0);
    }

    /**
     * The checks run in order of precedence. A shown feed floor always gives false. Next, the
     * developer setting forces true. Next, an active AB test decides by whether the show type is
     * 1. Only otherwise does the force-show flag answer.
     */
    public boolean needShowNewCard() {
        DefaultPrefer prefer = new DefaultPrefer();
        if (prefer.needShowFloor()) {
            // feed show，return .
            return false;
        }
        // The developer switch lives in the app's default preferences, not in this card file.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext());
        boolean needShowCard = pref.getBoolean("setting_develop_force_last_screen", false);

        if (needShowCard) {
            // develop setting to show new card.
            return true;
        }

        if (prefer.isNewCardAB()) {
            // AB test.
            return prefer.getNeedShowNewCardType() == 1;
        }

        return prefer.isForceShowNewCard();
    }
}
