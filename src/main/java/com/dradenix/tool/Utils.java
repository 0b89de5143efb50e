/*
 * Collects UI and app helpers: press feedback that tints a view's drawable, a time-based guard
 * against repeated clicks, the app's declared activity names, resource lookups through the
 * application context, number shortening with a ten-thousand unit, a day-or-night test against
 * sunrise and sunset, and string, JSON and storage checks. Both canClick overloads share one
 * static timestamp, so a pass through either restarts the window for both.
 */
package com.dradenix.tool;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dradenix.tool.log.MJLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static Context appContext = AppDelegate.getAppContext();

    /**
     * Tints the background drawable with a fixed color filter while pressed and clears it on
     * release or cancel; a view without a background gets no listener.
     */
    public static void buttonEffect(View button) {

        final Drawable drawable = button.getBackground();
        if (drawable == null) {
            return;
        }

        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        drawable.setColorFilter(855638016, PorterDuff.Mode.SRC_ATOP);
                        button.invalidate();
                        MJLogger.i("===", "button ACTION_DOWN ");
                        break;
                    }
                    // No break: ACTION_UP falls through so the tint is cleared on release as on
                    // cancel. performClick runs here only for a non-clickable view, since a
                    // clickable one gets its click from its own touch handling.
                    case MotionEvent.ACTION_UP:
                        if (!v.isClickable()) {
                            v.performClick();
                        }
                    case MotionEvent.ACTION_CANCEL: {
                        drawable.clearColorFilter();
                        MJLogger.i("===", "button ACTION_CANCEL ");
                        button.invalidate();
                        break;
                    }
                    default:
                        break;
                }
                // Returning false leaves the event to the view's normal handling, which delivers
                // the click for clickable views.
                return false;
            }
        });
    }

    private static long lastClickTime = 0;

    /**
     * Returns true at most once per 500 ms. Example: calls at t, t+300 and t+600 ms return true,
     * false, true, because the refused call leaves lastClickTime at t. Math.abs also lets a call
     * through when the clock has gone back by more than the window.
     */
    public static boolean canClick() {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Returns the fully qualified names of the activities declared in the app's manifest, skipping
     * null entries and empty names. If the package lookup fails it returns an immutable empty
     * list.
     */
    public static List<String> getAllActivityNameList(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            List<ActivityInfo> list = new ArrayList<>(Arrays.asList(packageInfo.activities));
            List<String> nameList = new ArrayList<>();

            for (ActivityInfo activityInfo : list) {
                if (activityInfo != null && !TextUtils.isEmpty(activityInfo.name)) {
                    nameList.add(activityInfo.name);
                }
            }
            return nameList;
        } catch (PackageManager.NameNotFoundException ex) {
            return Collections.emptyList();
        }
    }

    /**
     * Uses the same source, but each entry is the class name after the last dot, followed by the
     * activity label in parentheses when the label is non-empty and is neither of the two excluded
     * labels. Example: com.example.ui.MainActivity labelled Home becomes MainActivity(Home).
     */
    public static List<String> getAllActivityNameListSimple(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            List<ActivityInfo> list = new ArrayList<>(Arrays.asList(packageInfo.activities));
            List<String> nameList = new ArrayList<>();

            for (ActivityInfo activityInfo : list) {
                if (activityInfo != null && !TextUtils.isEmpty(activityInfo.name)) {

                    // 截取packageName，得到Activity的简短名称
                    String packageName = activityInfo.name.substring(
                            activityInfo.name.lastIndexOf(".") + 1);

                    CharSequence label = activityInfo.loadLabel(packageManager);
                    if (!TextUtils.isEmpty(label) && !"天气预报".equals(label)
                            && !"墨迹Alpha版".equals(label)) {
                        packageName += "(" + label + ")";
                    }

                    nameList.add(packageName);
                }
            }
            return nameList;
        } catch (PackageManager.NameNotFoundException ex) {
            return Collections.emptyList();
        }
    }

    public static final int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(appContext, colorId);
    }

    public static final Drawable getDrawable(@DrawableRes int drawableId) {
        return ContextCompat.getDrawable(appContext, drawableId);
    }

    /**
     * Values up to 9999, negatives included, are returned as they are; larger ones are expressed
     * in units of ten thousand with the R.string.ten_thousand suffix.
     */
    public static String getScaleNum(int num) {
        if (num <= 9999) {
            return String.valueOf(num);
        }
        // Exact multiples drop the decimal: 20000 gives 2 plus the suffix.
        if (num % 10000 == 0) {
            return String.valueOf(num / 10000) + DeviceTool.getStringById(R.string.ten_thousand);
        } else {
            // Other values keep one decimal, rounded half up: 12345 gives 1.2345, which becomes
            // 1.2 plus the suffix.
            float value = new BigDecimal(num / 10000.0f)
                    .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            return String.valueOf(value) + DeviceTool.getStringById(R.string.ten_thousand);
        }
    }

    public static final String getString(@StringRes int strId) {
        return appContext.getString(strId);
    }

    public static boolean isAlphaVersion() {
        String packageName = DeviceTool.getPackageName();
        return !TextUtils.isEmpty(packageName) && packageName
                .endsWith("alpha");
    }

    /**
     * True when the current moment lies strictly between sunrise and sunset by time of day, with
     * all three calendars read in timezone. On any exception it logs and returns true.
     */
    public static boolean isDay(TimeZone timezone, long sunrise, long sunset) {
        try {
            Calendar c = Calendar.getInstance(timezone);

            c.setTimeZone(timezone);
            Calendar sunriseCal = Calendar.getInstance();
            sunriseCal.setTimeZone(timezone);
            sunriseCal.setTimeInMillis(sunrise);
            Calendar sunsetCal = Calendar.getInstance();
            sunsetCal.setTimeZone(timezone);
            sunsetCal.setTimeInMillis(sunset);

            // Giving all three calendars the same day and year takes the dates out of the
            // comparison. Example: sunrise at 06:00 and sunset at 18:30 give true at 12:00 and
            // false at 20:00, even when the timestamps fall on different dates.
            c.set(Calendar.DAY_OF_YEAR, 0);
            c.set(Calendar.YEAR, 2016);

            sunriseCal.set(Calendar.DAY_OF_YEAR, 0);
            sunriseCal.set(Calendar.YEAR, 2016);

            sunsetCal.set(Calendar.DAY_OF_YEAR, 0);
            sunsetCal.set(Calendar.YEAR, 2016);
            return (c.after(sunriseCal) && (c.before(sunsetCal)));
        } catch (Exception e) {
            MJLogger.e("Detail", e);
        }
        return true;
    }

    /**
     * The literal text null also counts as empty.
     */
    public static boolean isEmptyWithCheckNull(String sourceStr) {
        return TextUtils.isEmpty(sourceStr) || "null".equals(sourceStr);
    }

    /**
     * Json format validation
     */
    public static boolean isJSONFormat(String jsonstr) {
        // Accepts text that parses as a JSON object or, failing that, as a JSON array.
        try {
            new JSONObject(jsonstr);
        } catch (JSONException e1) {
            try {
                new JSONArray(jsonstr);
            } catch (JSONException e2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if the SD card exists
     */
    public static boolean isMountSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Same press feedback as buttonEffect(View), but applied to the ImageView's image drawable
     * with a tint color the caller chooses.
     */
    public static void buttonEffect(ImageView button, @ColorInt final int color) {

        final Drawable drawable = button.getDrawable();
        if (drawable == null) {
            return;
        }

        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        button.invalidate();
                        MJLogger.i("===", "button ACTION_DOWN ");
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        if (!v.isClickable()) {
                            v.performClick();
                        }
                    case MotionEvent.ACTION_CANCEL: {
                        drawable.clearColorFilter();
                        MJLogger.i("===", "button ACTION_CANCEL ");
                        button.invalidate();
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Same check as canClick(), with the window given in milliseconds.
     */
    public static boolean canClick(long interval) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > interval) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
