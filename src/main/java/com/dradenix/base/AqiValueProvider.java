/*
 * Converts air quality index values and 1-based levels into display resources: band ceilings,
 * description strings, drawables, colour ids, and notification or widget backgrounds. Each mapper
 * is a static lookup with its own fallback for out-of-range input. The fallbacks differ, so a
 * level of 0 or 8 can map to the lowest, the highest or an invalid style depending on the method.
 * getLocaleString and isComplexFont add a string lookup that reads resources under a Traditional
 * Chinese locale when SettingCenter's language is HK or TW.
 */
package com.dradenix.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.Locale;

public class AqiValueProvider {

    //空气质量指数转换成所在区间的上限
    public static int getAqiWrapValue(int value) {
        // Branches are tested in order, so a boundary value goes to the lower band: 50 gives 50,
        // 100 gives 100, 250 gives 300, and anything above 400 gives 500.
        int level = 1;
        if (value >= 0 && value <= 50) {
            level = 50;
        } else if (value >= 50 && value <= 100) {
            level = 100;
        } else if (value >= 100 && value <= 200) {
            level = 200;
        } else if (value >= 200 && value <= 300) {
            level = 300;
        } else if (value >= 300 && value <= 400) {
            level = 400;
        } else {
            level = 500;
        }
        return level;
    }


    /**
     * Uses the same bands as getAqiWrapValue. A value of 400 still maps to pm_describe_5 because
     * the 300–400 branch comes first, only values above 400 reach pm_describe_6, and negative
     * values fall through to pm_describe_1.
     */
    public static String getAqiDescRes(int value) {
        if (value >= 0 && value <= 50) {
            return Utils.getString(R.string.pm_describe_1);
        } else if (value >= 50 && value <= 100) {
            return Utils.getString(R.string.pm_describe_2);
        } else if (value >= 100 && value <= 200) {
            return Utils.getString(R.string.pm_describe_3);
        } else if (value >= 200 && value <= 300) {
            return Utils.getString(R.string.pm_describe_4);
        } else if (value >= 300 && value <= 400) {
            return Utils.getString(R.string.pm_describe_5);
        } else if (value >= 400) {
            return Utils.getString(R.string.pm_describe_6);
        }
        return Utils.getString(R.string.pm_describe_1);

    }

    /**
     * 根据指数获取对应的图标
     */
    public static int getAQIDrawable(int level) {
        // Levels 1–6 each have their own icon; any other level, including 0, uses the
        // aqi_main_other icon.
        int drawableResorce;
        switch (level) {
            case 1:
                drawableResorce = R.drawable.aqi_main_best;
                break;
            case 2:
                drawableResorce = R.drawable.aqi_main_good;
                break;
            case 3:
                drawableResorce = R.drawable.aqi_main_mild;
                break;
            case 4:
                drawableResorce = R.drawable.aqi_main_moderate;
                break;
            case 5:
                drawableResorce = R.drawable.aqi_main_severe;
                break;
            case 6:
                drawableResorce = R.drawable.aqi_main_bad;
                break;
            default:
                drawableResorce = R.drawable.aqi_main_other;
                break;
        }
        return drawableResorce;
    }

    /**
     * 根据指数获取对应的图标，透明度为30%
     */
    public static int getAQIDrawable30p(int level) {
        // Same level mapping as getAQIDrawable, but with the 30% opacity variants for levels 1–6.
        int drawableResorce;
        switch (level) {
            case 1:
                drawableResorce = R.drawable.aqi_main_best_30p;
                break;
            case 2:
                drawableResorce = R.drawable.aqi_main_good_30p;
                break;
            case 3:
                drawableResorce = R.drawable.aqi_main_mild_30p;
                break;
            case 4:
                drawableResorce = R.drawable.aqi_main_moderate_30p;
                break;
            case 5:
                drawableResorce = R.drawable.aqi_main_severe_30p;
                break;
            case 6:
                drawableResorce = R.drawable.aqi_main_bad_30p;
                break;
            default:
                drawableResorce = R.drawable.aqi_main_other;
                break;
        }
        return drawableResorce;
    }

    /**
     * 获取圆形背景
     */
    @DrawableRes
    public static int getAqiCircleBG(int level) {
        // Out-of-range levels reuse the level 1 circle rather than a separate style.
        int drawable;
        switch (level) {
            case 1:
                drawable = R.drawable.aqi_level_1_circle;
                break;
            case 2:
                drawable = R.drawable.aqi_level_2_circle;
                break;
            case 3:
                drawable = R.drawable.aqi_level_3_circle;
                break;
            case 4:
                drawable = R.drawable.aqi_level_4_circle;
                break;
            case 5:
                drawable = R.drawable.aqi_level_5_circle;
                break;
            case 6:
                drawable = R.drawable.aqi_level_6_circle;
                break;
            default:
                drawable = R.drawable.aqi_level_1_circle;
                break;
        }
        return drawable;
    }


    /**
     * 根据指数获取图标
     */
    public static int getSimpleIcon(int level) {
        // Coarser than the other mappers: levels 1 and 2 share one icon, 3 and 4 share one, 6 and
        // 7 share one, and any other value falls back to the level 1–2 icon.
        int drawableResorce;
        switch (level) {
            case 1:
                drawableResorce = R.drawable.simple_aqi_level_1_2;
                break;
            case 2:
                drawableResorce = R.drawable.simple_aqi_level_1_2;
                break;
            case 3:
                drawableResorce = R.drawable.simple_aqi_level_3_4;
                break;
            case 4:
                drawableResorce = R.drawable.simple_aqi_level_3_4;
                break;
            case 5:
                drawableResorce = R.drawable.simple_aqi_level_5;
                break;
            case 6:
                drawableResorce = R.drawable.simple_aqi_level_6;
                break;
            case 7:
                drawableResorce = R.drawable.simple_aqi_level_6;
                break;
            default:
                drawableResorce = R.drawable.simple_aqi_level_1_2;
                break;
        }
        return drawableResorce;
    }

    /**
     * Aqi简洁指数描述语
     *
     * @param level 指数等级
     * @return 对应的描述语
     */
    @StringRes
    public static int getIndexDescription(int level) {
        // Returns a resource id rather than text, unlike getAqiDescRes, which takes a raw index
        // value; unknown levels fall back to pm_describe_1.
        int stringRes;
        switch (level) {
            case 1:
                stringRes = R.string.pm_describe_1;
                break;
            case 2:
                stringRes = R.string.pm_describe_2;
                break;
            case 3:
                stringRes = R.string.pm_describe_3;
                break;
            case 4:
                stringRes = R.string.pm_describe_4;
                break;
            case 5:
                stringRes = R.string.pm_describe_5;
                break;
            case 6:
                stringRes = R.string.pm_describe_6;
                break;
            default:
                stringRes = R.string.pm_describe_1;
                break;

        }
        return stringRes;
    }

    /**
     * 获取Aqi简洁指数的颜色
     *
     * @param level 指数等级
     * @return 对应的颜色
     */
    @ColorRes
    public static int getIndexColor(int level) {
        // Level 0 has its own invalid colour, separate from the catch-all used for levels outside
        // 0–6.
        int colorRes;
        switch (level) {
            case 0:
                colorRes = R.color.aqi_main_invalid;
                break;
            case 1:
                colorRes = R.color.aqi_main_best;
                break;
            case 2:
                colorRes = R.color.aqi_main_good;
                break;
            case 3:
                colorRes = R.color.aqi_main_mild;
                break;
            case 4:
                colorRes = R.color.aqi_main_moderate;
                break;
            case 5:
                colorRes = R.color.aqi_main_severe;
                break;
            case 6:
                colorRes = R.color.aqi_main_bad;
                break;
            default:
                colorRes = R.color.aqi_main_other;
                break;
        }
        return colorRes;
    }

    /**
     * 获取气泡的drawable资源文件ID
     *
     * @param level 指数等级
     * @return 对应的drawable
     */
    @DrawableRes
    public static int getBubbleDrawbleRes(int level) {
        // Level 0 and any level outside 0–6 share the invalid bubble.
        int drawableRes;
        switch (level) {
            case 0:
                drawableRes = R.drawable.aqi_bubble_invalid;
                break;
            case 1:
                drawableRes = R.drawable.aqi_bubble_best;
                break;
            case 2:
                drawableRes = R.drawable.aqi_bubble_good;
                break;
            case 3:
                drawableRes = R.drawable.aqi_bubble_mild;
                break;
            case 4:
                drawableRes = R.drawable.aqi_bubble_moderate;
                break;
            case 5:
                drawableRes = R.drawable.aqi_bubble_severe;
                break;
            case 6:
                drawableRes = R.drawable.aqi_bubble_bad;
                break;
            default:
                drawableRes = R.drawable.aqi_bubble_invalid;
                break;
        }
        return drawableRes;
    }

    /**
     * 获取指数标记的背景drawable资源文件ID
     *
     * @param level 指数等级
     * @return 对应的背景drawable
     */
    @DrawableRes
    public static int getIndexMarkerBackground(int level) {
        // Preset to the level 7 background, so the empty default branch leaves that value in place
        // for any level outside 1–6.
        int result = R.drawable.bk_level_7;
        switch (level) {
            case 1:
                result = R.drawable.bk_level_1;
                break;
            case 2:
                result = R.drawable.bk_level_2;
                break;
            case 3:
                result = R.drawable.bk_level_3;
                break;
            case 4:
                result = R.drawable.bk_level_4;
                break;
            case 5:
                result = R.drawable.bk_level_5;
                break;
            case 6:
                result = R.drawable.bk_level_6;
                break;
            default:
                break;
        }
        return result;
    }

    @DrawableRes
    public static int getIndexBg(int level) {
        // Accepts levels 1–7; any other value uses the level 1 notification background.
        int drawableResorce;
        switch (level) {
            case 1:
                drawableResorce = R.drawable.notif_level1;
                break;
            case 2:
                drawableResorce = R.drawable.notif_level2;
                break;
            case 3:
                drawableResorce = R.drawable.notif_level3;
                break;
            case 4:
                drawableResorce = R.drawable.notif_level4;
                break;
            case 5:
                drawableResorce = R.drawable.notif_level5;
                break;
            case 6:
                drawableResorce = R.drawable.notif_level6;
                break;
            case 7:
                drawableResorce = R.drawable.notif_level7;
                break;
            default:
                drawableResorce = R.drawable.notif_level1;
                break;
        }
        return drawableResorce;
    }

    @DrawableRes
    public static int getWidgetAqiWidget(int level) {
        // Accepts levels 0–7; any other value uses the level 7 background.
        int drawableResorce;
        switch (level) {
            case 0:
                drawableResorce = R.drawable.widget_aqi_bg_0;
                break;
            case 1:
                drawableResorce = R.drawable.widget_aqi_bg_1;
                break;
            case 2:
                drawableResorce = R.drawable.widget_aqi_bg_2;
                break;
            case 3:
                drawableResorce = R.drawable.widget_aqi_bg_3;
                break;
            case 4:
                drawableResorce = R.drawable.widget_aqi_bg_4;
                break;
            case 5:
                drawableResorce = R.drawable.widget_aqi_bg_5;
                break;
            case 6:
                drawableResorce = R.drawable.widget_aqi_bg_6;
                break;
            case 7:
                drawableResorce = R.drawable.widget_aqi_bg_7;
                break;
            default:
                drawableResorce = R.drawable.widget_aqi_bg_7;
                break;
        }
        return drawableResorce;
    }

    public static final String foramtAqiLevelDesc(String aqiLevelDesc) {

        // Strips every occurrence of the pollution word from the description; text without it is
        // returned as is, and a null argument throws NullPointerException.
        if (aqiLevelDesc.contains("污染")) {
            return aqiLevelDesc.replace("污染", "");
        }
        return aqiLevelDesc;
    }

    public static String getLocaleString(int id) {
        // This default lookup is the result for every language except HK and TW, and it is also
        // the fallback if the Traditional Chinese lookup throws.
        String value = DeviceTool.getStringById(id);
        if (isComplexFont()) {
            //繁体要特殊处理，按繁体中文的Locale取字符串
            Context context = AppDelegate.getAppContext();
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            // The current locale is saved so the finally block can restore it whichever branch ran
            // or failed.
            Locale locale_save = config.locale;
            try {
                Locale locale = new Locale("zh", "TW");
                // On API 17 and later, a separate configuration context with the zh-TW locale is
                // built from a copy, so the app's shared Resources are not switched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Configuration overrideConfiguration = context.getResources().getConfiguration();
                    Configuration overrideConf = new Configuration(overrideConfiguration);
                    overrideConf.setLocale(locale);
                    Context conf = context.createConfigurationContext(overrideConf);
                    value = conf.getText(id).toString();
                } else {
                    // Before API 17, the shared configuration itself is switched to zh-TW and
                    // pushed to Resources, which affects every reader of those Resources until the
                    // finally block restores it.
                    config.locale = locale;
                    resources.updateConfiguration(config, null);
                    value = resources.getString(id);
                }
            } catch (Exception e) {
                MJLogger.e("getLocaleString", "get string error");
            } finally {
                // Runs on both branches and re-applies the saved locale even when only a copy was
                // changed, so the shared configuration ends on the locale it started with.
                config.locale = locale_save;
                resources.updateConfiguration(config, null);
            }
        }
        return value;
    }

    /**
     * True only for the HK and TW languages, the ones that take the Traditional Chinese lookup in
     * getLocaleString.
     */
    public static boolean isComplexFont() {
        ELanguage language = SettingCenter.getInstance().getCurrentLanguage();
        return language == ELanguage.HK || language == ELanguage.TW;
    }
}
