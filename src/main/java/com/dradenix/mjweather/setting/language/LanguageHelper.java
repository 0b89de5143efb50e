/*
 * Applies the user's chosen language to the application-wide Resources and relaunches screens so
 * they pick it up. The stored language from SettingCenter goes through updateLocalConfig into
 * updateResourcesConfig and applyLocale, which rewrite the app context's configuration. After
 * that, a language-update broadcast is sent. refillApp and refillSetting each start an activity
 * with a changeLanguage extra set to true and finish the caller.
 */
package com.dradenix.mjweather.setting.language;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.Locale;

public class LanguageHelper {

    /**
     * Changes the Resources' own Configuration object in place, then pushes it back with the
     * current display metrics so the change takes effect. On API 17 and above setLocale is called
     * and the locale field is also assigned; below that only the field is set.
     */
    private static void applyLocale(Resources resources, Locale locale) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            config.locale = locale;
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, metrics);
    }

    public static void initLanguageWithOwnerSelect() {
        LanguageHelper.updateLocalConfig(SettingCenter.getInstance().getCurrentLanguage());
    }

    /**
     * 重启MainActivity，并结束当前activity
     *
     * @param activity 当前进程activity
     */
    public static void refillApp(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The relaunched MainActivity receives changeLanguage=true, and the calling activity is
        // finished right after the start.
        intent.putExtra("changeLanguage", true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 刷新设置页面
     */
    public static void refillSetting(Activity settingActivity) {
        // The old SettingActivity is finished before the new one starts, so it does not stay in
        // the back stack beneath the refreshed page.
        settingActivity.finish();
        Intent intent = new Intent(settingActivity, SettingActivity.class);
        intent.putExtra("changeLanguage", true);
        settingActivity.startActivity(intent);
    }

    public static void setCurrentLanguage(ELanguage language) {
        SettingCenter.getInstance().setCurrentLanguage(language);
    }


    /**
     * 系统语言变化时重新应用语言设置并刷新所有天气
     */
    public static void updateLanguageSystemChange() {
        LanguageHelper.initLanguageWithOwnerSelect();
        WeatherUpdater.updateAllWeather(true, true, null);
    }

    public static void updateLocalConfig(ELanguage currentLanguage) {
        // Resources are updated before the broadcast, so receivers that read strings get the new
        // locale. A null locale from the enum skips the resource update, but the broadcast is
        // still sent.
        updateResourcesConfig(null, currentLanguage.getLocale());
        new MainThreadSkinUpdate().sendLanguageUpdateBroadcast(AppDelegate.getAppContext());
    }


    public static void updateResourcesConfig(Configuration newConfig, Locale locale) {
        // A null locale leaves the configuration untouched.
        if (locale == null) {
            return;
        }
        Resources cntRes = AppDelegate.getAppContext().getResources();
        if (cntRes != null) {
            applyLocale(cntRes, locale);
        } else {
            MJLogger.e("ContextLanguageHelper", "MJApplication.sContext.  return null");
        }
    }

}
