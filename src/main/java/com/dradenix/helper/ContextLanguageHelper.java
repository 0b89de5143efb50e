package com.dradenix.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.dradenix.preferences.units.SettingCenter;

import java.util.Locale;

/**
 * 应用内语言：gives contexts and activities the language chosen in the settings, and keeps the
 * system's own languages for "follow the system".
 */
public class ContextLanguageHelper {

    /** The system's languages, as they were before the app set its own. */
    private static LocaleList sDefaultLanguage = LocaleList.getDefault();

    private ContextLanguageHelper() {
    }

    public static LocaleList getDefaultLanguage() {
        return sDefaultLanguage;
    }

    /**
     * Called when the system's languages change.
     */
    public static void setDefaultLanguage(LocaleList locales) {
        sDefaultLanguage = locales;
    }

    /**
     * The base context with the chosen language, for Activity.attachBaseContext.
     */
    public static Context attachBaseContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(currentLocale());
        return base.createConfigurationContext(config);
    }

    /**
     * Puts the chosen language into the activity's and the application's resources.
     */
    @SuppressWarnings("deprecation")
    public static void updateActivityConfiguration(Activity activity) {
        Locale locale = currentLocale();
        for (Resources res : new Resources[]{activity.getResources(), activity.getApplicationContext().getResources()}) {
            Configuration config = res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    private static Locale currentLocale() {
        Locale locale = SettingCenter.getInstance().getCurrentLanguage().getLocale();
        return locale != null ? locale : sDefaultLanguage.get(0);
    }
}
