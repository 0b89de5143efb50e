/*
 * Helpers that compare and change the locale of the application's Resources.
 */
package com.dradenix.appwidget.core;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dradenix.preferences.units.ELanguage;
import com.dradenix.tool.AppDelegate;

import java.util.Locale;

public class SkinLanguageUtil {
  /**
   * 当前资源语言是否与指定语言一致，取不到资源时返回true
   */
  public static boolean isNewLanguage(ELanguage newLanguage) {
    // Returns true when the current resource locale equals the given language's locale, and also
    // when no Resources can be obtained.
    Resources resources = AppDelegate.getAppContext().getResources();
    if (resources != null) {
      return resources.getConfiguration().locale.equals(newLanguage.getLocale());
    } else {
      return true;
    }
  }

  /**
   * A null locale or missing Resources returns with no change. With a null config, the Resources'
   * own Configuration object is changed in place and then applied with the current display
   * metrics.
   */
  public static void updateResourcesConfig(Configuration config, Locale locale) {
    if (locale == null) {
      return;
    }
    Resources resources = AppDelegate.getAppContext().getResources();
    if (resources == null) {
      return;
    }
    DisplayMetrics dm = resources.getDisplayMetrics();
    Configuration conf = null;
    if (config == null) {
      conf = resources.getConfiguration();
    } else {
      conf = config;
    }
    // setLocale exists from API 17; older versions assign the public locale field directly.
    if (Build.VERSION.SDK_INT >= 17) {
      conf.setLocale(locale);
    } else {
      conf.locale = locale;
    }
    resources.updateConfiguration(conf, dm);
  }
}
