/*
 * Backs the weather correction screen: it builds the list of selectable weather icons for day or
 * night, maps weather type codes to description strings and icons, and keeps the last correction's
 * time, ids and temperature in the "short_forcast" preferences. The icon list is one shared
 * ArrayList that getWeatherIconModels clears and refills, and the position and id lookups read
 * whatever that list last held, so it must be filled before they are called. The last feedback
 * response is kept as JSON in feed.json under the first external cache directory, written by
 * saveLastFeedBackData and read by getLastFeedBackData. A 15-minute window after the last
 * correction time drives isIn15Minute and getRemainTime.
 */
package com.dradenix.mjweathercorrect.model;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.rdimg.ShortFeedResp;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class WeatherCorrectModel {
    private WeatherCorrectPreferences preferences;
    /**
     * The same list instance is cleared and refilled in place, so a reference returned earlier
     * also sees later rebuilds.
     */
    private List<WeatherIconModel> weatherIconModels = new ArrayList<>();

    public WeatherCorrectModel(Context context) {
        preferences = new WeatherCorrectPreferences(context);
    }

    /**
     * Appends a top-level entry, and any varargs become its details list for getWeatherResIdByPos
     * to search. With no varargs Java passes an empty array, so details becomes an empty list
     * rather than null.
     */
    private void addWeatherIcon(int weatherDesc, int weatherResId, int weatherId, WeatherIconModel... weatherIcons) {
        WeatherIconModel weatherIconModel = new WeatherIconModel();
        weatherIconModel.description_id = weatherDesc;
        weatherIconModel.icon_res_id = weatherResId;
        weatherIconModel.iconID = weatherId;
        weatherIconModel.isChecked = false;
        if (weatherIcons != null) {
            weatherIconModel.details = Arrays.asList(weatherIcons);
        }
        weatherIconModels.add(weatherIconModel);
    }

    /**
     * Builds a detail entry without adding it to the shared list, for passing as a varargs
     * argument to addWeatherIcon.
     */
    private WeatherIconModel createWeatherIconModel(int weatherDesc, int weatherResId, int weatherId) {
        WeatherIconModel weatherIconModel = new WeatherIconModel();
        weatherIconModel.description_id = weatherDesc;
        weatherIconModel.icon_res_id = weatherResId;
        weatherIconModel.iconID = weatherId;
        weatherIconModel.isChecked = false;
        return weatherIconModel;
    }

    /**
     * The day set has eight top-level entries. Rain (204) and snow (205) are group entries whose
     * details list three specific codes plus one entry with icon 0.
     */
    private void loadDayIcons() {
        addWeatherIcon(R.string.weather_str_0, R.drawable.w0, 0);
        addWeatherIcon(R.string.weather_str_2, R.drawable.w2, 2);

        addWeatherIcon(R.string.weather_str_rain,
                R.drawable.w8,
                204,
                createWeatherIconModel(R.string.weather_str_7, R.drawable.w7, 7),
                createWeatherIconModel(R.string.weather_str_8, R.drawable.w8, 8),
                createWeatherIconModel(R.string.weather_str_9, R.drawable.w9, 9),
                createWeatherIconModel(R.string.weather_str_uncertainly, 0, 204));
        addWeatherIcon(R.string.weather_str_snow,
                R.drawable.w15,
                205,
                createWeatherIconModel(R.string.weather_str_14, R.drawable.w14, 14),
                createWeatherIconModel(R.string.weather_str_15, R.drawable.w15, 15),
                createWeatherIconModel(R.string.weather_str_16, R.drawable.w16, 16),
                createWeatherIconModel(R.string.weather_str_uncertainly, 0, 205));

        addWeatherIcon(R.string.weather_str_1, R.drawable.w1, 1);
        addWeatherIcon(R.string.weather_str_45, R.drawable.w45, 45);
        addWeatherIcon(R.string.weather_str_18, R.drawable.w18, 18);
        addWeatherIcon(R.string.weather_str_30, R.drawable.w29, 29);
    }

    /**
     * The night set matches the day set slot for slot except four entries: 30 replaces 0, 31
     * replaces 1, 32 replaces 18 and 35 replaces 29. The rain and snow groups are the same.
     */
    private void loadNightIcons() {
        addWeatherIcon(R.string.weather_str_0, R.drawable.w30, 30);
        addWeatherIcon(R.string.weather_str_2, R.drawable.w2, 2);

        addWeatherIcon(R.string.weather_str_rain,
                R.drawable.w8,
                204,
                createWeatherIconModel(R.string.weather_str_7, R.drawable.w7, 7),
                createWeatherIconModel(R.string.weather_str_8, R.drawable.w8, 8),
                createWeatherIconModel(R.string.weather_str_9, R.drawable.w9, 9),
                createWeatherIconModel(R.string.weather_str_uncertainly, 0, 204));

        addWeatherIcon(R.string.weather_str_snow,
                R.drawable.w15,
                205,
                createWeatherIconModel(R.string.weather_str_14, R.drawable.w14, 14),
                createWeatherIconModel(R.string.weather_str_15, R.drawable.w15, 15),
                createWeatherIconModel(R.string.weather_str_16, R.drawable.w16, 16),
                createWeatherIconModel(R.string.weather_str_uncertainly, 0, 205));

        addWeatherIcon(R.string.weather_str_31, R.drawable.w31, 31);
        addWeatherIcon(R.string.weather_str_45, R.drawable.w45, 45);
        addWeatherIcon(R.string.weather_str_32, R.drawable.w32, 32);
        addWeatherIcon(R.string.weather_str_30, R.drawable.w35, 35);
    }

    /**
     * Returns -1 for any code not listed. Day and night codes for the same sky share a string: 0
     * and 30 both give weather_str_0, 1 and 31 both give weather_str_31, and 18 and 32 both give
     * weather_str_32.
     */
    public static int getWeatherDesc(int weatherType) {
        switch (weatherType) {
            case 0:
                return R.string.weather_str_0;
            case 1:
                return R.string.weather_str_31;
            case 2:
                return R.string.weather_str_2;
            case 7:
                return R.string.weather_str_7;
            case 8:
                return R.string.weather_str_8;
            case 9:
                return R.string.weather_str_9;
            case 14:
                return R.string.weather_str_14;
            case 15:
                return R.string.weather_str_15;
            case 16:
                return R.string.weather_str_16;
            case 18:
                return R.string.weather_str_32;
            case 29:
                return R.string.weather_str_30;
            case 30:
                return R.string.weather_str_0;
            case 31:
                return R.string.weather_str_31;
            case 32:
                return R.string.weather_str_32;
            case 35:
                return R.string.weather_str_30;
            case 45:
                return R.string.weather_str_45;
            case 204:
                return R.string.weather_str_rain;
            case 205:
                return R.string.weather_str_snow;
            default:
                return -1;
        }
    }

    /**
     * Epoch millis of the last saved correction, or 0 when none has been saved.
     */
    long getLastCorrectTime() {
        return preferences.getLong(WeatherCorrectPreferences.KeyConstant.WEATHER_LAST_CORRECT_TIME, 0L);
    }

    public int getCorrectID() {
        return preferences.getInt(WeatherCorrectPreferences.KeyConstant.CORRECT_ID, 0);
    }

    /**
     * These stored values default to 0, so a stored 0 can't be told apart from no record.
     */
    public int getLastCorrectNewWID() {
        return preferences.getInt(WeatherCorrectPreferences.KeyConstant.WEATHER_NEW_CORRECT_NEW_WID, 0);
    }

    public int getLastCorrectOldWID() {
        return preferences.getInt(WeatherCorrectPreferences.KeyConstant.WEATHER_NEW_CORRECT_OLD_WID, 0);
    }

    public int getLastCorrectTemp() {
        return preferences.getInt(WeatherCorrectPreferences.KeyConstant.WEATHER_NEW_CORRECT_TEMP, 0);
    }

    /**
     * Returns null when there is no external cache directory, when feed.json is missing or
     * unreadable, or when its content isn't valid JSON for ShortFeedResp.Data. Each of these
     * failures is logged.
     */
    @Nullable
    public ShortFeedResp.Data getLastFeedBackData() {
        BufferedSource bufferedSource = null;
        File rootFile = null;
        File[] files = ContextCompat.getExternalCacheDirs(AppDelegate.getAppContext());
        // Only the first cache directory is used. saveLastFeedBackData picks the same index, and
        // both must keep doing so to find the same file.
        if (files != null && files.length > 0) {
            rootFile = new File(files[0], "feed.json");
        }
        if (rootFile == null) {
            return null;
        }
        try {
            bufferedSource = Okio.buffer(Okio.source(rootFile));
            Gson gson = new Gson();
            return gson.fromJson(bufferedSource.readUtf8(), ShortFeedResp.Data.class);
        } catch (FileNotFoundException e) {
            MJLogger.e("WeatherCorrectModel", e);
            return null;
        } catch (IOException e) {
            MJLogger.e("WeatherCorrectModel", e);
            return null;
        } catch (JsonParseException e) {
            MJLogger.e("WeatherCorrectModel", e);
            return null;
        } finally {
            // Closing in finally releases the source on every return path. A failure to close is
            // only logged.
            try {
                if (bufferedSource != null) {
                    bufferedSource.close();
                }
            } catch (IOException e) {
                MJLogger.e("WeatherCorrectModel", e);
            }
        }
    }

    /**
     * Minutes left of the 15-minute window. Integer division drops partial minutes, so 14 min 59 s
     * elapsed counts as 14 and the method returns 1. With no saved time, the elapsed span is
     * measured from 0, and the result is a large negative number.
     */
    public int getRemainTime() {
        long lastFeedbackTimeMillis = getLastCorrectTime();
        int elapsedMinutes = (int) ((System.currentTimeMillis() - lastFeedbackTimeMillis) / 1000 / 60);
        return 15 - elapsedMinutes;
    }

    /**
     * The position indexes the list as last built. A position out of range throws
     * IndexOutOfBoundsException.
     */
    public int getWeatherDescResourceIdByPos(int position) {
        return weatherIconModels.get(position).description_id;
    }

    /**
     * Rebuilds the shared list for the current day or night state and returns that same instance.
     */
    public List<WeatherIconModel> getWeatherIconModels() {
        weatherIconModels.clear();
        if (isNowDay()) {
            loadDayIcons();
        } else {
            loadNightIcons();
        }
        return weatherIconModels;
    }

    public int getWeatherIdByPos(int position) {
        return weatherIconModels.get(position).iconID;
    }

    /**
     * Searches by weather id, not by list position: first each top-level id, then that entry's
     * details. For id 9, it passes entries 0 and 2, reaches the rain group 204 and returns w9 from
     * its details. A matching detail with icon 0 falls back to its group's icon. Returns -1 when
     * nothing matches, including when the list is empty.
     */
    public int getWeatherResIdByPos(int weatherId) {
        for (WeatherIconModel iconModel : weatherIconModels) {
            if (iconModel.iconID == weatherId) {
                return iconModel.icon_res_id;
            } else if (iconModel.details != null) {
                for (WeatherIconModel weather : iconModel.details) {
                    if (weather.iconID == weatherId) {
                        if (weather.icon_res_id == 0) {
                            return iconModel.icon_res_id;
                        }
                        return weather.icon_res_id;
                    }
                }
            }
        }
        return -1;
    }

    public boolean isIn15Minute() {
        long currentTimeMillis = System.currentTimeMillis();
        long lastCorrectTime = getLastCorrectTime();
        long intervalTime = currentTimeMillis - lastCorrectTime;
        // Math.abs also counts a saved time up to 15 minutes ahead of the clock. 15 * 60 * 1000 =
        // 900000 ms, which stays within int range.
        return Math.abs(intervalTime) < (15 * 60 * 1000);
    }

    /**
     * Day is the default when the location area has no weather or no detail. Only a detail that
     * explicitly reports not-day gives night.
     */
    public boolean isNowDay() {
        Weather weatherDetail = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
        if (weatherDetail != null) {
            Detail detail = weatherDetail.mDetail;
            if (detail != null && !detail.isDay()) {
                return false;
            }
        }
        return true;
    }

    public void saveCorrectID(int correctID) {
        preferences.setInt(WeatherCorrectPreferences.KeyConstant.CORRECT_ID, correctID);
    }

    /**
     * 保存反馈时间
     */
    public void saveFeedBackTime() {
        long lastFeedbackTimeMillis = System.currentTimeMillis();
        // Written as a Long under the key that getLastCorrectTime reads with getLong.
        preferences.set(WeatherCorrectPreferences.KeyConstant.WEATHER_LAST_CORRECT_TIME, Long.valueOf(lastFeedbackTimeMillis));
    }

    public void saveLastCorrectNewWID(int NewWID) {
        preferences.setInt(WeatherCorrectPreferences.KeyConstant.WEATHER_NEW_CORRECT_NEW_WID, NewWID);
    }

    public void saveLastCorrectOldWID(int OldWID) {
        preferences.setInt(WeatherCorrectPreferences.KeyConstant.WEATHER_NEW_CORRECT_OLD_WID, OldWID);
    }

    public void saveLastCorrectTemp(int Temp) {
        preferences.setInt(WeatherCorrectPreferences.KeyConstant.WEATHER_NEW_CORRECT_TEMP, Temp);
    }

    /**
     * Overwrites feed.json in the first external cache directory. It does nothing when no
     * directory is available, and write errors are only printed.
     */
    public void saveLastFeedBackData(ShortFeedResp.Data data) {
        File rootFile = null;
        File[] files = ContextCompat.getExternalCacheDirs(AppDelegate.getAppContext());
        if (files != null && files.length > 0) {
            rootFile = new File(files[0], "feed.json");
        }
        if (rootFile == null) {
            return;
        }
        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(Okio.sink(rootFile));
            Gson gson = new Gson();
            bufferedSink.writeString(gson.toJson(data), Charset.forName("utf-8"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedSink != null) {
                try {
                    bufferedSink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends the day set and then the night set without clearing the list first, so one call on
     * an empty list leaves sixteen entries, and each repeat call adds sixteen more.
     */
    public List<WeatherIconModel> setWeatherIconModels() {
        loadDayIcons();
        loadNightIcons();
        return weatherIconModels;
    }
}
